package com.ibm.teami.scmi.common.internal.impl;

import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.impl.SimpleItemImpl;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfoHandle;
import com.ibm.teami.scm.common.IProjectToLibraryMapHandle;
import com.ibm.teami.scm.common.IWorkspaceI;
import com.ibm.teami.scm.common.IWorkspaceIHandle;
import com.ibm.teami.scmi.common.internal.ScmiPackage;
import com.ibm.teami.scmi.common.internal.WorkspaceI;
import com.ibm.teami.scmi.common.internal.WorkspaceIHandle;

import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>Workspace I</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.ibm.teami.scmi.common.internal.impl.WorkspaceIImpl#isAutoLoad <em>Auto Load</em>}</li>
 *   <li>{@link com.ibm.teami.scmi.common.internal.impl.WorkspaceIImpl#getAutoLoadConnectionInfo <em>Auto Load Connection Info</em>}</li>
 *   <li>{@link com.ibm.teami.scmi.common.internal.impl.WorkspaceIImpl#getProjectToLibraryMaps <em>Project To Library Maps</em>}</li>
 *   <li>{@link com.ibm.teami.scmi.common.internal.impl.WorkspaceIImpl#getWorkspaceId <em>Workspace Id</em>}</li>
 * </ul>
 *
 * @generated
 */
public class WorkspaceIImpl extends SimpleItemImpl implements WorkspaceI
{
	protected int ALL_FLAGS = 0;

	/**
	 * The default value of the '{@link #isAutoLoad() <em>Auto Load</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #isAutoLoad()
	 * @generated
	 * @ordered
	 */
	protected static final boolean AUTO_LOAD_EDEFAULT = false;

	/**
	 * The flag representing the value of the '{@link #isAutoLoad() <em>Auto Load</em>}' attribute.
	 * @see #isAutoLoad()
	 * @generated
	 * @ordered
	 */
	protected static final int AUTO_LOAD_EFLAG = 1 << 11;

	/**
	 * The flag representing whether the Auto Load attribute has been set.
	 * @generated
	 * @ordered
	 */
	protected static final int AUTO_LOAD_ESETFLAG = 1 << 12;

	/**
	 * The cached value of the '{@link #getAutoLoadConnectionInfo() <em>Auto Load Connection Info</em>}' reference.
	 * @see #getAutoLoadConnectionInfo()
	 * @generated
	 * @ordered
	 */
	protected IAutoLoadConnectionInfoHandle autoLoadConnectionInfo;

	/**
	 * The flag representing whether the Auto Load Connection Info reference has been set.
	 * @generated
	 * @ordered
	 */
	protected static final int AUTO_LOAD_CONNECTION_INFO_ESETFLAG = 1 << 13;

	/**
	 * The cached value of the '{@link #getProjectToLibraryMaps() <em>Project To Library Maps</em>}' reference list.
	 * @see #getProjectToLibraryMaps()
	 * @generated
	 * @ordered
	 */
	protected EList projectToLibraryMaps;

	/**
	 * The default value of the '{@link #getWorkspaceId() <em>Workspace Id</em>}' attribute.
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @see #getWorkspaceId()
	 * @generated
	 * @ordered
	 */
	protected static final UUID WORKSPACE_ID_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getWorkspaceId() <em>Workspace Id</em>}' attribute.
	 * @see #getWorkspaceId()
	 * @generated
	 * @ordered
	 */
	protected UUID workspaceId = WORKSPACE_ID_EDEFAULT;

	/**
	 * The flag representing whether the Workspace Id attribute has been set.
	 * @generated
	 * @ordered
	 */
	protected static final int WORKSPACE_ID_ESETFLAG = 1 << 14;

	/**
	 * The offset of the first feature ID
	 * @generated
	 * @ordered
	 */
	private static final int EOFFSET_CORRECTION = ScmiPackage.Literals.WORKSPACE_I.getFeatureID(ScmiPackage.Literals.WORKSPACE_I__AUTO_LOAD) - 17;

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected WorkspaceIImpl()
	{
		super();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected EClass eStaticClass()
	{
		return ScmiPackage.Literals.WORKSPACE_I;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isAutoLoad()
	{
		return (ALL_FLAGS & AUTO_LOAD_EFLAG) != 0;

	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setAutoLoad(boolean newAutoLoad)
	{
		boolean oldAutoLoad = (ALL_FLAGS & AUTO_LOAD_EFLAG) != 0;
		if (newAutoLoad) ALL_FLAGS |= AUTO_LOAD_EFLAG; else ALL_FLAGS &= ~AUTO_LOAD_EFLAG;
		boolean oldAutoLoadESet = (ALL_FLAGS & AUTO_LOAD_ESETFLAG) != 0;
		ALL_FLAGS |= AUTO_LOAD_ESETFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 17 + EOFFSET_CORRECTION, oldAutoLoad, newAutoLoad, !oldAutoLoadESet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void unsetAutoLoad()
	{
		boolean oldAutoLoad = (ALL_FLAGS & AUTO_LOAD_EFLAG) != 0;
		boolean oldAutoLoadESet = (ALL_FLAGS & AUTO_LOAD_ESETFLAG) != 0;
		ALL_FLAGS &= ~AUTO_LOAD_EFLAG;
		ALL_FLAGS &= ~AUTO_LOAD_ESETFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 17 + EOFFSET_CORRECTION, oldAutoLoad, AUTO_LOAD_EDEFAULT, oldAutoLoadESet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isSetAutoLoad()
	{
		return (ALL_FLAGS & AUTO_LOAD_ESETFLAG) != 0;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public IAutoLoadConnectionInfoHandle getAutoLoadConnectionInfo()
	{
		if (autoLoadConnectionInfo != null && ((EObject)autoLoadConnectionInfo).eIsProxy())
		{
			InternalEObject oldAutoLoadConnectionInfo = (InternalEObject)autoLoadConnectionInfo;
			autoLoadConnectionInfo = (IAutoLoadConnectionInfoHandle)eResolveProxy(oldAutoLoadConnectionInfo);
			if (autoLoadConnectionInfo != oldAutoLoadConnectionInfo)
			{
				if (eNotificationRequired())
					eNotify(new ENotificationImpl(this, Notification.RESOLVE, 18 + EOFFSET_CORRECTION, oldAutoLoadConnectionInfo, autoLoadConnectionInfo));
			}
		}
		return autoLoadConnectionInfo;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public IAutoLoadConnectionInfoHandle basicGetAutoLoadConnectionInfo()
	{
		return autoLoadConnectionInfo;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setAutoLoadConnectionInfo(IAutoLoadConnectionInfoHandle newAutoLoadConnectionInfo)
	{
		IAutoLoadConnectionInfoHandle oldAutoLoadConnectionInfo = autoLoadConnectionInfo;
		autoLoadConnectionInfo = newAutoLoadConnectionInfo;
		boolean oldAutoLoadConnectionInfoESet = (ALL_FLAGS & AUTO_LOAD_CONNECTION_INFO_ESETFLAG) != 0;
		ALL_FLAGS |= AUTO_LOAD_CONNECTION_INFO_ESETFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 18 + EOFFSET_CORRECTION, oldAutoLoadConnectionInfo, autoLoadConnectionInfo, !oldAutoLoadConnectionInfoESet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void unsetAutoLoadConnectionInfo()
	{
		IAutoLoadConnectionInfoHandle oldAutoLoadConnectionInfo = autoLoadConnectionInfo;
		boolean oldAutoLoadConnectionInfoESet = (ALL_FLAGS & AUTO_LOAD_CONNECTION_INFO_ESETFLAG) != 0;
		autoLoadConnectionInfo = null;
		ALL_FLAGS &= ~AUTO_LOAD_CONNECTION_INFO_ESETFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 18 + EOFFSET_CORRECTION, oldAutoLoadConnectionInfo, null, oldAutoLoadConnectionInfoESet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isSetAutoLoadConnectionInfo()
	{
		return (ALL_FLAGS & AUTO_LOAD_CONNECTION_INFO_ESETFLAG) != 0;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public List getProjectToLibraryMaps()
	{
		if (projectToLibraryMaps == null)
		{
			projectToLibraryMaps = new EObjectResolvingEList.Unsettable(IProjectToLibraryMapHandle.class, this, 19 + EOFFSET_CORRECTION);
		}
		return projectToLibraryMaps;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void unsetProjectToLibraryMaps()
	{
		if (projectToLibraryMaps != null) ((InternalEList.Unsettable)projectToLibraryMaps).unset();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isSetProjectToLibraryMaps()
	{
		return projectToLibraryMaps != null && ((InternalEList.Unsettable)projectToLibraryMaps).isSet();
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public UUID getWorkspaceId()
	{
		return workspaceId;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void setWorkspaceId(UUID newWorkspaceId)
	{
		UUID oldWorkspaceId = workspaceId;
		workspaceId = newWorkspaceId;
		boolean oldWorkspaceIdESet = (ALL_FLAGS & WORKSPACE_ID_ESETFLAG) != 0;
		ALL_FLAGS |= WORKSPACE_ID_ESETFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 20 + EOFFSET_CORRECTION, oldWorkspaceId, workspaceId, !oldWorkspaceIdESet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void unsetWorkspaceId()
	{
		UUID oldWorkspaceId = workspaceId;
		boolean oldWorkspaceIdESet = (ALL_FLAGS & WORKSPACE_ID_ESETFLAG) != 0;
		workspaceId = WORKSPACE_ID_EDEFAULT;
		ALL_FLAGS &= ~WORKSPACE_ID_ESETFLAG;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 20 + EOFFSET_CORRECTION, oldWorkspaceId, WORKSPACE_ID_EDEFAULT, oldWorkspaceIdESet));
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean isSetWorkspaceId()
	{
		return (ALL_FLAGS & WORKSPACE_ID_ESETFLAG) != 0;
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType)
	{
		switch (featureID - EOFFSET_CORRECTION)
		{
			case 17:
				return isAutoLoad() ? Boolean.TRUE : Boolean.FALSE;
			case 18:
				if (resolve) return getAutoLoadConnectionInfo();
				return basicGetAutoLoadConnectionInfo();
			case 19:
				return getProjectToLibraryMaps();
			case 20:
				return getWorkspaceId();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eSet(int featureID, Object newValue)
	{
		switch (featureID - EOFFSET_CORRECTION)
		{
			case 17:
				setAutoLoad(((Boolean)newValue).booleanValue());
				return;
			case 18:
				setAutoLoadConnectionInfo((IAutoLoadConnectionInfoHandle)newValue);
				return;
			case 19:
				getProjectToLibraryMaps().clear();
				getProjectToLibraryMaps().addAll((Collection)newValue);
				return;
			case 20:
				setWorkspaceId((UUID)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public void eUnset(int featureID)
	{
		switch (featureID - EOFFSET_CORRECTION)
		{
			case 17:
				unsetAutoLoad();
				return;
			case 18:
				unsetAutoLoadConnectionInfo();
				return;
			case 19:
				unsetProjectToLibraryMaps();
				return;
			case 20:
				unsetWorkspaceId();
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public boolean eIsSet(int featureID)
	{
		switch (featureID - EOFFSET_CORRECTION)
		{
			case 17:
				return isSetAutoLoad();
			case 18:
				return isSetAutoLoadConnectionInfo();
			case 19:
				return isSetProjectToLibraryMaps();
			case 20:
				return isSetWorkspaceId();
		}
		return super.eIsSet(featureID);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public int eDerivedStructuralFeatureID(int baseFeatureID, Class baseClass)
	{
		if (baseClass == IWorkspaceIHandle.class)
		{
			return -1;
		}
		if (baseClass == WorkspaceIHandle.class)
		{
			return -1;
		}
		if (baseClass == IWorkspaceI.class)
		{
			switch (baseFeatureID)
			{
				default:
					return -1;
			}
		}
		if (baseClass == WorkspaceI.class)
		{
			switch (baseFeatureID - EOFFSET_CORRECTION)
			{
				case 17:
					return 17 + EOFFSET_CORRECTION;
				case 18:
					return 18 + EOFFSET_CORRECTION;
				case 19:
					return 19 + EOFFSET_CORRECTION;
				case 20:
					return 20 + EOFFSET_CORRECTION;
				default:
					return -1;
			}
		}
		return super.eDerivedStructuralFeatureID(baseFeatureID, baseClass);
	}

	/**
	 * <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	public String toString()
	{
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (autoLoad: ");
		if ((ALL_FLAGS & AUTO_LOAD_ESETFLAG) != 0) result.append((ALL_FLAGS & AUTO_LOAD_EFLAG) != 0); else result.append("<unset>");
		result.append(", workspaceId: ");
		if ((ALL_FLAGS & WORKSPACE_ID_ESETFLAG) != 0) result.append(workspaceId); else result.append("<unset>");
		result.append(')');
		return result.toString();
	}

	/**
	 * <!-- begin-user-doc -->
	 * Returns a handle to the workspace identified by the workspace id.
	 * <!-- end-user-doc -->
	 * @generated NOT
	 */
	public IWorkspaceHandle getWorkspace()
	{
		return (IWorkspaceHandle)IWorkspace.ITEM_TYPE.createItemHandle(workspaceId, null);
	}
}
