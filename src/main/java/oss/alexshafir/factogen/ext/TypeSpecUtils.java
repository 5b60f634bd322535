package oss.alexshafir.factogen.ext;

import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;

import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.tools.Diagnostic;

public final class TypeSpecUtils {
    private TypeSpecUtils() {}

    /**
     * Writes type as a Java file in package pack; an IOException is reported as a compile error.
     */
    public static void write(String pack, TypeSpec type, Filer filer, Messager messager) {
        try {
            JavaFile.builder(pack, type).build().writeTo(filer);
        } catch (IOException e) {
            messager.printMessage(Diagnostic.Kind.ERROR, e.toString());
        }
    }
}
