package com.ibm.teami.scmi.common.internal.util;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.IManagedItem;
import com.ibm.team.repository.common.IManagedItemHandle;
import com.ibm.team.repository.common.ISimpleItem;
import com.ibm.team.repository.common.ISimpleItemHandle;
import com.ibm.team.repository.common.model.Item;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.repository.common.model.ManagedItem;
import com.ibm.team.repository.common.model.ManagedItemHandle;
import com.ibm.team.repository.common.model.SimpleItem;
import com.ibm.team.repository.common.model.SimpleItemHandle;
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
import com.ibm.teami.scmi.common.internal.ScmiPackage;
import com.ibm.teami.scmi.common.internal.WorkspaceI;
import com.ibm.teami.scmi.common.internal.WorkspaceIHandle;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * The <b>Adapter Factory</b> for the model.
 * It provides an adapter <code>createXXX</code> method for each class of the model.
 * <!-- end-user-doc --> <!-- begin-model-doc -->
 * ScmiAdapterFactory
 * <!-- end-model-doc -->
 * 
 * @see com.ibm.teami.scmi.common.internal.ScmiPackage
 * @generated
 */
public class ScmiAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package
	 * <!-- begin-user-doc -->
	 * Do not reference this instance unless absolutely necessary.
	 * Use the EPackage registry to obtain instances of EClass objects.
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected static ScmiPackage modelPackage;
	
	/**
	 * Creates an instance of the adapter factory.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public ScmiAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = ScmiPackage.eINSTANCE;
		}
	}
	
	/**
	 * Returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc --> This implementation returns <code>true</code> if the object is either the model's package or is an
	 * instance object of the model. <!-- end-user-doc -->
	 * 
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		} else if (object instanceof EObject) {
			if (((EObject) object).eClass().getEPackage() == modelPackage) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * The switch that delegates to the <code>createXXX</code> methods.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	protected ScmiSwitch modelSwitch = new ScmiSwitch() {
		public Object caseWorkspaceI(WorkspaceI object) {
			return createWorkspaceIAdapter();
		}
		
		public Object caseWorkspaceIHandle(WorkspaceIHandle object) {
			return createWorkspaceIHandleAdapter();
		}
		
		public Object caseWorkspaceIHandleFacade(IWorkspaceIHandle object) {
			return createWorkspaceIHandleFacadeAdapter();
		}
		
		public Object caseWorkspaceIFacade(IWorkspaceI object) {
			return createWorkspaceIFacadeAdapter();
		}
		
		public Object caseProjectToLibraryMap(ProjectToLibraryMap object) {
			return createProjectToLibraryMapAdapter();
		}
		
		public Object caseProjectToLibraryMapHandle(ProjectToLibraryMapHandle object) {
			return createProjectToLibraryMapHandleAdapter();
		}
		
		public Object caseProjectToLibraryMapHandleFacade(IProjectToLibraryMapHandle object) {
			return createProjectToLibraryMapHandleFacadeAdapter();
		}
		
		public Object caseProjectToLibraryMapFacade(IProjectToLibraryMap object) {
			return createProjectToLibraryMapFacadeAdapter();
		}
		
		public Object caseAutoLoadConnectionInfo(AutoLoadConnectionInfo object) {
			return createAutoLoadConnectionInfoAdapter();
		}
		
		public Object caseAutoLoadConnectionInfoHandle(AutoLoadConnectionInfoHandle object) {
			return createAutoLoadConnectionInfoHandleAdapter();
		}
		
		public Object caseAutoLoadConnectionInfoHandleFacade(IAutoLoadConnectionInfoHandle object) {
			return createAutoLoadConnectionInfoHandleFacadeAdapter();
		}
		
		public Object caseAutoLoadConnectionInfoFacade(IAutoLoadConnectionInfo object) {
			return createAutoLoadConnectionInfoFacadeAdapter();
		}
		
		public Object caseItemHandleFacade(IItemHandle object) {
			return createItemHandleFacadeAdapter();
		}
		
		public Object caseItemHandle(ItemHandle object) {
			return createItemHandleAdapter();
		}
		
		public Object caseItemFacade(IItem object) {
			return createItemFacadeAdapter();
		}
		
		public Object caseItem(Item object) {
			return createItemAdapter();
		}
		
		public Object caseManagedItemHandleFacade(IManagedItemHandle object) {
			return createManagedItemHandleFacadeAdapter();
		}
		
		public Object caseManagedItemHandle(ManagedItemHandle object) {
			return createManagedItemHandleAdapter();
		}
		
		public Object caseManagedItemFacade(IManagedItem object) {
			return createManagedItemFacadeAdapter();
		}
		
		public Object caseManagedItem(ManagedItem object) {
			return createManagedItemAdapter();
		}
		
		public Object caseSimpleItemHandleFacade(ISimpleItemHandle object) {
			return createSimpleItemHandleFacadeAdapter();
		}
		
		public Object caseSimpleItemHandle(SimpleItemHandle object) {
			return createSimpleItemHandleAdapter();
		}
		
		public Object caseSimpleItemFacade(ISimpleItem object) {
			return createSimpleItemFacadeAdapter();
		}
		
		public Object caseSimpleItem(SimpleItem object) {
			return createSimpleItemAdapter();
		}
		
		public Object defaultCase(EObject object) {
			return createEObjectAdapter();
		}
	};
	
	/**
	 * Creates an adapter for the <code>target</code>.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param target the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	public Adapter createAdapter(Notifier target) {
		return (Adapter) modelSwitch.doSwitch((EObject) target);
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.teami.scmi.common.internal.WorkspaceI
	 * <em>Workspace I</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.teami.scmi.common.internal.WorkspaceI
	 * @generated
	 */
	public Adapter createWorkspaceIAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.teami.scmi.common.internal.WorkspaceIHandle
	 * <em>Workspace I Handle</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can
	 * easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.teami.scmi.common.internal.WorkspaceIHandle
	 * @generated
	 */
	public Adapter createWorkspaceIHandleAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.teami.scm.common.IWorkspaceIHandle
	 * <em>IWorkspace I Handle</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can
	 * easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.teami.scm.common.IWorkspaceIHandle
	 * @generated
	 */
	public Adapter createWorkspaceIHandleFacadeAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.teami.scm.common.IWorkspaceI
	 * <em>IWorkspace I</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.teami.scm.common.IWorkspaceI
	 * @generated
	 */
	public Adapter createWorkspaceIFacadeAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.teami.scmi.common.internal.ProjectToLibraryMap
	 * <em>Project To Library Map</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can
	 * easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.teami.scmi.common.internal.ProjectToLibraryMap
	 * @generated
	 */
	public Adapter createProjectToLibraryMapAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.teami.scmi.common.internal.ProjectToLibraryMapHandle
	 * <em>Project To Library Map Handle</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.teami.scmi.common.internal.ProjectToLibraryMapHandle
	 * @generated
	 */
	public Adapter createProjectToLibraryMapHandleAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.teami.scm.common.IProjectToLibraryMapHandle
	 * <em>IProject To Library Map Handle</em>}'. <!-- begin-user-doc --> This default implementation returns null so
	 * that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.teami.scm.common.IProjectToLibraryMapHandle
	 * @generated
	 */
	public Adapter createProjectToLibraryMapHandleFacadeAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.teami.scm.common.IProjectToLibraryMap
	 * <em>IProject To Library Map</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.teami.scm.common.IProjectToLibraryMap
	 * @generated
	 */
	public Adapter createProjectToLibraryMapFacadeAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.teami.scmi.common.internal.AutoLoadConnectionInfo
	 * <em>Auto Load Connection Info</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.teami.scmi.common.internal.AutoLoadConnectionInfo
	 * @generated
	 */
	public Adapter createAutoLoadConnectionInfoAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.teami.scmi.common.internal.AutoLoadConnectionInfoHandle
	 * <em>Auto Load Connection Info Handle</em>}'. <!-- begin-user-doc --> This default implementation returns null so
	 * that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.teami.scmi.common.internal.AutoLoadConnectionInfoHandle
	 * @generated
	 */
	public Adapter createAutoLoadConnectionInfoHandleAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.teami.scm.common.IAutoLoadConnectionInfoHandle
	 * <em>IAuto Load Connection Info Handle</em>}'. <!-- begin-user-doc --> This default implementation returns null so
	 * that we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.teami.scm.common.IAutoLoadConnectionInfoHandle
	 * @generated
	 */
	public Adapter createAutoLoadConnectionInfoHandleFacadeAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.teami.scm.common.IAutoLoadConnectionInfo
	 * <em>IAuto Load Connection Info</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.teami.scm.common.IAutoLoadConnectionInfo
	 * @generated
	 */
	public Adapter createAutoLoadConnectionInfoFacadeAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.team.repository.common.IItemHandle
	 * <em>Item Handle</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.team.repository.common.IItemHandle
	 * @generated
	 */
	public Adapter createItemHandleFacadeAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.team.repository.common.model.ItemHandle
	 * <em>Item Handle</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.team.repository.common.model.ItemHandle
	 * @generated
	 */
	public Adapter createItemHandleAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.team.repository.common.IItem <em>Item</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that we can easily ignore cases; it's useful
	 * to ignore a case when inheritance will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.team.repository.common.IItem
	 * @generated
	 */
	public Adapter createItemFacadeAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.team.repository.common.model.Item <em>Item</em>}'.
	 * <!-- begin-user-doc --> This default implementation returns null so that we can easily ignore cases; it's useful
	 * to ignore a case when inheritance will catch all the cases anyway. <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.team.repository.common.model.Item
	 * @generated
	 */
	public Adapter createItemAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.team.repository.common.IManagedItemHandle
	 * <em>Managed Item Handle</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can
	 * easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.team.repository.common.IManagedItemHandle
	 * @generated
	 */
	public Adapter createManagedItemHandleFacadeAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.team.repository.common.model.ManagedItemHandle
	 * <em>Managed Item Handle</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can
	 * easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.team.repository.common.model.ManagedItemHandle
	 * @generated
	 */
	public Adapter createManagedItemHandleAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.team.repository.common.IManagedItem
	 * <em>Managed Item</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.team.repository.common.IManagedItem
	 * @generated
	 */
	public Adapter createManagedItemFacadeAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.team.repository.common.model.ManagedItem
	 * <em>Managed Item</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.team.repository.common.model.ManagedItem
	 * @generated
	 */
	public Adapter createManagedItemAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.team.repository.common.ISimpleItemHandle
	 * <em>Simple Item Handle</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can
	 * easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.team.repository.common.ISimpleItemHandle
	 * @generated
	 */
	public Adapter createSimpleItemHandleFacadeAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.team.repository.common.model.SimpleItemHandle
	 * <em>Simple Item Handle</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can
	 * easily ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.team.repository.common.model.SimpleItemHandle
	 * @generated
	 */
	public Adapter createSimpleItemHandleAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.team.repository.common.ISimpleItem
	 * <em>Simple Item</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.team.repository.common.ISimpleItem
	 * @generated
	 */
	public Adapter createSimpleItemFacadeAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for a target of an instance of '{@link com.ibm.team.repository.common.model.SimpleItem
	 * <em>Simple Item</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we can easily
	 * ignore cases; it's useful to ignore a case when inheritance will catch all the cases anyway.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @see com.ibm.team.repository.common.model.SimpleItem
	 * @generated
	 */
	public Adapter createSimpleItemAdapter() {
		return null;
	}
	
	/**
	 * Creates a new adapter for the default case. <!-- begin-user-doc --> This default implementation returns null.
	 * <!-- end-user-doc -->
	 * 
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}
	
}
