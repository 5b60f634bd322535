package com.github.dmstocking.optional.java.util;

import java.util.NoSuchElementException;

/**
 * Stand-in for the Optional backport that shouldBackportOptional names, which Maven Central does
 * not serve. It holds only what generated factories call (of, empty) and what their callers read
 * (isPresent, get).
 */
public final class Optional<T> {
    private static final Optional<?> EMPTY = new Optional<>(null);

    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    public static <T> Optional<T> of(T value) {
        if (value == null) throw new NullPointerException();
        return new Optional<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> empty() {
        return (Optional<T>) EMPTY;
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) throw new NoSuchElementException("No value present");
        return value;
    }
}
