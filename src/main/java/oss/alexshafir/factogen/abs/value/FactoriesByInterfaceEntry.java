/*
 * Immutable value pairing one interface type element with its list of FactoryByGroup entries, each
 * naming a group and a class.
 */
package oss.alexshafir.factogen.abs.value;

import java.util.List;

import javax.lang.model.element.TypeElement;

import org.immutables.value.Value;

import oss.alexshafir.factogen.ext.FullConstructorOnly;

@Value.Immutable
@FullConstructorOnly
public abstract class FactoriesByInterfaceEntry {
  public abstract TypeElement interfaze();

  public abstract List<FactoryByGroup> factories();
}
