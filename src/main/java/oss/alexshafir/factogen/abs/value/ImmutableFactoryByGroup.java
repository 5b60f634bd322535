package oss.alexshafir.factogen.abs.value;

import com.squareup.javapoet.ClassName;

import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;

@ParametersAreNonnullByDefault
@Immutable
public final class ImmutableFactoryByGroup extends FactoryByGroup {
  private final String group;
  private final ClassName name;

  private ImmutableFactoryByGroup(String group, ClassName name) {
    this.group = Objects.requireNonNull(group, "group");
    this.name = Objects.requireNonNull(name, "name");
  }

  /**
   * Skips null checks: the with-methods check the new value first, and the kept value comes from
   * this instance, already checked.
   */
  private ImmutableFactoryByGroup(ImmutableFactoryByGroup original, String group, ClassName name) {
    this.group = group;
    this.name = name;
  }

  /**
   * @return The value of the {@code group} attribute
   */
  @Override
  public String group() {
    return group;
  }

  /**
   * @return The value of the {@code name} attribute
   */
  @Override
  public ClassName name() {
    return name;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link FactoryByGroup#group() group} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for group
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableFactoryByGroup withGroup(String value) {
    // Null passes this check, since equals returns false, and is then rejected by requireNonNull
    // with the message group.
    if (this.group.equals(value)) return this;
    String newValue = Objects.requireNonNull(value, "group");
    return new ImmutableFactoryByGroup(this, newValue, this.name);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link FactoryByGroup#name() name} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for name
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableFactoryByGroup withName(ClassName value) {
    // Identity check only, so an equal but distinct ClassName still produces a new copy.
    if (this.name == value) return this;
    ClassName newValue = Objects.requireNonNull(value, "name");
    return new ImmutableFactoryByGroup(this, this.group, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableFactoryByGroup} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableFactoryByGroup
        && equalTo((ImmutableFactoryByGroup) another);
  }

  /**
   * No null guards are needed here because both constructors leave the fields non-null.
   */
  private boolean equalTo(ImmutableFactoryByGroup another) {
    return group.equals(another.group)
        && name.equals(another.name);
  }

  /**
   * Computes a hash code from attributes: {@code group}, {@code name}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Each step computes h = 33 * h + hash, wrapping silently on overflow; for example, 5381
    // becomes 177573 plus the group hash. Attribute order matters, so swapped values usually hash
    // differently.
    int h = 5381;
    h += (h << 5) + group.hashCode();
    h += (h << 5) + name.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code FactoryByGroup} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "FactoryByGroup{"
        + "group=" + group
        + ", name=" + name
        + "}";
  }

  /**
   * Construct a new immutable {@code FactoryByGroup} instance.
   * @param group The value for the {@code group} attribute
   * @param name The value for the {@code name} attribute
   * @return An immutable FactoryByGroup instance
   */
  public static ImmutableFactoryByGroup of(String group, ClassName name) {
    return new ImmutableFactoryByGroup(group, name);
  }

  /**
   * Creates an immutable copy of a {@link FactoryByGroup} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable FactoryByGroup instance
   */
  public static ImmutableFactoryByGroup copyOf(FactoryByGroup instance) {
    // An existing instance is returned unchanged; any other implementation has its accessor values
    // null-checked by of.
    if (instance instanceof ImmutableFactoryByGroup) {
      return (ImmutableFactoryByGroup) instance;
    }
    return ImmutableFactoryByGroup.of(instance.group(), instance.name());
  }
}
