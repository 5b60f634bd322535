package oss.alexshafir.factogen.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Options of the generated factory methods.
 */
@Target({ElementType.TYPE, ElementType.PACKAGE})
public @interface FactoryProcessing {
    /**
     * Return an Optional, empty when nothing matches, instead of throwing NoSuchElementException.
     */
    boolean useOptional() default false;

    /**
     * With useOptional, return the backported Optional instead of java.util.Optional.
     */
    boolean shouldBackportOptional() default false;

    /**
     * Match the search name ignoring case.
     */
    boolean ignoreCase() default false;

    /**
     * Removed from the end of an implementation's simple name to give its search name; empty
     * means none.
     */
    String negativePostfix() default "";
}
