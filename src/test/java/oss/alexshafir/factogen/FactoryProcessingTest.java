/*
 * Compiles three annotated interfaces once for all tests, each with one implementation named after
 * it plus Impl, and checks how each FactoryProcessing option changes the generated factory's get.
 * Plain returns java.util.Optional and Back returns the backported Optional. Named throws on no
 * match, ignores case and drops the Impl postfix from its implementation's name.
 */
package oss.alexshafir.factogen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.NoSuchElementException;
import java.util.Optional;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each interface carries other FactoryProcessing options; Plain keeps the defaults but useOptional.
 */
public class FactoryProcessingTest {
    /**
     * Set once by compile before any test runs, then shared by all tests, which only load classes
     * from it.
     */
    private static ClassLoader loader;

    @BeforeClass
    public static void compile() throws Exception {
        loader = Javac.compile(
                "opt.Plain", "package opt; import oss.alexshafir.factogen.annotations.*;\n"
                        + "@GenerateFactory @FactoryProcessing(useOptional = true) public interface Plain {}",
                "opt.PlainImpl", "package opt; public class PlainImpl implements Plain {}",
                "opt.Back", "package opt; import oss.alexshafir.factogen.annotations.*;\n"
                        + "@GenerateFactory @FactoryProcessing(useOptional = true, shouldBackportOptional = true)\n"
                        + "public interface Back {}",
                "opt.BackImpl", "package opt; public class BackImpl implements Back {}",
                "opt.Named", "package opt; import oss.alexshafir.factogen.annotations.*;\n"
                        + "@GenerateFactory @FactoryProcessing(ignoreCase = true, negativePostfix = \"Impl\")\n"
                        + "public interface Named {}",
                "opt.NamedImpl", "package opt; public class NamedImpl implements Named {}");
    }

    /**
     * Loads the generated factory opt.<factory> and calls its static get; for example,
     * get("NamedFactory", "Named") calls opt.NamedFactory.get("Named").
     */
    private static Object get(String factory, String search) throws Exception {
        return Javac.call(loader.loadClass("opt." + factory), "get", search);
    }

    @Test
    public void useOptionalReturnsJavaOptional() throws Exception {
        assertEquals(loader.loadClass("opt.PlainImpl"), ((Optional<?>) get("PlainFactory", "PlainImpl")).get().getClass());
        // Circle names no class here, so the factory returns an empty Optional rather than
        // throwing.
        assertEquals(Optional.empty(), get("PlainFactory", "Circle"));
    }

    @Test
    public void shouldBackportOptionalReturnsBackport() throws Exception {
        com.github.dmstocking.optional.java.util.Optional<?> found =
                (com.github.dmstocking.optional.java.util.Optional<?>) get("BackFactory", "BackImpl");
        assertEquals(loader.loadClass("opt.BackImpl"), found.get().getClass());
        assertFalse(((com.github.dmstocking.optional.java.util.Optional<?>) get("BackFactory", "Circle")).isPresent());
    }

    @Test
    public void ignoreCase() throws Exception {
        // NAMED matches because case is ignored and the search name is Named once the Impl postfix
        // is removed.
        assertEquals(loader.loadClass("opt.NamedImpl"), get("NamedFactory", "NAMED").getClass());
        // Plain keeps ignoreCase false, so lower-case plainimpl does not match PlainImpl.
        assertEquals(Optional.empty(), get("PlainFactory", "plainimpl"));
    }

    @Test
    public void negativePostfix() throws Exception {
        assertEquals(loader.loadClass("opt.NamedImpl"), get("NamedFactory", "Named").getClass());
        // With the postfix removed the search name is Named, so the full simple name NamedImpl no
        // longer matches, and without useOptional this throws.
        assertThrows(NoSuchElementException.class, () -> get("NamedFactory", "NamedImpl"));
        // Plain has no postfix, so its search name stays PlainImpl and Plain finds nothing.
        assertEquals(Optional.empty(), get("PlainFactory", "Plain"));
    }
}
