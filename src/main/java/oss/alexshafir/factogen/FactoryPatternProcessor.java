/*
 * Generates, for each type annotated with GenerateFactory, a public class named after it plus
 * "Factory" whose static get(String search) returns a new instance of the implementation whose
 * simple name matches search. process hands each annotated element to processInterface.
 * processInterface reads the FactoryProcessing settings, lets ProcessorUtils.fillReturns set the
 * return type, and collects implementations from the package that ElementUtils.getPackage gives.
 * MethodBodyFiller then writes the if/else chain, and TypeSpecUtils writes the class into the
 * interface's package. The processingParams field is overwritten for every annotated type and read
 * only during that same call.
 */
package oss.alexshafir.factogen;

import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.TypeSpec;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Types;

import oss.alexshafir.factogen.annotations.FactoryProcessing;
import oss.alexshafir.factogen.annotations.GenerateFactory;
import oss.alexshafir.factogen.ext.ElementUtils;
import oss.alexshafir.factogen.ext.TypeSpecUtils;

/**
 * This class make codegeneration for classes with {@link GenerateFactory} annotation
 */
@SupportedAnnotationTypes("oss.alexshafir.factogen.annotations.GenerateFactory")
@SupportedSourceVersion(SourceVersion.RELEASE_8)
public class FactoryPatternProcessor extends AbstractProcessor {

    private static final String FACTORY_POSTFIX = "Factory";
    private static final String GET_PREFIX = "get";

    private Messager messager;
    private Types typeUtils;
    private Filer filer;
    /**
     * Settings of the type currently being processed, replaced at the start of each
     * processInterface call.
     */
    private FactoryProcessing processingParams;

    /**
     * The framework calls init before any process round, so messager, typeUtils and filer are set
     * before processInterface uses them.
     */
    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        this.messager = processingEnv.getMessager();
        this.typeUtils = processingEnv.getTypeUtils();
        this.filer = processingEnv.getFiler();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations,
                           RoundEnvironment roundEnv) {
        // Each annotated element must be a type for the cast to succeed; blockingForEach finishes
        // every one, in order, before the round returns.
        Observable.fromIterable(roundEnv.getElementsAnnotatedWith(GenerateFactory.class))
                .cast(TypeElement.class)
                .blockingForEach(this::processInterface);
        return true; // no further processing of this annotation required
    }

    private void processInterface(TypeElement interfaze) {
        processingParams = interfaze.getAnnotation(FactoryProcessing.class);
        ClassName interfazeName = ClassName.get(interfaze);
        String qualiPack = interfazeName.packageName();

        MethodSpec.Builder factoryMethod = MethodSpec.methodBuilder(GET_PREFIX)
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC)
                .addParameter(String.class, "search");

        ProcessorUtils.fillReturns(factoryMethod, interfazeName, processingParams);

        // Candidates are the types enclosed by the interface's package, kept only when they are
        // proper subtypes; for Shape with Circle and Square beside it, impls holds Circle and
        // Square, and Shape itself is dropped.
        List<ClassName> impls = Observable.just(interfaze)
                .map(ElementUtils::getPackage)
                .flatMapIterable(PackageElement::getEnclosedElements)
                .ofType(TypeElement.class)
                .filter(type -> isSubclass(type, interfaze))
                .map(type -> ClassName.get(type))
                .toList()
                .blockingGet();

        // No params are set, so every generated new expression takes no constructor arguments.
        new MethodBodyFiller<ClassName>()
                .annotation(processingParams)
                .searchNameFunc(ClassName::simpleName)
                .returnClassFunc(Function.identity())
                .items(impls)
                .process(factoryMethod);

        TypeSpec factory = TypeSpec.classBuilder(interfazeName.simpleName() + FACTORY_POSTFIX)
                .addModifiers(Modifier.PUBLIC)
                .addMethod(factoryMethod.build())
                .build();

        TypeSpecUtils.write(qualiPack, factory, filer, messager);
    }

    /**
     * True only for a proper subtype: isSubtype alone also holds when both types are the same,
     * which would list the interface among its own implementations.
     */
    private boolean isSubclass(Element child, Element parent) {
        return !typeUtils.isSameType(child.asType(), parent.asType()) &&
                typeUtils.isSubtype(child.asType(), parent.asType());
    }
}
