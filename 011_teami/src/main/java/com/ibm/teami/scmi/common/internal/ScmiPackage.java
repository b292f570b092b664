package com.ibm.teami.scmi.common.internal;

import com.ibm.teami.scmi.common.internal.impl.ScmiPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface ScmiPackage extends EPackage {
	public static final String eNAME = "scmi";

	public static final String eNS_URI = "com.ibm.teami.scm";

	String eNS_PREFIX = "scmi"; //$NON-NLS-1$


	static final ScmiPackage eINSTANCE = ScmiPackageImpl.init();

	static final int WORKSPACE_I = 0;

	static final int WORKSPACE_I__STATE_ID = 0;

	static final int WORKSPACE_I__ITEM_ID = 1;

	static final int WORKSPACE_I__ORIGIN = 2;

	static final int WORKSPACE_I__IMMUTABLE = 3;

	static final int WORKSPACE_I__CONTEXT_ID = 4;

	static final int WORKSPACE_I__MODIFIED = 5;

	static final int WORKSPACE_I__MODIFIED_BY = 6;

	static final int WORKSPACE_I__WORKING_COPY = 7;

	static final int WORKSPACE_I__STRING_EXTENSIONS = 8;

	static final int WORKSPACE_I__INT_EXTENSIONS = 9;

	static final int WORKSPACE_I__BOOLEAN_EXTENSIONS = 10;

	static final int WORKSPACE_I__TIMESTAMP_EXTENSIONS = 11;

	static final int WORKSPACE_I__LONG_EXTENSIONS = 12;

	static final int WORKSPACE_I__LARGE_STRING_EXTENSIONS = 13;

	static final int WORKSPACE_I__MEDIUM_STRING_EXTENSIONS = 14;

	static final int WORKSPACE_I__BIG_DECIMAL_EXTENSIONS = 15;

	static final int WORKSPACE_I__PREDECESSOR = 16;
	
	static final int WORKSPACE_I__AUTO_LOAD = 17;
	
	static final int WORKSPACE_I__AUTO_LOAD_CONNECTION_INFO = 18;
	
	static final int WORKSPACE_I__PROJECT_TO_LIBRARY_MAPS = 19;
	
	static final int WORKSPACE_I__WORKSPACE_ID = 20;
	
	static final int WORKSPACE_I_FEATURE_COUNT = 21;
	
	static final int WORKSPACE_IHANDLE = 1;
	
	static final int WORKSPACE_IHANDLE__STATE_ID = 0;
	
	static final int WORKSPACE_IHANDLE__ITEM_ID = 1;
	
	static final int WORKSPACE_IHANDLE__ORIGIN = 2;
	
	static final int WORKSPACE_IHANDLE__IMMUTABLE = 3;
	
	static final int WORKSPACE_IHANDLE_FEATURE_COUNT = 4;
	
	static final int WORKSPACE_IHANDLE_FACADE = 2;
	
	static final int WORKSPACE_IHANDLE_FACADE_FEATURE_COUNT = 0;
	
	static final int WORKSPACE_IFACADE = 3;
	
	static final int WORKSPACE_IFACADE_FEATURE_COUNT = 0;
	
	static final int PROJECT_TO_LIBRARY_MAP = 4;
	
	static final int PROJECT_TO_LIBRARY_MAP__STATE_ID = 0;
	
	static final int PROJECT_TO_LIBRARY_MAP__ITEM_ID = 1;
	
	static final int PROJECT_TO_LIBRARY_MAP__ORIGIN = 2;
	
	static final int PROJECT_TO_LIBRARY_MAP__IMMUTABLE = 3;
	
	static final int PROJECT_TO_LIBRARY_MAP__CONTEXT_ID = 4;
	
	static final int PROJECT_TO_LIBRARY_MAP__MODIFIED = 5;
	
	static final int PROJECT_TO_LIBRARY_MAP__MODIFIED_BY = 6;
	
	static final int PROJECT_TO_LIBRARY_MAP__WORKING_COPY = 7;
	
	static final int PROJECT_TO_LIBRARY_MAP__STRING_EXTENSIONS = 8;
	
	static final int PROJECT_TO_LIBRARY_MAP__INT_EXTENSIONS = 9;
	
	static final int PROJECT_TO_LIBRARY_MAP__BOOLEAN_EXTENSIONS = 10;
	
	static final int PROJECT_TO_LIBRARY_MAP__TIMESTAMP_EXTENSIONS = 11;
	
	static final int PROJECT_TO_LIBRARY_MAP__LONG_EXTENSIONS = 12;
	
	static final int PROJECT_TO_LIBRARY_MAP__LARGE_STRING_EXTENSIONS = 13;
	
	static final int PROJECT_TO_LIBRARY_MAP__MEDIUM_STRING_EXTENSIONS = 14;
	
	static final int PROJECT_TO_LIBRARY_MAP__BIG_DECIMAL_EXTENSIONS = 15;
	
	static final int PROJECT_TO_LIBRARY_MAP__PREDECESSOR = 16;
	
	static final int PROJECT_TO_LIBRARY_MAP__FOLDER = 17;
	
	static final int PROJECT_TO_LIBRARY_MAP__LIBRARY = 18;
	
	static final int PROJECT_TO_LIBRARY_MAP_FEATURE_COUNT = 19;
	
	static final int PROJECT_TO_LIBRARY_MAP_HANDLE = 5;
	
	static final int PROJECT_TO_LIBRARY_MAP_HANDLE__STATE_ID = 0;
	
	static final int PROJECT_TO_LIBRARY_MAP_HANDLE__ITEM_ID = 1;
	
	static final int PROJECT_TO_LIBRARY_MAP_HANDLE__ORIGIN = 2;
	
	static final int PROJECT_TO_LIBRARY_MAP_HANDLE__IMMUTABLE = 3;
	
	static final int PROJECT_TO_LIBRARY_MAP_HANDLE_FEATURE_COUNT = 4;
	
	static final int PROJECT_TO_LIBRARY_MAP_HANDLE_FACADE = 6;
	
	static final int PROJECT_TO_LIBRARY_MAP_HANDLE_FACADE_FEATURE_COUNT = 0;
	
	static final int PROJECT_TO_LIBRARY_MAP_FACADE = 7;
	
	static final int PROJECT_TO_LIBRARY_MAP_FACADE_FEATURE_COUNT = 0;
	
	static final int AUTO_LOAD_CONNECTION_INFO = 8;
	
	static final int AUTO_LOAD_CONNECTION_INFO__STATE_ID = 0;
	
	static final int AUTO_LOAD_CONNECTION_INFO__ITEM_ID = 1;
	
	static final int AUTO_LOAD_CONNECTION_INFO__ORIGIN = 2;
	
	static final int AUTO_LOAD_CONNECTION_INFO__IMMUTABLE = 3;
	
	static final int AUTO_LOAD_CONNECTION_INFO__CONTEXT_ID = 4;
	
	static final int AUTO_LOAD_CONNECTION_INFO__MODIFIED = 5;
	
	static final int AUTO_LOAD_CONNECTION_INFO__MODIFIED_BY = 6;
	
	static final int AUTO_LOAD_CONNECTION_INFO__WORKING_COPY = 7;
	
	static final int AUTO_LOAD_CONNECTION_INFO__STRING_EXTENSIONS = 8;
	
	static final int AUTO_LOAD_CONNECTION_INFO__INT_EXTENSIONS = 9;
	
	static final int AUTO_LOAD_CONNECTION_INFO__BOOLEAN_EXTENSIONS = 10;
	
	static final int AUTO_LOAD_CONNECTION_INFO__TIMESTAMP_EXTENSIONS = 11;
	
	static final int AUTO_LOAD_CONNECTION_INFO__LONG_EXTENSIONS = 12;
	
	static final int AUTO_LOAD_CONNECTION_INFO__LARGE_STRING_EXTENSIONS = 13;
	
	static final int AUTO_LOAD_CONNECTION_INFO__MEDIUM_STRING_EXTENSIONS = 14;
	
	static final int AUTO_LOAD_CONNECTION_INFO__BIG_DECIMAL_EXTENSIONS = 15;
	
	static final int AUTO_LOAD_CONNECTION_INFO__PREDECESSOR = 16;
	
	static final int AUTO_LOAD_CONNECTION_INFO__HOSTNAME = 17;
	
	static final int AUTO_LOAD_CONNECTION_INFO__USER_NAME = 18;
	
	static final int AUTO_LOAD_CONNECTION_INFO__PASSWORD = 19;
	
	static final int AUTO_LOAD_CONNECTION_INFO_FEATURE_COUNT = 20;
	
	static final int AUTO_LOAD_CONNECTION_INFO_HANDLE = 9;
	
	static final int AUTO_LOAD_CONNECTION_INFO_HANDLE__STATE_ID = 0;
	
	static final int AUTO_LOAD_CONNECTION_INFO_HANDLE__ITEM_ID = 1;
	
	static final int AUTO_LOAD_CONNECTION_INFO_HANDLE__ORIGIN = 2;
	
	static final int AUTO_LOAD_CONNECTION_INFO_HANDLE__IMMUTABLE = 3;
	
	static final int AUTO_LOAD_CONNECTION_INFO_HANDLE_FEATURE_COUNT = 4;
	
	static final int AUTO_LOAD_CONNECTION_INFO_HANDLE_FACADE = 10;
	
	static final int AUTO_LOAD_CONNECTION_INFO_HANDLE_FACADE_FEATURE_COUNT = 0;
	
	
	static final int AUTO_LOAD_CONNECTION_INFO_FACADE = 11;
	
	static final int AUTO_LOAD_CONNECTION_INFO_FACADE_FEATURE_COUNT = 0;
	
	EClass getWorkspaceI();
		
	EAttribute getWorkspaceI_AutoLoad();

	EReference getWorkspaceI_AutoLoadConnectionInfo();
	
	EReference getWorkspaceI_ProjectToLibraryMaps();
	
	EAttribute getWorkspaceI_WorkspaceId();
	
	EClass getWorkspaceIHandle();
	
	EClass getWorkspaceIHandleFacade();
	
	EClass getWorkspaceIFacade();
	
	
	EClass getProjectToLibraryMap();
	
	EReference getProjectToLibraryMap_Folder();
	
	EAttribute getProjectToLibraryMap_Library();
			
	EClass getProjectToLibraryMapHandle();
					
	EClass getProjectToLibraryMapHandleFacade();
			
	EClass getProjectToLibraryMapFacade();
	
	
	EClass getAutoLoadConnectionInfo();		
	
	EAttribute getAutoLoadConnectionInfo_Hostname();

	EAttribute getAutoLoadConnectionInfo_UserName();

	EAttribute getAutoLoadConnectionInfo_Password();
	
	EClass getAutoLoadConnectionInfoHandle();
	
	EClass getAutoLoadConnectionInfoHandleFacade();
	
	EClass getAutoLoadConnectionInfoFacade();
	
	ScmiFactory getScmiFactory();
	
	public interface Literals
	{
		/**
		 * The meta object literal for the '{@link com.ibm.teami.scmi.common.internal.impl.WorkspaceIImpl <em>Workspace I</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.teami.scmi.common.internal.impl.WorkspaceIImpl
		 * @see com.ibm.teami.scmi.common.internal.impl.ScmiPackageImpl#getWorkspaceI()
		 * @generated
		 */
		static final EClass WORKSPACE_I = ScmiPackage.eINSTANCE.getWorkspaceI();

		/**
		 * The meta object literal for the '<em><b>Auto Load</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		static final EAttribute WORKSPACE_I__AUTO_LOAD = ScmiPackage.eINSTANCE.getWorkspaceI_AutoLoad();

		/**
		 * The meta object literal for the '<em><b>Auto Load Connection Info</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		static final EReference WORKSPACE_I__AUTO_LOAD_CONNECTION_INFO = ScmiPackage.eINSTANCE.getWorkspaceI_AutoLoadConnectionInfo();
		
		
		/**
		 * The meta object literal for the '<em><b>Project To Library Maps</b></em>' reference list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		static final EReference WORKSPACE_I__PROJECT_TO_LIBRARY_MAPS = ScmiPackage.eINSTANCE.getWorkspaceI_ProjectToLibraryMaps();

		
		/**
		 * The meta object literal for the '<em><b>Workspace Id</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		static final EAttribute WORKSPACE_I__WORKSPACE_ID = ScmiPackage.eINSTANCE.getWorkspaceI_WorkspaceId();


		/**
		 * The meta object literal for the '<em>Workspace I Handle</em>' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.teami.scmi.common.internal.impl.WorkspaceIHandleImpl
		 * @see com.ibm.teami.scmi.common.internal.impl.ScmiPackageImpl#getWorkspaceIHandle()
		 * @generated
		 */		
		static final EClass WORKSPACE_IHANDLE = ScmiPackage.eINSTANCE.getWorkspaceIHandle();

		/**
		 * The meta object literal for the '{@link com.ibm.teami.scmi.common.internal.impl.WorkspaceIHandleFacadeImpl <em>Workspace</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.teami.scmi.common.internal.impl.WorkspaceIHandleFacadeImpl
		 * @see com.ibm.teami.scmi.common.internal.impl.ScmiPackageImpl#getWorkspaceIHandleFacade()
		 * @generated
		 */
		static final EClass WORKSPACE_IHANDLE_FACADE = ScmiPackage.eINSTANCE.getWorkspaceIHandleFacade();
		
		/**
		 * The meta object literal for the '{@link com.ibm.teami.scmi.common.internal.impl.WorkspaceIFacadeImpl <em>Workspace</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.teami.scmi.common.internal.impl.WorkspaceIFacadeImpl
		 * @see com.ibm.teami.scmi.common.internal.impl.ScmiPackageImpl#getWorkspaceIFacade()
		 * @generated
		 */
		static final EClass WORKSPACE_IFACADE = ScmiPackage.eINSTANCE.getWorkspaceIFacade();
		
		
		/**
		 * The meta object literal for the '{@link com.ibm.teami.scmi.common.internal.impl.ProjectToLibraryMapImpl <em>Project To Library Map</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.teami.scmi.common.internal.impl.ProjectToLibraryMapImpl
		 * @see com.ibm.teami.scmi.common.internal.impl.ScmiPackageImpl#getProjectToLibraryMap()
		 * @generated
		 */
		static final EClass PROJECT_TO_LIBRARY_MAP = ScmiPackage.eINSTANCE.getProjectToLibraryMap();

		/**
		 * The meta object literal for the '<em><b>Folder</b></em>' reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		static final EReference PROJECT_TO_LIBRARY_MAP__FOLDER = ScmiPackage.eINSTANCE.getProjectToLibraryMap_Folder();

		/**
		 * The meta object literal for the '<em><b>Library</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		static final EAttribute PROJECT_TO_LIBRARY_MAP__LIBRARY = ScmiPackage.eINSTANCE.getProjectToLibraryMap_Library();

		/**
		 * The meta object literal for the '<em>Project To Library Map Handle</em>' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.teami.scmi.common.internal.impl.ProjectToLibraryMapHandleImpl
		 * @see com.ibm.teami.scmi.common.internal.impl.ScmiPackageImpl#getProjectToLibraryMapHandle()
		 * @generated
		 */		
		static final EClass PROJECT_TO_LIBRARY_MAP_HANDLE = ScmiPackage.eINSTANCE.getProjectToLibraryMapHandle();
		
		/**
		 * The meta object literal for the '{@link com.ibm.teami.scmi.common.internal.impl.ProjectToLibraryMapHandleFacadeImpl <em>Project To Library Map</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.teami.scmi.common.internal.impl.ProjectToLibraryMapHandleFacadeImpl
		 * @see com.ibm.teami.scmi.common.internal.impl.ScmiPackageImpl#getProjectToLibraryMapHandleFacade()
		 * @generated
		 */
		static final EClass PROJECT_TO_LIBRARY_MAP_HANDLE_FACADE = ScmiPackage.eINSTANCE.getProjectToLibraryMapHandleFacade();
		
		/**
		 * The meta object literal for the '{@link com.ibm.teami.scmi.common.internal.impl.ProjectToLibraryMapFacadeImpl <em>Project To Library Map</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.teami.scmi.common.internal.impl.ProjectToLibraryMapFacadeImpl
		 * @see com.ibm.teami.scmi.common.internal.impl.ScmiPackageImpl#getProjectToLibraryMapFacade()
		 * @generated
		 */
		static final EClass PROJECT_TO_LIBRARY_MAP_FACADE = ScmiPackage.eINSTANCE.getProjectToLibraryMapFacade();
	
		
		/**
		 * The meta object literal for the '{@link com.ibm.teami.scmi.common.internal.impl.AutoLoadConnectionInfoImpl <em>Auto Load Connection Info</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.teami.scmi.common.internal.impl.AutoLoadConnectionInfoImpl
		 * @see com.ibm.teami.scmi.common.internal.impl.ScmiPackageImpl#getAutoLoadConnectionInfo()
		 * @generated
		 */		
		static final EClass AUTO_LOAD_CONNECTION_INFO = ScmiPackage.eINSTANCE.getAutoLoadConnectionInfo();
		
		/**
		 * The meta object literal for the '<em><b>Hostname</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		static final EAttribute AUTO_LOAD_CONNECTION_INFO__HOSTNAME = ScmiPackage.eINSTANCE.getAutoLoadConnectionInfo_Hostname();
		
		/**
		 * The meta object literal for the '<em><b>User Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		static final EAttribute AUTO_LOAD_CONNECTION_INFO__USER_NAME = ScmiPackage.eINSTANCE.getAutoLoadConnectionInfo_UserName();
		
		/**
		 * The meta object literal for the '<em><b>Password</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		static final EAttribute AUTO_LOAD_CONNECTION_INFO__PASSWORD = ScmiPackage.eINSTANCE.getAutoLoadConnectionInfo_Password();
		
		/**
		 * The meta object literal for the '<em>Auto Load Connection Info Handle</em>' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.teami.scmi.common.internal.impl.AutoLoadConnectionInfoHandleImpl
		 * @see com.ibm.teami.scmi.common.internal.impl.ScmiPackageImpl#getAutoLoadConnectionInfoHandle()
		 * @generated
		 */		
		static final EClass AUTO_LOAD_CONNECTION_INFO_HANDLE = ScmiPackage.eINSTANCE.getAutoLoadConnectionInfoHandle();
		
		/**
		 * The meta object literal for the '{@link com.ibm.teami.scmi.common.internal.impl.AutoLoadConnectionInfoHandleFacadeImpl <em>Auto Load Connection Info</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.teami.scmi.common.internal.impl.AutoLoadConnectionInfoHandleFacadeImpl
		 * @see com.ibm.teami.scmi.common.internal.impl.ScmiPackageImpl#getAutoLoadConnectionInfoHandleFacade()
		 * @generated
		 */
		static final EClass AUTO_LOAD_CONNECTION_INFO_HANDLE_FACADE = ScmiPackage.eINSTANCE.getAutoLoadConnectionInfoHandleFacade();
		
		/**
		 * The meta object literal for the '{@link com.ibm.teami.scmi.common.internal.impl.AutoLoadConnectionInfoFacadeImpl <em>Auto Load Connection Info</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.teami.scmi.common.internal.impl.AutoLoadConnectionInfoFacadeImpl
		 * @see com.ibm.teami.scmi.common.internal.impl.ScmiPackageImpl#getAutoLoadConnectionInfoFacade()
		 * @generated
		 */
		static final EClass AUTO_LOAD_CONNECTION_INFO_FACADE = ScmiPackage.eINSTANCE.getAutoLoadConnectionInfoFacade();
	}
}
