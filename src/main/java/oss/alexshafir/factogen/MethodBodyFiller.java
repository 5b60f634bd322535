/*
 * Writes the body of a lookup method into a JavaPoet MethodSpec.Builder: one if/else-if branch per
 * item, comparing a name taken from the item with the search parameter and returning a new
 * instance of the item's class, followed by a fallback. The setters form a fluent builder. items,
 * searchNameFunc, returnClassFunc and annotation are all dereferenced by process, while params may
 * stay null. The return type and the search parameter are set by the caller, not here.
 */
package oss.alexshafir.factogen;

import com.github.dmstocking.optional.java.util.Optional;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterSpec;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import oss.alexshafir.factogen.annotations.FactoryProcessing;
import oss.alexshafir.factogen.ext.StringUtils;

public class MethodBodyFiller<T> {
    private List<T> items;
    /**
     * Names of these parameters become the constructor arguments of every generated new
     * expression; null means none.
     */
    private @Nullable List<ParameterSpec> params;
    private Function<T, String> searchNameFunc;
    private Function<T, ClassName> returnClassFunc;
    private FactoryProcessing annotation;

    public MethodBodyFiller<T> items(List<T> items) {
        this.items = items;
        return this;
    }

    public MethodBodyFiller<T> params(@Nullable List<ParameterSpec> params) {
        this.params = params;
        return this;
    }

    public MethodBodyFiller<T> searchNameFunc(Function<T, String> searchNameFunc) {
        this.searchNameFunc = searchNameFunc;
        return this;
    }

    public MethodBodyFiller<T> returnClassFunc(Function<T, ClassName> returnClassFunc) {
        this.returnClassFunc = returnClassFunc;
        return this;
    }

    public MethodBodyFiller<T> annotation(FactoryProcessing annotation) {
        this.annotation = annotation;
        return this;
    }

    public void process(MethodSpec.Builder method) {
        String paramString = params == null
                ? ""
                : params.stream().map(paramSpec -> paramSpec.name).collect(Collectors.joining(", "));
        // Uses the same shouldBackportOptional test as ProcessorUtils.fillReturns, so the Optional
        // built here matches the declared return type.
        Class optionalClazz = annotation.shouldBackportOptional() ? Optional.class : java.util.Optional.class;

        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            ClassName returnClass = returnClassFunc.apply(item);
            // With negativePostfix "Animal", an item named CatAnimal is matched by the literal
            // "Cat"; StringUtils.replaceLast removes only the last occurrence.
            String searchName = annotation.negativePostfix().isEmpty()
                    ? searchNameFunc.apply(item)
                    : StringUtils.replaceLast(searchNameFunc.apply(item),
                            annotation.negativePostfix(),
                            "");
            // The first item opens with if and later ones with else if; ignoreCase turns the call
            // into equalsIgnoreCase, e.g. if ("Cat".equalsIgnoreCase(search)).
            method.beginControlFlow("$Lif ($S.equals$L(search))",
                    i == 0 ? "" : "else ",
                    searchName,
                    annotation.ignoreCase() ? "IgnoreCase" : "");
            if (annotation.useOptional())
                method.addStatement("return $T.of(new $T($L))", optionalClazz, returnClass, paramString);
            else
                method.addStatement("return new $T($L)", returnClass, paramString);
            method.endControlFlow();
        }

        // The fallback is the trailing else of the chain, or the whole body when items are empty.
        String elseString = items.isEmpty() ? "" : "else ";
        if (annotation.useOptional()) method.addStatement("$Lreturn $T.empty()", elseString, optionalClazz);
        else method.addStatement("$Lthrow new $T(\"Element \" + search + \" could not be found.\")", elseString, NoSuchElementException.class);
    }
}
