package com.ibm.teami.scmi.common.internal;

import com.ibm.teami.scmi.common.internal.impl.ScmiFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * <!-- begin-user-doc -->
 * The <b>Factory</b> for the model.
 * It provides a create method for each non-abstract class of the model.
 * <!-- end-user-doc -->
 * @see com.ibm.teami.scmi.common.internal.ScmiPackage
 * @generated
 */
public interface ScmiFactory extends EFactory {
	
	/**
	 * The singleton instance of the factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	ScmiFactory eINSTANCE = ScmiFactoryImpl.init();

	/**
	 * Returns a new object of class '<em>Workspace I</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Workspace I</em>'.
	 * @generated
	 */
	WorkspaceI createWorkspaceI();

	/**
	 * Returns a new object of class '<em>Workspace I Handle</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Workspace I Handle</em>'.
	 * @generated
	 */
	WorkspaceIHandle createWorkspaceIHandle();

	/**
	 * Returns a new object of class '<em>Project To Library Map</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Project To Library Map</em>'.
	 * @generated
	 */
	ProjectToLibraryMap createProjectToLibraryMap();

	/**
	 * Returns a new object of class '<em>Project To Library Map Handle</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Project To Library Map Handle</em>'.
	 * @generated
	 */
	ProjectToLibraryMapHandle createProjectToLibraryMapHandle();

	/**
	 * Returns a new object of class '<em>Auto Load Connection Info</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Auto Load Connection Info</em>'.
	 * @generated
	 */
	AutoLoadConnectionInfo createAutoLoadConnectionInfo();

	/**
	 * Returns a new object of class '<em>Auto Load Connection Info Handle</em>'.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return a new object of class '<em>Auto Load Connection Info Handle</em>'.
	 * @generated
	 */
	AutoLoadConnectionInfoHandle createAutoLoadConnectionInfoHandle()
	;

	/**
	 * Returns the package supported by this factory.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @return the package supported by this factory.
	 * @generated
	 */
	ScmiPackage getScmiPackage();

} // ScmiFactory
