/*
 * Checks the factory generated for an interface marked with GenerateFactory and default
 * FactoryProcessing options. Its static get takes a simple name and returns an object of the
 * implementing class with that name. It throws NoSuchElementException when no implementation has
 * that name.
 */
package oss.alexshafir.factogen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.NoSuchElementException;

import org.junit.Test;

public class FactoryPatternProcessorTest {

    @Test
    public void factoryReturnsNewInstanceOfMatchingImplementation() throws Exception {
        ClassLoader loader = Javac.compile(
                "demo.Shape", "package demo;\n"
                        + "import oss.alexshafir.factogen.annotations.*;\n"
                        + "@GenerateFactory @FactoryProcessing public interface Shape {}",
                "demo.Circle", "package demo; public class Circle implements Shape {}",
                "demo.Square", "package demo; public class Square implements Shape {}",
                "demo.Canvas", "package demo; public class Canvas {}");
        Class<?> factory = loader.loadClass("demo.ShapeFactory");

        assertEquals(loader.loadClass("demo.Circle"), Javac.call(factory, "get", "Circle").getClass());
        assertEquals(loader.loadClass("demo.Square"), Javac.call(factory, "get", "Square").getClass());
        assertThrows(NoSuchElementException.class, () -> Javac.call(factory, "get", "Triangle"));
        // Canvas is in the same package but does not implement Shape, so its name matches nothing,
        // just as Triangle, which has no class at all.
        assertThrows(NoSuchElementException.class, () -> Javac.call(factory, "get", "Canvas"));
    }
}
