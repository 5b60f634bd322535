/*
 * Static helpers that turn annotation-processing elements into name strings and find an element's
 * package.
 */
package oss.alexshafir.factogen.ext;

import javax.lang.model.element.Element;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;

public final class ElementUtils {
    private ElementUtils() {}

    public static String getSimpleName(Element e) {
        return e.getSimpleName().toString();
    }

    public static String getQualifiedName(TypeElement e) {
        return e.getQualifiedName().toString();
    }

    public static String getQualifiedName(PackageElement e) {
        return e.getQualifiedName().toString();
    }

    /**
     * Casts the directly enclosing element, so a nested type, whose encloser is a type, throws
     * ClassCastException.
     */
    public static PackageElement getPackage(Element e) {
        return (PackageElement) e.getEnclosingElement();
    }
}
