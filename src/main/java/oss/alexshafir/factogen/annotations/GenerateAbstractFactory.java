package oss.alexshafir.factogen.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a package, in its package-info.java, for AbstractFactoryPatternProcessor; the package
 * carries {@link FactoryProcessing} too.
 */
@Target(ElementType.PACKAGE)
public @interface GenerateAbstractFactory {
}
