package com.ibm.teami.scmi.common.internal.impl;

import com.ibm.teami.scmi.common.internal.AutoLoadConnectionInfo;
import com.ibm.teami.scmi.common.internal.AutoLoadConnectionInfoHandle;
import com.ibm.teami.scmi.common.internal.ProjectToLibraryMap;
import com.ibm.teami.scmi.common.internal.ProjectToLibraryMapHandle;
import com.ibm.teami.scmi.common.internal.ScmiFactory;
import com.ibm.teami.scmi.common.internal.ScmiPackage;
import com.ibm.teami.scmi.common.internal.WorkspaceI;
import com.ibm.teami.scmi.common.internal.WorkspaceIHandle;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model <b>Factory</b>.
 * <!-- end-user-doc -->
 * @generated
 */
public class ScmiFactoryImpl extends EFactoryImpl implements ScmiFactory {
	/**
	 * Creates the default factory implementation.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static ScmiFactory init() {
		try {
			ScmiFactory theScmiFactory = (ScmiFactory)EPackage.Registry.INSTANCE.getEFactory("com.ibm.teami.scm"); 
			if (theScmiFactory != null) {
				return theScmiFactory;
			}
		}
		catch (Exception exception) {
			EcorePlugin.INSTANCE.log(exception);
		}
		return new ScmiFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ScmiFactoryImpl() {
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public EObject create(EClass eClass) {
		switch (eClass.getClassifierID()) {
			case 0: return (EObject)createWorkspaceI();
			case 1: return (EObject)createWorkspaceIHandle();
			case 4: return (EObject)createProjectToLibraryMap();
			case 5: return (EObject)createProjectToLibraryMapHandle();
			case 8: return (EObject)createAutoLoadConnectionInfo();
			case 9: return (EObject)createAutoLoadConnectionInfoHandle();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public WorkspaceI createWorkspaceI() {
		WorkspaceIImpl workspaceI = new WorkspaceIImpl();
		return workspaceI;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public WorkspaceIHandle createWorkspaceIHandle() {
		WorkspaceIHandleImpl workspaceIHandle = new WorkspaceIHandleImpl();
		return workspaceIHandle;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ProjectToLibraryMap createProjectToLibraryMap() {
		ProjectToLibraryMapImpl projectToLibraryMap = new ProjectToLibraryMapImpl();
		return projectToLibraryMap;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ProjectToLibraryMapHandle createProjectToLibraryMapHandle() {
		ProjectToLibraryMapHandleImpl projectToLibraryMapHandle = new ProjectToLibraryMapHandleImpl();
		return projectToLibraryMapHandle;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public AutoLoadConnectionInfo createAutoLoadConnectionInfo() {
		AutoLoadConnectionInfoImpl autoLoadConnectionInfo = new AutoLoadConnectionInfoImpl();
		return autoLoadConnectionInfo;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public AutoLoadConnectionInfoHandle createAutoLoadConnectionInfoHandle() {
		AutoLoadConnectionInfoHandleImpl autoLoadConnectionInfoHandle = new AutoLoadConnectionInfoHandleImpl();
		return autoLoadConnectionInfoHandle;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public ScmiPackage getScmiPackage() {
		return (ScmiPackage)getEPackage();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public static ScmiPackage getPackage() {
		return ScmiPackage.eINSTANCE;
	}

} //ScmiFactoryImpl
