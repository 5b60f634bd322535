/*
 * Immutable value pairing a group string with a class name; ImmutableFactoryByGroup.of(group,
 * name) builds it and rejects nulls.
 */
package oss.alexshafir.factogen.abs.value;

import com.squareup.javapoet.ClassName;

import org.immutables.value.Value;

import oss.alexshafir.factogen.ext.FullConstructorOnly;

@Value.Immutable
@FullConstructorOnly
public abstract class FactoryByGroup {
  public abstract String group();

  public abstract ClassName name();
}
