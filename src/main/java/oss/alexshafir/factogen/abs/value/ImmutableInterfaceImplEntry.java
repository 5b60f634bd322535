package oss.alexshafir.factogen.abs.value;

import com.squareup.javapoet.ClassName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

@ParametersAreNonnullByDefault
@Immutable
public final class ImmutableInterfaceImplEntry extends InterfaceImplEntry {
  private final String group;
  private final ClassName interfaze;
  private final ClassName impl;

  /**
   * No null checks are done here: the builder only calls this after every setter has run
   * requireNonNull, and the with-methods check the single new value.
   */
  private ImmutableInterfaceImplEntry(
      String group,
      ClassName interfaze,
      ClassName impl) {
    this.group = group;
    this.interfaze = interfaze;
    this.impl = impl;
  }

  /**
   * @return The value of the {@code group} attribute
   */
  @Override
  public String group() {
    return group;
  }

  /**
   * @return The value of the {@code interfaze} attribute
   */
  @Override
  public ClassName interfaze() {
    return interfaze;
  }

  /**
   * @return The value of the {@code impl} attribute
   */
  @Override
  public ClassName impl() {
    return impl;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link InterfaceImplEntry#group() group} attribute.
   * An equals check used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for group
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableInterfaceImplEntry withGroup(String value) {
    // A null value fails equals and is then rejected by requireNonNull, so null still throws an
    // NPE naming group.
    if (this.group.equals(value)) return this;
    String newValue = Objects.requireNonNull(value, "group");
    return new ImmutableInterfaceImplEntry(newValue, this.interfaze, this.impl);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link InterfaceImplEntry#interfaze() interfaze} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for interfaze
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableInterfaceImplEntry withInterfaze(ClassName value) {
    // Identity check only, so an equal but distinct ClassName still produces a new copy.
    if (this.interfaze == value) return this;
    ClassName newValue = Objects.requireNonNull(value, "interfaze");
    return new ImmutableInterfaceImplEntry(this.group, newValue, this.impl);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link InterfaceImplEntry#impl() impl} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for impl
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableInterfaceImplEntry withImpl(ClassName value) {
    if (this.impl == value) return this;
    ClassName newValue = Objects.requireNonNull(value, "impl");
    return new ImmutableInterfaceImplEntry(this.group, this.interfaze, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableInterfaceImplEntry} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableInterfaceImplEntry
        && equalTo((ImmutableInterfaceImplEntry) another);
  }

  private boolean equalTo(ImmutableInterfaceImplEntry another) {
    return group.equals(another.group)
        && interfaze.equals(another.interfaze)
        && impl.equals(another.impl);
  }

  /**
   * Computes a hash code from attributes: {@code group}, {@code interfaze}, {@code impl}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Same scheme as ImmutableFactoryByGroup: h = 33 * h + hash for each attribute in declaration
    // order, with int overflow wrapping.
    int h = 5381;
    h += (h << 5) + group.hashCode();
    h += (h << 5) + interfaze.hashCode();
    h += (h << 5) + impl.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code InterfaceImplEntry} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "InterfaceImplEntry{"
        + "group=" + group
        + ", interfaze=" + interfaze
        + ", impl=" + impl
        + "}";
  }

  /**
   * Creates an immutable copy of a {@link InterfaceImplEntry} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable InterfaceImplEntry instance
   */
  public static ImmutableInterfaceImplEntry copyOf(InterfaceImplEntry instance) {
    // Other implementations go through the strict builder, so a null accessor value throws an NPE
    // and a missing one cannot happen.
    if (instance instanceof ImmutableInterfaceImplEntry) {
      return (ImmutableInterfaceImplEntry) instance;
    }
    return ImmutableInterfaceImplEntry.builder()
        .group(instance.group())
        .interfaze(instance.interfaze())
        .impl(instance.impl())
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableInterfaceImplEntry ImmutableInterfaceImplEntry}.
   * <pre>
   * ImmutableInterfaceImplEntry.builder()
   *    .group(String) // required {@link InterfaceImplEntry#group() group}
   *    .interfaze(com.squareup.javapoet.ClassName) // required {@link InterfaceImplEntry#interfaze() interfaze}
   *    .impl(com.squareup.javapoet.ClassName) // required {@link InterfaceImplEntry#impl() impl}
   *    .build();
   * </pre>
   * @return A new ImmutableInterfaceImplEntry builder
   */
  public static ImmutableInterfaceImplEntry.Builder builder() {
    return new ImmutableInterfaceImplEntry.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableInterfaceImplEntry ImmutableInterfaceImplEntry}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @NotThreadSafe
  public static final class Builder {
    /**
     * One bit per required attribute. A set bit means not yet set; initBits starts at 0x7, meaning
     * all three are missing.
     */
    private static final long INIT_BIT_GROUP = 0x1L;
    private static final long INIT_BIT_INTERFAZE = 0x2L;
    private static final long INIT_BIT_IMPL = 0x4L;
    private long initBits = 0x7L;

    private @Nullable String group;
    private @Nullable ClassName interfaze;
    private @Nullable ClassName impl;

    private Builder() {
    }

    /**
     * Initializes the value for the {@link InterfaceImplEntry#group() group} attribute.
     * @param group The value for group 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder group(String group) {
      // The duplicate check runs first, then the null check, then the bit is cleared. A null
      // argument therefore leaves the attribute unset and still reported as missing.
      checkNotIsSet(groupIsSet(), "group");
      this.group = Objects.requireNonNull(group, "group");
      initBits &= ~INIT_BIT_GROUP;
      return this;
    }

    /**
     * Initializes the value for the {@link InterfaceImplEntry#interfaze() interfaze} attribute.
     * @param interfaze The value for interfaze 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder interfaze(ClassName interfaze) {
      checkNotIsSet(interfazeIsSet(), "interfaze");
      this.interfaze = Objects.requireNonNull(interfaze, "interfaze");
      initBits &= ~INIT_BIT_INTERFAZE;
      return this;
    }

    /**
     * Initializes the value for the {@link InterfaceImplEntry#impl() impl} attribute.
     * @param impl The value for impl 
     * @return {@code this} builder for use in a chained invocation
     */
    public final Builder impl(ClassName impl) {
      checkNotIsSet(implIsSet(), "impl");
      this.impl = Objects.requireNonNull(impl, "impl");
      initBits &= ~INIT_BIT_IMPL;
      return this;
    }

    /**
     * Builds a new {@link ImmutableInterfaceImplEntry ImmutableInterfaceImplEntry}.
     * @return An immutable instance of InterfaceImplEntry
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableInterfaceImplEntry build() {
      // Throws unless every bit is cleared. The builder cannot be refilled, since setters reject a
      // second call, so repeated builds give equal instances.
      checkRequiredAttributes();
      return new ImmutableInterfaceImplEntry(group, interfaze, impl);
    }

    private boolean groupIsSet() {
      // A cleared bit means the setter completed successfully.
      return (initBits & INIT_BIT_GROUP) == 0;
    }

    private boolean interfazeIsSet() {
      return (initBits & INIT_BIT_INTERFAZE) == 0;
    }

    private boolean implIsSet() {
      return (initBits & INIT_BIT_IMPL) == 0;
    }

    private void checkNotIsSet(boolean isSet, String name) {
      // Strict mode: each attribute may be set only once per builder.
      if (isSet) throw new IllegalStateException("Builder of InterfaceImplEntry is strict, attribute is already set: ".concat(name));
    }

    private void checkRequiredAttributes() {
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
    }

    /**
     * Lists missing names in declaration order; for example, with only group set the message ends
     * in [interfaze, impl].
     */
    private String formatRequiredAttributesMessage() {
      List<String> attributes = new ArrayList<>();
      if (!groupIsSet()) attributes.add("group");
      if (!interfazeIsSet()) attributes.add("interfaze");
      if (!implIsSet()) attributes.add("impl");
      return "Cannot build InterfaceImplEntry, some of required attributes are not set " + attributes;
    }
  }
}
