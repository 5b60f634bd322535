/*
 * Immutables style: values get an all-attributes constructor and no builder.
 */
package oss.alexshafir.factogen.ext;

import org.immutables.value.Value;

@Value.Style(allParameters = true, defaults = @Value.Immutable(builder = false))
public @interface FullConstructorOnly {
}
