package oss.alexshafir.factogen.ext;

import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.TypeSpec;

import java.io.IOException;

import javax.annotation.processing.Filer;

public final class TypeSpecUtils {
    private TypeSpecUtils() {}

    /**
     * Writes type as a Java file in package pack; an IOException is printed, not rethrown.
     */
    public static void write(String pack, TypeSpec type, Filer filer) {
        try {
            JavaFile.builder(pack, type).build().writeTo(filer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
