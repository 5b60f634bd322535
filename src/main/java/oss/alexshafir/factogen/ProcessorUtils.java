/*
 * Sets the return type of a generated lookup method: either the given class itself or, when
 * useOptional is set, that class wrapped in java.util.Optional or the backport Optional, as
 * shouldBackportOptional selects.
 */
package oss.alexshafir.factogen;

import com.github.dmstocking.optional.java.util.Optional;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterizedTypeName;

import oss.alexshafir.factogen.annotations.FactoryProcessing;

public class ProcessorUtils {
    public static void fillReturns(MethodSpec.Builder method, ClassName toReturn, FactoryProcessing processingParams) {
        Class optionalClazz = processingParams.shouldBackportOptional() ? Optional.class : java.util.Optional.class;
        if (processingParams.useOptional())
            method.returns(ParameterizedTypeName.get(ClassName.get(optionalClazz), toReturn));
        else method.returns(toReturn);
    }
}
