package oss.alexshafir.factogen.ext;

public final class StringUtils {
    private StringUtils() {}

    /**
     * Upper-cases the first character, for example red gives Red.
     */
    public static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Replaces the last occurrence of target, taken as plain text, for example CircleImpl less
     * Impl gives Circle.
     */
    public static String replaceLast(String s, String target, String replacement) {
        int index = s.lastIndexOf(target);
        return index < 0 ? s : s.substring(0, index) + replacement + s.substring(index + target.length());
    }
}
