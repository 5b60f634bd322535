/*
 * Checks the code generated for a package marked with GenerateAbstractFactory. A producer named
 * after the package returns a factory by group name, and that factory has one getter for each type
 * in the interfaces subpackage. Implementations sit under groups.<group>.<type in lower case>.
 * Each getter takes the implementation's simple name, followed by the constructor's arguments when
 * it has any.
 */
package oss.alexshafir.factogen.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.NoSuchElementException;

import org.junit.Test;

import oss.alexshafir.factogen.Javac;

public class AbstractFactoryPatternProcessorTest {

    @Test
    public void producerReturnsFactoryOfGroupByName() throws Exception {
        // Both groups hold a class named Small, so the group alone decides which one is returned;
        // only red has a Label.
        ClassLoader loader = Javac.compile(
                "demo.shapes.package-info", "@GenerateAbstractFactory @FactoryProcessing\n"
                        + "package demo.shapes;\n"
                        + "import oss.alexshafir.factogen.annotations.*;",
                "demo.shapes.interfaces.Circle", "package demo.shapes.interfaces; public interface Circle {}",
                "demo.shapes.interfaces.Label", "package demo.shapes.interfaces; public abstract class Label {\n"
                        + "  private final String text;\n"
                        + "  protected Label(String text) { this.text = text; }\n"
                        + "  public String toString() { return text; } }",
                "demo.shapes.groups.red.circle.Small", "package demo.shapes.groups.red.circle;\n"
                        + "public class Small implements demo.shapes.interfaces.Circle {}",
                "demo.shapes.groups.blue.circle.Small", "package demo.shapes.groups.blue.circle;\n"
                        + "public class Small implements demo.shapes.interfaces.Circle {}",
                "demo.shapes.groups.red.label.Plain", "package demo.shapes.groups.red.label;\n"
                        + "public class Plain extends demo.shapes.interfaces.Label {\n"
                        + "  public Plain(String text) { super(text); } }");
        Class<?> producer = loader.loadClass("demo.shapes.ShapesProducer");

        Object red = Javac.call(producer, "get", "red");
        Object blue = Javac.call(producer, "get", "blue");
        // The red group's factory is written to the factories subpackage as RedShapesFactory.
        assertEquals("demo.shapes.factories.RedShapesFactory", red.getClass().getName());
        assertEquals("demo.shapes.groups.red.circle.Small", Javac.call(red, "getCircle", "Small").getClass().getName());
        assertEquals("demo.shapes.groups.blue.circle.Small", Javac.call(blue, "getCircle", "Small").getClass().getName());
        // Plain's constructor takes a String, so getLabel takes the text after the name and passes
        // it on, as toString then shows.
        Object label = Javac.call(red, "getLabel", "Plain", "hello");
        assertEquals("demo.shapes.groups.red.label.Plain", label.getClass().getName());
        assertEquals("hello", label.toString());
        // blue has no Label implementation, so its getLabel finds nothing.
        assertThrows(NoSuchElementException.class, () -> Javac.call(blue, "getLabel", "Plain", "hello"));
        // green has no package under groups, so the producer finds no factory and throws.
        assertThrows(NoSuchElementException.class, () -> Javac.call(producer, "get", "green"));
    }
}
