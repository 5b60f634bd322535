package oss.alexshafir.factogen.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks an interface for FactoryPatternProcessor; the interface carries {@link FactoryProcessing}
 * too.
 */
@Target(ElementType.TYPE)
public @interface GenerateFactory {
}
