/*
 * Builds the EMF package that describes three persisted item types. WorkspaceI holds an autoload
 * flag, an optional connection-info reference, a list of project-to-library maps and a workspace
 * UUID. ProjectToLibraryMap pairs a folder with a library string, and AutoLoadConnectionInfo holds
 * hostname, user name and password strings. init() builds the one instance in a fixed order:
 * createPackageContents makes the empty classes and features, initializePackageContents gives them
 * names, supertypes, types, bounds and team annotations, and freeze() ends construction. Each item
 * class also gets a handle class and two facade interfaces that bind it to the public I*
 * interfaces.
 */
package com.ibm.teami.scmi.common.internal.impl;

import com.ibm.team.repository.common.model.RepositoryPackage;
import com.ibm.team.scm.common.internal.ScmPackage;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfo;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfoHandle;
import com.ibm.teami.scm.common.IProjectToLibraryMap;
import com.ibm.teami.scm.common.IProjectToLibraryMapHandle;
import com.ibm.teami.scm.common.IWorkspaceI;
import com.ibm.teami.scm.common.IWorkspaceIHandle;
import com.ibm.teami.scmi.common.internal.AutoLoadConnectionInfo;
import com.ibm.teami.scmi.common.internal.AutoLoadConnectionInfoHandle;
import com.ibm.teami.scmi.common.internal.ProjectToLibraryMap;
import com.ibm.teami.scmi.common.internal.ProjectToLibraryMapHandle;
import com.ibm.teami.scmi.common.internal.ScmiFactory;
import com.ibm.teami.scmi.common.internal.ScmiPackage;
import com.ibm.teami.scmi.common.internal.WorkspaceI;
import com.ibm.teami.scmi.common.internal.WorkspaceIHandle;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

public class ScmiPackageImpl extends EPackageImpl implements ScmiPackage {
    /**
     * These EClass fields stay null until createPackageContents assigns them, so every getter
     * below returns null, or throws on a feature lookup, if called before that step.
     */
    private EClass workspaceIEClass = null;

    private EClass workspaceIHandleEClass = null;

    private EClass workspaceIHandleFacadeEClass = null;

    private EClass workspaceIFacadeEClass = null;

    private EClass projectToLibraryMapEClass = null;

    private EClass projectToLibraryMapHandleEClass = null;

    private EClass projectToLibraryMapHandleFacadeEClass = null;

    private EClass projectToLibraryMapFacadeEClass = null;

    private EClass autoLoadConnectionInfoEClass = null;

    private EClass autoLoadConnectionInfoHandleEClass = null;

    private EClass autoLoadConnectionInfoHandleFacadeEClass = null;

    private EClass autoLoadConnectionInfoFacadeEClass = null;

    /**
     * Private, so an instance is made only in init(), and only when the registry does not already
     * hold a ScmiPackageImpl; it passes the namespace URI and the factory singleton up to
     * EPackageImpl.
     */
    private ScmiPackageImpl() {
        super("com.ibm.teami.scm", ScmiFactory.eINSTANCE);
    }

    /**
     * Static, so it is shared by every caller in the class loader and lets init() build the model
     * at most once.
     */
    private static boolean isInited = false;

    /**
     * Returns the package, building it on the first call only; later calls return whatever the
     * global EPackage registry holds under the namespace URI.
     */
    public static ScmiPackage init() {
        if (isInited) return (ScmiPackage)EPackage.Registry.INSTANCE.getEPackage("com.ibm.teami.scm");

        // Reuses an instance already in the registry if it is this class, otherwise constructs a
        // new one; the registry lookup is repeated rather than stored in a local.
        ScmiPackageImpl theScmiPackage = (ScmiPackageImpl)(EPackage.Registry.INSTANCE.getEPackage("com.ibm.teami.scm") instanceof ScmiPackageImpl ? EPackage.Registry.INSTANCE.getEPackage("com.ibm.teami.scm") : new ScmiPackageImpl());

        // Set before the contents are built, so a call to init() that re-enters during the steps
        // below takes the early return instead of starting a second build.
        isInited = true;

        // Touching ScmPackage.eINSTANCE loads that package first, because
        // initializePackageContents looks up the "com.ibm.team.scm" package to type the folder
        // reference.
        ScmPackage.eINSTANCE.eClass();

        // Creation must come before initialization, since initialization reaches features through
        // the index-based getters that read the lists filled here.
        theScmiPackage.createPackageContents();

        theScmiPackage.initializePackageContents();

        // Marks the finished model as frozen, so this is the last change init() makes to it.
        theScmiPackage.freeze();

        return theScmiPackage;
    }

    @Override
    public EClass getWorkspaceI() {
        return workspaceIEClass;
    }

    @Override
    public EAttribute getWorkspaceI_AutoLoad() {
        // The index is the feature's position in creation order; autoLoad is the first feature
        // created for WorkspaceI, so it sits at index 0.
        return (EAttribute)workspaceIEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EReference getWorkspaceI_AutoLoadConnectionInfo() {
        return (EReference)workspaceIEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EReference getWorkspaceI_ProjectToLibraryMaps() {
        // Index 2 is the third feature created for WorkspaceI, the second createEReference call,
        // which initializePackageContents names projectToLibraryMaps.
        return (EReference)workspaceIEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EAttribute getWorkspaceI_WorkspaceId() {
        return (EAttribute)workspaceIEClass.getEStructuralFeatures().get(3);
    }

    @Override
    public EClass getWorkspaceIHandle() {
        return workspaceIHandleEClass;
    }

    @Override
    public EClass getWorkspaceIHandleFacade() {
        return workspaceIHandleFacadeEClass;
    }

    @Override
    public EClass getWorkspaceIFacade() {
        return workspaceIFacadeEClass;
    }

    @Override
    public EClass getProjectToLibraryMap() {
        return projectToLibraryMapEClass;
    }

    @Override
    public EReference getProjectToLibraryMap_Folder() {
        // Each ProjectToLibraryMap getter depends on creation order: folder was created first (a
        // reference) and library second (an attribute), so swapping those calls would make the
        // casts here fail.
        return (EReference)projectToLibraryMapEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getProjectToLibraryMap_Library() {
        return (EAttribute)projectToLibraryMapEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EClass getProjectToLibraryMapHandle() {
        return projectToLibraryMapHandleEClass;
    }

    @Override
    public EClass getProjectToLibraryMapHandleFacade() {
        return projectToLibraryMapHandleFacadeEClass;
    }

    @Override
    public EClass getProjectToLibraryMapFacade() {
        return projectToLibraryMapFacadeEClass;
    }

    @Override
    public EClass getAutoLoadConnectionInfo() {
        return autoLoadConnectionInfoEClass;
    }

    @Override
    public EAttribute getAutoLoadConnectionInfo_Hostname() {
        // AutoLoadConnectionInfo has three attributes created in the order hostname, userName,
        // password, which gives indices 0, 1 and 2.
        return (EAttribute)autoLoadConnectionInfoEClass.getEStructuralFeatures().get(0);
    }

    @Override
    public EAttribute getAutoLoadConnectionInfo_UserName() {
        return (EAttribute)autoLoadConnectionInfoEClass.getEStructuralFeatures().get(1);
    }

    @Override
    public EAttribute getAutoLoadConnectionInfo_Password() {
        return (EAttribute)autoLoadConnectionInfoEClass.getEStructuralFeatures().get(2);
    }

    @Override
    public EClass getAutoLoadConnectionInfoHandle() {
        return autoLoadConnectionInfoHandleEClass;
    }

    @Override
    public EClass getAutoLoadConnectionInfoHandleFacade() {
        return autoLoadConnectionInfoHandleFacadeEClass;
    }

    @Override
    public EClass getAutoLoadConnectionInfoFacade() {
        return autoLoadConnectionInfoFacadeEClass;
    }

    @Override
    public ScmiFactory getScmiFactory() {
        // Casts the factory that the constructor passed to EPackageImpl.
        return (ScmiFactory)getEFactoryInstance();
    }

    /**
     * Guards createPackageContents so that a second call adds no duplicate features.
     */
    private boolean isCreated = false;

    /**
     * Creates each class with its class id and each feature with its feature id, without names or
     * types; those are filled in by initializePackageContents.
     */
    public void createPackageContents() {
        if (isCreated) return;
        isCreated = true;

        // For WorkspaceI the four features come out as attribute, reference, reference, attribute,
        // matching getter indices 0 to 3; for example, getWorkspaceI_WorkspaceId reads index 3,
        // the attribute created with id 20.
        workspaceIEClass = createEClass(0);
        createEAttribute(workspaceIEClass, 17);
        createEReference(workspaceIEClass, 18);
        createEReference(workspaceIEClass, 19);
        createEAttribute(workspaceIEClass, 20);

        // The handle and facade classes get no features of their own; they add only supertypes and
        // annotations later.
        workspaceIHandleEClass = createEClass(1);

        workspaceIHandleFacadeEClass = createEClass(2);

        workspaceIFacadeEClass = createEClass(3);

        projectToLibraryMapEClass = createEClass(4);
        // The feature ids restart at 17 for every class, since they are per-class ids, not
        // package-wide.
        createEReference(projectToLibraryMapEClass, 17);
        createEAttribute(projectToLibraryMapEClass, 18);

        projectToLibraryMapHandleEClass = createEClass(5);

        projectToLibraryMapHandleFacadeEClass = createEClass(6);

        projectToLibraryMapFacadeEClass = createEClass(7);

        autoLoadConnectionInfoEClass = createEClass(8);
        createEAttribute(autoLoadConnectionInfoEClass, 17);
        createEAttribute(autoLoadConnectionInfoEClass, 18);
        createEAttribute(autoLoadConnectionInfoEClass, 19);

        autoLoadConnectionInfoHandleEClass = createEClass(9);

        autoLoadConnectionInfoHandleFacadeEClass = createEClass(10);

        autoLoadConnectionInfoFacadeEClass = createEClass(11);
    }

    /**
     * Guards initializePackageContents against running twice, which would add each supertype and
     * annotation a second time.
     */
    private boolean isInitialized = false;

    /**
     * Requires createPackageContents to have run first, because every init call below dereferences
     * the EClass fields and feature getters that method fills.
     */
    public void initializePackageContents() {
        if (isInitialized) return;
        isInitialized = true;

        // The package name and prefix are "scmi", while the namespace URI is "com.ibm.teami.scm",
        // the same key init() uses for registry lookups.
        setName("scmi");
        setNsPrefix("scmi");
        setNsURI("com.ibm.teami.scm");

        // Both lookups go through the global registry and are cast without a null check, so both
        // packages must be registered before this runs.
        RepositoryPackage theRepositoryPackage = (RepositoryPackage)EPackage.Registry.INSTANCE.getEPackage("com.ibm.team.repository");
        ScmPackage theScmPackage = (ScmPackage)EPackage.Registry.INSTANCE.getEPackage("com.ibm.team.scm");

        // Each concrete item class extends the repository SimpleItem plus its own handle class and
        // facade interface, so a WorkspaceI instance is also a WorkspaceIHandle and an
        // IWorkspaceI.
        workspaceIEClass.getESuperTypes().add(theRepositoryPackage.getSimpleItem());
        workspaceIEClass.getESuperTypes().add(this.getWorkspaceIHandle());
        workspaceIEClass.getESuperTypes().add(this.getWorkspaceIFacade());
        // Each handle class extends SimpleItemHandle and its handle facade, mirroring the item
        // chain one level down.
        workspaceIHandleEClass.getESuperTypes().add(theRepositoryPackage.getSimpleItemHandle());
        workspaceIHandleEClass.getESuperTypes().add(this.getWorkspaceIHandleFacade());
        projectToLibraryMapEClass.getESuperTypes().add(theRepositoryPackage.getSimpleItem());
        projectToLibraryMapEClass.getESuperTypes().add(this.getProjectToLibraryMapHandle());
        projectToLibraryMapEClass.getESuperTypes().add(this.getProjectToLibraryMapFacade());
        projectToLibraryMapHandleEClass.getESuperTypes().add(theRepositoryPackage.getSimpleItemHandle());
        projectToLibraryMapHandleEClass.getESuperTypes().add(this.getProjectToLibraryMapHandleFacade());
        autoLoadConnectionInfoEClass.getESuperTypes().add(theRepositoryPackage.getSimpleItem());
        autoLoadConnectionInfoEClass.getESuperTypes().add(this.getAutoLoadConnectionInfoHandle());
        autoLoadConnectionInfoEClass.getESuperTypes().add(this.getAutoLoadConnectionInfoFacade());
        autoLoadConnectionInfoHandleEClass.getESuperTypes().add(theRepositoryPackage.getSimpleItemHandle());
        autoLoadConnectionInfoHandleEClass.getESuperTypes().add(this.getAutoLoadConnectionInfoHandleFacade());

        // Concrete classes are neither abstract nor interfaces and use the instance class named
        // here, while the facade classes below are abstract interfaces bound to the public I*
        // types.
        initEClass(workspaceIEClass, WorkspaceI.class, "WorkspaceI", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // autoLoad is a required boolean with bounds 1..1 and the default literal "false".
        initEAttribute(getWorkspaceI_AutoLoad(), ecorePackage.getEBoolean(), "autoLoad", "false", 1, 1, WorkspaceI.class, false, false, true, true, false, true, false, false);
        // The connection-info reference is optional (0..1) and points at the handle facade type
        // rather than the full item, so a workspace stores a handle to it.
        initEReference(getWorkspaceI_AutoLoadConnectionInfo(), this.getAutoLoadConnectionInfoHandleFacade(), null, "autoLoadConnectionInfo", null, 0, 1, WorkspaceI.class, false, false, true, false, true, true, true, false, true);
        // The upper bound -1 makes projectToLibraryMaps a many-valued list of handle facades with
        // no fixed limit.
        initEReference(getWorkspaceI_ProjectToLibraryMaps(), this.getProjectToLibraryMapHandleFacade(), null, "projectToLibraryMaps", null, 0, -1, WorkspaceI.class, false, false, true, false, true, true, true, false, false);
        // workspaceId is typed with the repository UUID data type and is optional (0..1).
        initEAttribute(getWorkspaceI_WorkspaceId(), theRepositoryPackage.getUUID(), "workspaceId", null, 0, 1, WorkspaceI.class, false, false, true, true, false, true, false, true);

        initEClass(workspaceIHandleEClass, WorkspaceIHandle.class, "WorkspaceIHandle", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        initEClass(workspaceIHandleFacadeEClass, IWorkspaceIHandle.class, "WorkspaceIHandleFacade", IS_ABSTRACT, IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);

        initEClass(workspaceIFacadeEClass, IWorkspaceI.class, "WorkspaceIFacade", IS_ABSTRACT, IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);

        initEClass(projectToLibraryMapEClass, ProjectToLibraryMap.class, "ProjectToLibraryMap", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // The folder reference is required (1..1) and typed with the SCM package's folder handle
        // facade, which is why that package must be loaded first.
        initEReference(getProjectToLibraryMap_Folder(), theScmPackage.getFolderHandleFacade(), null, "folder", null, 1, 1, ProjectToLibraryMap.class, false, false, true, false, true, true, true, false, false);
        initEAttribute(getProjectToLibraryMap_Library(), ecorePackage.getEString(), "library", "null", 1, 1, ProjectToLibraryMap.class, false, false, true, true, false, true, false, false);

        initEClass(projectToLibraryMapHandleEClass, ProjectToLibraryMapHandle.class, "ProjectToLibraryMapHandle", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        initEClass(projectToLibraryMapHandleFacadeEClass, IProjectToLibraryMapHandle.class, "ProjectToLibraryMapHandleFacade", IS_ABSTRACT, IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);

        initEClass(projectToLibraryMapFacadeEClass, IProjectToLibraryMap.class, "ProjectToLibraryMapFacade", IS_ABSTRACT, IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);

        initEClass(autoLoadConnectionInfoEClass, AutoLoadConnectionInfo.class, "AutoLoadConnectionInfo", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
        // All three connection-info strings have bounds 1..1, so each is a required single value.
        initEAttribute(getAutoLoadConnectionInfo_Hostname(), ecorePackage.getEString(), "hostname", "null", 1, 1, AutoLoadConnectionInfo.class, false, false, true, true, false, true, false, false);
        initEAttribute(getAutoLoadConnectionInfo_UserName(), ecorePackage.getEString(), "userName", "null", 1, 1, AutoLoadConnectionInfo.class, false, false, true, true, false, true, false, false);
        initEAttribute(getAutoLoadConnectionInfo_Password(), ecorePackage.getEString(), "password", "null", 1, 1, AutoLoadConnectionInfo.class, false, false, true, true, false, true, false, false);

        initEClass(autoLoadConnectionInfoHandleEClass, AutoLoadConnectionInfoHandle.class, "AutoLoadConnectionInfoHandle", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

        initEClass(autoLoadConnectionInfoHandleFacadeEClass, IAutoLoadConnectionInfoHandle.class, "AutoLoadConnectionInfoHandleFacade", IS_ABSTRACT, IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);

        initEClass(autoLoadConnectionInfoFacadeEClass, IAutoLoadConnectionInfo.class, "AutoLoadConnectionInfoFacade", IS_ABSTRACT, IS_INTERFACE, !IS_GENERATED_INSTANCE_CLASS);

        // Creates the package resource under the namespace URI before the annotation methods
        // attach their entries.
        createResource("com.ibm.teami.scm");
        createTeamPackageAnnotations();
        createTeamClassAnnotations();
        createQueryablePropertyAnnotations();
        createTeamAttributeAnnotations();
        createTeamReferenceAnnotations();
    }

    /**
     * Adds one teamPackage annotation to the package itself, giving the client base package, an
     * empty prefix and the "common.internal" suffix, and asking that only queryable properties be
     * mapped to the database.
     */
    protected void createTeamPackageAnnotations() {
        String source = "teamPackage";
        addAnnotation
          (this,
           source,
           new String[] {
              "clientBasePackage", "com.ibm.teami",
              "clientPackagePrefix", "",
              "clientPackageSuffix", "common.internal",
              "dbMapQueryablePropertiesOnly", "true"
           });
    }

    /**
     * Every item class and its handle receive the same teamClass settings, including the same
     * indices string, while each facade receives only the name of the class it fronts.
     */
    protected void createTeamClassAnnotations() {
        String source = "teamClass";
        // The indices value names an index, then in braces the attribute it covers; here
        // WS_AUTOLOAD covers autoLoad.
        addAnnotation
          (workspaceIEClass,
           source,
           new String[] {
              "allowsStateExtensions", "false",
              "dbPersistable", "true",
              "hasHandle", "false",
              "indices", "WS_AUTOLOAD{autoLoad}",
              "queryModelVisibility", "DEFAULT"
           });
        addAnnotation
          (workspaceIHandleEClass,
           source,
           new String[] {
              "allowsStateExtensions", "false",
              "dbPersistable", "true",
              "hasHandle", "false",
              "indices", "WS_AUTOLOAD{autoLoad}",
              "queryModelVisibility", "DEFAULT"
           });
        // Facade annotations carry only facadeForClass, naming the concrete class that the facade
        // stands for.
        addAnnotation
          (workspaceIHandleFacadeEClass,
           source,
           new String[] {
              "facadeForClass", "WorkspaceIHandle"
           });
        addAnnotation
          (workspaceIFacadeEClass,
           source,
           new String[] {
              "facadeForClass", "WorkspaceI"
           });
        addAnnotation
          (projectToLibraryMapEClass,
           source,
           new String[] {
              "allowsStateExtensions", "false",
              "dbPersistable", "true",
              "hasHandle", "false",
              "indices", "WS_FOLDER{folder}",
              "queryModelVisibility", "DEFAULT"
           });
        addAnnotation
          (projectToLibraryMapHandleEClass,
           source,
           new String[] {
              "allowsStateExtensions", "false",
              "dbPersistable", "true",
              "hasHandle", "false",
              "indices", "WS_FOLDER{folder}",
              "queryModelVisibility", "DEFAULT"
           });
        addAnnotation
          (projectToLibraryMapHandleFacadeEClass,
           source,
           new String[] {
              "facadeForClass", "ProjectToLibraryMapHandle"
           });
        addAnnotation
          (projectToLibraryMapFacadeEClass,
           source,
           new String[] {
              "facadeForClass", "ProjectToLibraryMap"
           });
        // This indices string holds two entries separated by a semicolon, one on hostname and one
        // on userName; password gets no index.
        addAnnotation
          (autoLoadConnectionInfoEClass,
           source,
           new String[] {
              "allowsStateExtensions", "false",
              "dbPersistable", "true",
              "hasHandle", "false",
              "indices", "WS_HOSTNAME{hostname};WS_USERNAME{userName}",
              "queryModelVisibility", "DEFAULT"
           });
        addAnnotation
          (autoLoadConnectionInfoHandleEClass,
           source,
           new String[] {
              "allowsStateExtensions", "false",
              "dbPersistable", "true",
              "hasHandle", "false",
              "indices", "WS_HOSTNAME{hostname};WS_USERNAME{userName}",
              "queryModelVisibility", "DEFAULT"
           });
        addAnnotation
          (autoLoadConnectionInfoHandleFacadeEClass,
           source,
           new String[] {
              "facadeForClass", "AutoLoadConnectionInfoHandle"
           });
        addAnnotation
          (autoLoadConnectionInfoFacadeEClass,
           source,
           new String[] {
              "facadeForClass", "AutoLoadConnectionInfo"
           });
    }

    /**
     * Marks eight features as queryable and non-unique; workspaceId is the one feature in the
     * model left out.
     */
    protected void createQueryablePropertyAnnotations() {
        String source = "queryableProperty";
        addAnnotation
          (getWorkspaceI_AutoLoad(),
           source,
           new String[] {
              "unique", "false",
              "visibility", "default"
           });
        addAnnotation
          (getWorkspaceI_AutoLoadConnectionInfo(),
           source,
           new String[] {
              "unique", "false",
              "visibility", "DEFAULT"
           });
        addAnnotation
          (getWorkspaceI_ProjectToLibraryMaps(),
           source,
           new String[] {
              "unique", "false",
              "visibility", "DEFAULT"
           });
        addAnnotation
          (getProjectToLibraryMap_Folder(),
           source,
           new String[] {
              "unique", "false",
              "visibility", "DEFAULT"
           });
        addAnnotation
          (getProjectToLibraryMap_Library(),
           source,
           new String[] {
              "unique", "false",
              "visibility", "default"
           });
        addAnnotation
          (getAutoLoadConnectionInfo_Hostname(),
           source,
           new String[] {
              "unique", "false",
              "visibility", "default"
           });
        addAnnotation
          (getAutoLoadConnectionInfo_UserName(),
           source,
           new String[] {
              "unique", "false",
              "visibility", "default"
           });
        addAnnotation
          (getAutoLoadConnectionInfo_Password(),
           source,
           new String[] {
              "unique", "false",
              "visibility", "default"
           });
    }

    /**
     * Only the three references receive teamReference settings, each with a MEDIUM minimum
     * retrieval profile and no member reuse.
     */
    protected void createTeamReferenceAnnotations() {
        String source = "teamReference";
        addAnnotation
          (getWorkspaceI_AutoLoadConnectionInfo(),
           source,
           new String[] {
              "belongsToHandle", "false",
              "dbReuseMembers", "false",
              "forceNonHandleType", "false",
              "minRetrievalProfile", "MEDIUM"
           });
        addAnnotation
          (getWorkspaceI_ProjectToLibraryMaps(),
           source,
           new String[] {
              "belongsToHandle", "false",
              "dbReuseMembers", "false",
              "forceNonHandleType", "false",
              "minRetrievalProfile", "MEDIUM"
           });
        addAnnotation
          (getProjectToLibraryMap_Folder(),
           source,
           new String[] {
              "belongsToHandle", "false",
              "dbReuseMembers", "false",
              "forceNonHandleType", "false",
              "minRetrievalProfile", "MEDIUM"
           });
    }

    /**
     * The five string and boolean attributes get SMALL string sizing and are not ids; workspaceId
     * again receives no entry here.
     */
    protected void createTeamAttributeAnnotations() {
        String source = "teamAttribute";
        addAnnotation
          (getWorkspaceI_AutoLoad(),
           source,
           new String[] {
              "belongsToHandle", "false",
              "dbStringSize", "SMALL",
              "id", "false",
              "minRetrievalProfile", "MEDIUM"
           });
        addAnnotation
          (getProjectToLibraryMap_Library(),
           source,
           new String[] {
              "belongsToHandle", "false",
              "dbStringSize", "SMALL",
              "id", "false",
              "minRetrievalProfile", "MEDIUM"
           });
        addAnnotation
          (getAutoLoadConnectionInfo_Hostname(),
           source,
           new String[] {
              "belongsToHandle", "false",
              "dbStringSize", "SMALL",
              "id", "false",
              "minRetrievalProfile", "MEDIUM"
           });
        addAnnotation
          (getAutoLoadConnectionInfo_UserName(),
           source,
           new String[] {
              "belongsToHandle", "false",
              "dbStringSize", "SMALL",
              "id", "false",
              "minRetrievalProfile", "MEDIUM"
           });
        addAnnotation
          (getAutoLoadConnectionInfo_Password(),
           source,
           new String[] {
              "belongsToHandle", "false",
              "dbStringSize", "SMALL",
              "id", "false",
              "minRetrievalProfile", "MEDIUM"
           });
    }
}
