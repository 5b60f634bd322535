/*
 * Immutable triple of group, interfaze and impl class names.
 */
package oss.alexshafir.factogen.abs.value;

import com.squareup.javapoet.ClassName;

import org.immutables.value.Value;

@Value.Immutable
@Value.Style(strictBuilder = true)
public abstract class InterfaceImplEntry {
    public abstract String group();
    public abstract ClassName interfaze();
    public abstract ClassName impl();
}
