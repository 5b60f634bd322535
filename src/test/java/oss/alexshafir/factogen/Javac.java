package oss.alexshafir.factogen;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

/**
 * Compiles sources with the system compiler and factogen on its classpath, naming no processor, as
 * a user's javac does, and loads what it wrote.
 */
public final class Javac {
    private Javac() {}

    /**
     * Takes pairs of a qualified name, such as demo.Shape or demo.package-info, and its source.
     */
    public static ClassLoader compile(String... namesAndSources) throws Exception {
        List<JavaFileObject> files = new ArrayList<>();
        for (int i = 0; i < namesAndSources.length; i += 2) {
            String source = namesAndSources[i + 1];
            URI uri = URI.create("string:///" + namesAndSources[i].replace('.', '/') + ".java");
            files.add(new SimpleJavaFileObject(uri, JavaFileObject.Kind.SOURCE) {
                @Override
                public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                    return source;
                }
            });
        }
        Path out = Files.createTempDirectory("factogen");
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
        List<String> options = Arrays.asList(
                "-classpath", System.getProperty("java.class.path"), "-d", out.toString());
        boolean compiled = javac.getTask(null, null, diagnostics, options, null, files).call();
        assertTrue(diagnostics.getDiagnostics().toString(), compiled);
        return new URLClassLoader(new URL[]{out.toUri().toURL()}, Javac.class.getClassLoader());
    }

    /**
     * Calls the public method of that name taking String arguments, on an instance or, given a
     * Class, statically; an exception the method throws is rethrown as it is.
     */
    public static Object call(Object target, String method, String... args) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        Class<?>[] params = new Class<?>[args.length];
        Arrays.fill(params, String.class);
        try {
            return type.getMethod(method, params).invoke(target, (Object[]) args);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }
}
