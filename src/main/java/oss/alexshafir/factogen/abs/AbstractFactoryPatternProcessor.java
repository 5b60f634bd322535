/*
 * For each package annotated with GenerateAbstractFactory, writes a factory interface, one factory
 * class per group and a producer, all built from the package's source types. process stores the
 * round's root elements in rootElems, then processPackage sets qualiPackName, capiSimplePackName
 * and processingParams. writeGroupInterface, createGroupInterfaceImpl and writeGroupImplProducer
 * read those fields, so they are called only from within processPackage. createGroupInterfaceImpl
 * returns one FactoryByGroup per group it writes, and the collected list feeds the producer.
 * Constructor parameters of class-kind interface types are copied onto the generated methods and
 * passed on to every new expression.
 */
package oss.alexshafir.factogen.abs;

import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterSpec;
import com.squareup.javapoet.TypeSpec;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.Collections;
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
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;

import oss.alexshafir.factogen.MethodBodyFiller;
import oss.alexshafir.factogen.ProcessorUtils;
import oss.alexshafir.factogen.abs.value.FactoryByGroup;
import oss.alexshafir.factogen.abs.value.ImmutableFactoryByGroup;
import oss.alexshafir.factogen.abs.value.ImmutableInterfaceImplEntry;
import oss.alexshafir.factogen.abs.value.InterfaceImplEntry;
import oss.alexshafir.factogen.annotations.FactoryProcessing;
import oss.alexshafir.factogen.annotations.GenerateAbstractFactory;
import oss.alexshafir.factogen.ext.ElementUtils;
import oss.alexshafir.factogen.ext.StringUtils;
import oss.alexshafir.factogen.ext.TypeSpecUtils;

/**
 * This class make codegeneration for packages with {@link GenerateAbstractFactory} annotation
 *
 * <p>
 * Types of the annotated package whose qualified name contains "interfaces" become methods of a
 * generated factory interface. Types whose qualified name contains "groups" are implementations:
 * reading their qualified name backwards, the segment before the class name names the interface
 * it implements and the segment before that names its group.
 * <p>
 * Resulting in processing processor generate:
 * <ul>
 * <li>{@link TypeSpec} of the factory interface in the "factories" subpackage, with one
 * method per interface.</li>
 * <li>{@link TypeSpec} of one factory implementation per group.</li>
 * <li>{@link TypeSpec} of a producer which returns the factory of a group by its name.</li>
 * </ul>
 */
@SupportedAnnotationTypes("*")
@SupportedSourceVersion(SourceVersion.RELEASE_8)
public class AbstractFactoryPatternProcessor extends AbstractProcessor {

    private static final String INTERFACE_PACKAGE = "interfaces";
    private static final String GROUP_PACKAGE = "groups";
    private static final String FACTORY_POSTFIX = "Factory";
    private static final String PRODUCER_POSTFIX = "Producer";
    private static final String GET_PREFIX = "get";
    private static final String FACTORIES_PACKAGE = "factories";

    private Messager messager;
    private Filer filer;

    /**
     * Root elements of the current round; processPackage searches these rather than the package's
     * enclosed elements, so only types compiled in this round are seen.
     */
    private Set<? extends Element> rootElems;
    private FactoryProcessing processingParams;
    private String qualiPackName;
    private String capiSimplePackName;

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        this.messager = processingEnv.getMessager();
        this.filer = processingEnv.getFiler();
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations,
                           RoundEnvironment roundEnv) {
        rootElems = roundEnv.getRootElements();
        Observable.fromIterable(roundEnv.getElementsAnnotatedWith(GenerateAbstractFactory.class))
                .cast(PackageElement.class)
                .blockingForEach(this::processPackage);
        // Returning false leaves the annotations, which this processor accepts through "*",
        // claimable by other processors.
        return false;
    }

    private void processPackage(PackageElement pack) {
        processingParams = pack.getAnnotation(FactoryProcessing.class);

        // Names of the annotated package
        qualiPackName = ElementUtils.getQualifiedName(pack);
        String simplePackName = ElementUtils.getSimpleName(pack);
        capiSimplePackName = StringUtils.capitalize(simplePackName);

        // Sources from current package
        Observable<TypeElement> typeInPackStream = Observable.fromIterable(rootElems)
                .ofType(TypeElement.class)
                .filter(type -> ElementUtils.getQualifiedName(type).contains(qualiPackName))
                .cache();

        // Sources from interface package
        Observable<TypeElement> interfaceStream = typeInPackStream
                .filter(type -> ElementUtils.getQualifiedName(type).contains(INTERFACE_PACKAGE))
                .cache();

        // Qualified names of group sources split into segments, last segment first
        Observable<List<String>> packSepStream = typeInPackStream
                .filter(type -> ElementUtils.getQualifiedName(type).contains(GROUP_PACKAGE))
                .map(type -> ElementUtils.getQualifiedName(type))
                .map(qualiName -> qualiName.split("\\."))
                .map(Arrays::asList)
                .map(packSep -> { Collections.reverse(packSep); return packSep; })
                .cache();

        // Every filter in this method is a substring test on the qualified name. For
        // com.x.zoo.groups.wild.animal.Lion, the reversed segments are Lion, animal, wild, groups,
        // zoo, x, com, so index 2 gives the group wild and index 1 the interface name animal.
        // distinct keeps one entry per group, in order of first appearance.
        Observable<String> groupStream = packSepStream
                .map(sep -> sep.get(2))
                .distinct();

        // zipWith pairs the nth group type with the nth split name; both come from the same cached
        // typeInPackStream under the same GROUP_PACKAGE filter, so the pairs line up. Continuing
        // the example, Lion becomes an entry with group wild, interface
        // com.x.zoo.interfaces.Animal and impl Lion.
        List<InterfaceImplEntry> interfaceImplList = typeInPackStream
                .filter(type -> ElementUtils.getQualifiedName(type).contains(GROUP_PACKAGE))
                .map(type -> ClassName.get(type))
                .zipWith(packSepStream,
                        (implInGroup, sep) -> ImmutableInterfaceImplEntry.builder()
                                .group(sep.get(2))
                                .interfaze(ClassName.get(qualiPackName +
                                                "." + INTERFACE_PACKAGE,
                                        StringUtils.capitalize(sep.get(1))))
                                .impl(implInGroup)
                                .build())
                .cast(InterfaceImplEntry.class)
                .toList()
                .blockingGet();

        // The shared interface is written first; each group class names it as its superinterface,
        // and the producer returns it.
        writeGroupInterface(interfaceStream);
        // Each group's class is written as the stream is mapped. subscribe on the collected list
        // runs synchronously because every source is an in-memory iterable, so the producer is
        // written before processPackage returns.
        groupStream
                .map(group -> createGroupInterfaceImpl(
                        group,
                        interfaceStream.toList().blockingGet(),
                        interfaceImplList
                ))
                .toList()
                .subscribe(this::writeGroupImplProducer);
    }


    private void writeGroupInterface(Observable<TypeElement> interfazeStream) {
        TypeSpec.Builder groupInterface = TypeSpec.interfaceBuilder(capiSimplePackName + FACTORY_POSTFIX)
                .addModifiers(Modifier.PUBLIC);

        interfazeStream
                .map(interfaze -> {
                    // For interface Animal the abstract method is getAnimal(String search).
                    MethodSpec.Builder factoryMethod = MethodSpec.methodBuilder(GET_PREFIX + ElementUtils.getSimpleName(interfaze))
                            .addModifiers(Modifier.PUBLIC, Modifier.ABSTRACT)
                            .addParameter(String.class, "search");

                    ProcessorUtils.fillReturns(factoryMethod, ClassName.get(interfaze), processingParams);

                    // Only a class-kind type contributes constructor parameters; they follow
                    // search in the order streamConstructorParams yields them, matching the
                    // parameters createGroupInterfaceImpl adds to the overriding methods.
                    if (interfaze.getKind() == ElementKind.CLASS) {
                        streamConstructorParams(interfaze)
                                .blockingForEach(factoryMethod::addParameter);
                    }

                    return factoryMethod.build();
                })
                .blockingForEach(groupInterface::addMethod);

        TypeSpecUtils.write(
                qualiPackName + "." + FACTORIES_PACKAGE,
                groupInterface.build(),
                filer,
                messager
        );
    }

    /**
     * Builds the producer in the annotated package itself: get(search) compares search with each
     * group name and returns a new instance of that group's factory class, typed as the shared
     * factory interface or an Optional of it.
     */
    private void writeGroupImplProducer(List<FactoryByGroup> factories) {
        ClassName groupInterface = ClassName.get(qualiPackName + "." + FACTORIES_PACKAGE,
                capiSimplePackName + FACTORY_POSTFIX);

        TypeSpec.Builder producer = TypeSpec.classBuilder(capiSimplePackName + PRODUCER_POSTFIX)
                .addModifiers(Modifier.PUBLIC);

        MethodSpec.Builder producerMethod = MethodSpec.methodBuilder(GET_PREFIX)
                .addModifiers(Modifier.PUBLIC, Modifier.STATIC)
                .addParameter(String.class, "search");

        ProcessorUtils.fillReturns(producerMethod, groupInterface, processingParams);
        // Group factory classes are created with no constructor arguments, hence null params; a
        // non-empty negativePostfix is also stripped from group names here.
        new MethodBodyFiller<FactoryByGroup>()
                .items(factories)
                .params(null)
                .returnClassFunc(FactoryByGroup::name)
                .searchNameFunc(FactoryByGroup::group)
                .annotation(processingParams)
                .process(producerMethod);

        producer.addMethod(producerMethod.build());

        TypeSpecUtils.write(qualiPackName, producer.build(), filer, messager);
    }

    /**
     * Writes one class named group plus package plus Factory, e.g. WildZooFactory, into the
     * factories subpackage, with one get method per interface type. Each method tests search only
     * against the simple names of this group's implementations of that interface. Returns the
     * group name paired with the written class name, for the producer.
     */
    private FactoryByGroup createGroupInterfaceImpl(String group,
                                   List<TypeElement> interfaceList,
                                   List<InterfaceImplEntry> implEntries) {
        TypeSpec.Builder groupImpl = TypeSpec.classBuilder(StringUtils.capitalize(group) + capiSimplePackName + FACTORY_POSTFIX)
                .addModifiers(Modifier.PUBLIC)
                .addSuperinterface(ClassName.get(qualiPackName + "." + FACTORIES_PACKAGE,
                        capiSimplePackName + FACTORY_POSTFIX));


        for (TypeElement interfaze : interfaceList) {
            ClassName interfazeName = ClassName.get(interfaze);
            MethodSpec.Builder factoryMethod = MethodSpec.methodBuilder(GET_PREFIX + interfazeName.simpleName())
                    .addModifiers(Modifier.PUBLIC)
                    .addParameter(String.class, "search");

            if (interfaze.getKind() == ElementKind.CLASS) {
                // These parameters must be added with the same names that the MethodBodyFiller
                // below passes as constructor arguments.
                streamConstructorParams(interfaze)
                        .blockingForEach(factoryMethod::addParameter);
            }

            ProcessorUtils.fillReturns(factoryMethod, ClassName.get(interfaze), processingParams);

            // Entries are filtered on both interface and group, so an implementation under another
            // group never appears here; with no matches, the method body holds only the fallback.
            Observable.fromIterable(implEntries)
                    .filter(entry -> entry.interfaze().equals(interfazeName))
                    .filter(entry -> entry.group().equals(group))
                    .map(InterfaceImplEntry::impl)
                    .toList()
                    .subscribe(impls -> new MethodBodyFiller<ClassName>()
                            .items(impls)
                            .annotation(processingParams)
                            .searchNameFunc(ClassName::simpleName)
                            .returnClassFunc(Function.identity())
                            .params(streamConstructorParams(interfaze).toList().blockingGet())
                            .process(factoryMethod));

            groupImpl.addMethod(factoryMethod.build());
        }

        TypeSpec groupImplClass = groupImpl.build();
        // The class name is built from the same factories package passed to TypeSpecUtils.write
        // below, so the producer refers to the class where it is written.
        ClassName groupImplClassName = ClassName.get(qualiPackName + "." + FACTORIES_PACKAGE, groupImplClass.name);


        TypeSpecUtils.write(
                groupImplClassName.packageName(),
                groupImplClass,
                filer,
                messager
        );

        return ImmutableFactoryByGroup.of(group, groupImplClassName);
    }

    /**
     * Parameters of every constructor declared in the type, concatenated in declaration order,
     * each keeping its declared type and name. A type with one constructor (int legs, String name)
     * gives legs then name, and an interface gives none.
     */
    private Observable<ParameterSpec> streamConstructorParams(TypeElement type) {
        return Observable.fromIterable(type.getEnclosedElements())
                .ofType(ExecutableElement.class)
                .filter(exec -> exec.getKind() == ElementKind.CONSTRUCTOR)
                .concatMapIterable(ExecutableElement::getParameters)
                .map(param -> ParameterSpec.builder(
                        ClassName.get(param.asType()),
                        ElementUtils.getSimpleName(param)).build());
    }
}
