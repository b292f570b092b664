/*
 * Dispatches an EMF object to type-specific handler methods, trying its most specific type first
 * and moving to more general ones until a handler returns a non-null value. doSwitch(EObject)
 * takes the object's EClass. If that class belongs to the cached ScmiPackage, its classifier ID
 * picks a case; otherwise the first supertype is tried recursively, ending in defaultCase when no
 * supertypes remain. Every handler here returns null, so a subclass overrides only the ones it
 * needs, and the first non-null result becomes the return value of doSwitch.
 */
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

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

public class ScmiSwitch {

	/**
	 * Static, so every instance shares it. It is compared by identity against each EClass's
	 * container to decide whether a class belongs to this package.
	 */
	protected static ScmiPackage modelPackage;

	/**
	 * Setting the package lazily in the constructor means it is in place before any instance,
	 * including a subclass instance, can call doSwitch.
	 */
	public ScmiSwitch() {
		if (modelPackage == null) {
			modelPackage = ScmiPackage.eINSTANCE;
		}
	}

	/**
	 * theEObject must not be null, because eClass() is called on it directly and a null argument
	 * throws a NullPointerException.
	 */
	public Object doSwitch(EObject theEObject) {
		return doSwitch(theEObject.eClass(), theEObject);
	}

	protected Object doSwitch(EClass theEClass, EObject theEObject) {
		// Only classes whose container is this exact package instance are dispatched by ID.
		// Classes defined in other packages take the supertype route below.
		if (theEClass.eContainer() == modelPackage) {
			return doSwitch(theEClass.getClassifierID(), theEObject);
		} else {
			// Only the first supertype is followed, so other supertypes of a multiply-inheriting
			// class are never consulted. For example, a foreign class whose first supertype is the
			// class with ID 0 ends up in case 0. A class with no supertypes goes straight to
			// defaultCase.
			List eSuperTypes = theEClass.getESuperTypes();
			return eSuperTypes.isEmpty() ? defaultCase(theEObject) : doSwitch(
					(EClass) eSuperTypes.get(0), theEObject);
		}
	}

	/**
	 * Each case casts theEObject to the concrete class for that ID, so the ID must match the
	 * object's real class or the cast throws ClassCastException. IDs with no case here, such as 2,
	 * 3, 6 and 7, go straight to defaultCase.
	 */
	protected Object doSwitch(int classifierID, EObject theEObject) {
		// classifier IDs of the classes in ScmiPackage
		switch (classifierID) {
		// Handlers run in a fixed order and each runs only while the result is still null. For
		// example, if a subclass overrides both caseWorkspaceI and caseItem, caseItem is reached
		// for a WorkspaceI only when caseWorkspaceI returns null. The order mixes the item, handle
		// and facade chains rather than finishing one chain before the next.
		case 0: {
			WorkspaceI workspaceI = (WorkspaceI) theEObject;
			Object result = caseWorkspaceI(workspaceI);
			if (result == null)
				result = caseSimpleItem(workspaceI);
			if (result == null)
				result = caseWorkspaceIHandle(workspaceI);
			if (result == null)
				result = caseWorkspaceIFacade(workspaceI);
			if (result == null)
				result = caseManagedItem(workspaceI);
			if (result == null)
				result = caseSimpleItemHandle(workspaceI);
			if (result == null)
				result = caseSimpleItemFacade(workspaceI);
			if (result == null)
				result = caseWorkspaceIHandleFacade(workspaceI);
			if (result == null)
				result = caseItem(workspaceI);
			if (result == null)
				result = caseManagedItemHandle(workspaceI);
			if (result == null)
				result = caseManagedItemFacade(workspaceI);
			if (result == null)
				result = caseSimpleItemHandleFacade(workspaceI);
			if (result == null)
				result = caseItemHandle(workspaceI);
			if (result == null)
				result = caseItemFacade(workspaceI);
			if (result == null)
				result = caseManagedItemHandleFacade(workspaceI);
			if (result == null)
				result = caseItemHandleFacade(workspaceI);
			// defaultCase runs only after all fifteen handlers above have returned null, so a null
			// from it leaves doSwitch returning null.
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		// A handle object is offered only the handle-side handlers, eight in all. Item handlers
		// such as caseItem or caseSimpleItem are never called for it.
		case 1: {
			WorkspaceIHandle workspaceIHandle = (WorkspaceIHandle) theEObject;
			Object result = caseWorkspaceIHandle(workspaceIHandle);
			if (result == null)
				result = caseSimpleItemHandle(workspaceIHandle);
			if (result == null)
				result = caseWorkspaceIHandleFacade(workspaceIHandle);
			if (result == null)
				result = caseManagedItemHandle(workspaceIHandle);
			if (result == null)
				result = caseSimpleItemHandleFacade(workspaceIHandle);
			if (result == null)
				result = caseItemHandle(workspaceIHandle);
			if (result == null)
				result = caseManagedItemHandleFacade(workspaceIHandle);
			if (result == null)
				result = caseItemHandleFacade(workspaceIHandle);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		// Same fifteen-step chain as case 0, with the ProjectToLibraryMap-specific handlers in
		// place of the WorkspaceI ones, at the same positions.
		case 4: {
			ProjectToLibraryMap projectToLibraryMap = (ProjectToLibraryMap) theEObject;
			Object result = caseProjectToLibraryMap(projectToLibraryMap);
			if (result == null)
				result = caseSimpleItem(projectToLibraryMap);
			if (result == null)
				result = caseProjectToLibraryMapHandle(projectToLibraryMap);
			if (result == null)
				result = caseProjectToLibraryMapFacade(projectToLibraryMap);
			if (result == null)
				result = caseManagedItem(projectToLibraryMap);
			if (result == null)
				result = caseSimpleItemHandle(projectToLibraryMap);
			if (result == null)
				result = caseSimpleItemFacade(projectToLibraryMap);
			if (result == null)
				result = caseProjectToLibraryMapHandleFacade(projectToLibraryMap);
			if (result == null)
				result = caseItem(projectToLibraryMap);
			if (result == null)
				result = caseManagedItemHandle(projectToLibraryMap);
			if (result == null)
				result = caseManagedItemFacade(projectToLibraryMap);
			if (result == null)
				result = caseSimpleItemHandleFacade(projectToLibraryMap);
			if (result == null)
				result = caseItemHandle(projectToLibraryMap);
			if (result == null)
				result = caseItemFacade(projectToLibraryMap);
			if (result == null)
				result = caseManagedItemHandleFacade(projectToLibraryMap);
			if (result == null)
				result = caseItemHandleFacade(projectToLibraryMap);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		// Mirrors case 1: eight handle-side handlers, then defaultCase, with no item-level
		// handlers.
		case 5: {
			ProjectToLibraryMapHandle projectToLibraryMapHandle = (ProjectToLibraryMapHandle) theEObject;
			Object result = caseProjectToLibraryMapHandle(projectToLibraryMapHandle);
			if (result == null)
				result = caseSimpleItemHandle(projectToLibraryMapHandle);
			if (result == null)
				result = caseProjectToLibraryMapHandleFacade(projectToLibraryMapHandle);
			if (result == null)
				result = caseManagedItemHandle(projectToLibraryMapHandle);
			if (result == null)
				result = caseSimpleItemHandleFacade(projectToLibraryMapHandle);
			if (result == null)
				result = caseItemHandle(projectToLibraryMapHandle);
			if (result == null)
				result = caseManagedItemHandleFacade(projectToLibraryMapHandle);
			if (result == null)
				result = caseItemHandleFacade(projectToLibraryMapHandle);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		// Same fifteen-step pattern as cases 0 and 4, with the AutoLoadConnectionInfo-specific
		// handlers at the same positions in the chain.
		case 8: {
			AutoLoadConnectionInfo autoLoadConnectionInfo = (AutoLoadConnectionInfo) theEObject;
			Object result = caseAutoLoadConnectionInfo(autoLoadConnectionInfo);
			if (result == null)
				result = caseSimpleItem(autoLoadConnectionInfo);
			if (result == null)
				result = caseAutoLoadConnectionInfoHandle(autoLoadConnectionInfo);
			if (result == null)
				result = caseAutoLoadConnectionInfoFacade(autoLoadConnectionInfo);
			if (result == null)
				result = caseManagedItem(autoLoadConnectionInfo);
			if (result == null)
				result = caseSimpleItemHandle(autoLoadConnectionInfo);
			if (result == null)
				result = caseSimpleItemFacade(autoLoadConnectionInfo);
			if (result == null)
				result = caseAutoLoadConnectionInfoHandleFacade(autoLoadConnectionInfo);
			if (result == null)
				result = caseItem(autoLoadConnectionInfo);
			if (result == null)
				result = caseManagedItemHandle(autoLoadConnectionInfo);
			if (result == null)
				result = caseManagedItemFacade(autoLoadConnectionInfo);
			if (result == null)
				result = caseSimpleItemHandleFacade(autoLoadConnectionInfo);
			if (result == null)
				result = caseItemHandle(autoLoadConnectionInfo);
			if (result == null)
				result = caseItemFacade(autoLoadConnectionInfo);
			if (result == null)
				result = caseManagedItemHandleFacade(autoLoadConnectionInfo);
			if (result == null)
				result = caseItemHandleFacade(autoLoadConnectionInfo);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		// Mirrors cases 1 and 5 for the AutoLoadConnectionInfo handle.
		case 9: {
			AutoLoadConnectionInfoHandle autoLoadConnectionInfoHandle = (AutoLoadConnectionInfoHandle) theEObject;
			Object result = caseAutoLoadConnectionInfoHandle(autoLoadConnectionInfoHandle);
			if (result == null)
				result = caseSimpleItemHandle(autoLoadConnectionInfoHandle);
			if (result == null)
				result = caseAutoLoadConnectionInfoHandleFacade(autoLoadConnectionInfoHandle);
			if (result == null)
				result = caseManagedItemHandle(autoLoadConnectionInfoHandle);
			if (result == null)
				result = caseSimpleItemHandleFacade(autoLoadConnectionInfoHandle);
			if (result == null)
				result = caseItemHandle(autoLoadConnectionInfoHandle);
			if (result == null)
				result = caseManagedItemHandleFacade(autoLoadConnectionInfoHandle);
			if (result == null)
				result = caseItemHandleFacade(autoLoadConnectionInfoHandle);
			if (result == null)
				result = defaultCase(theEObject);
			return result;
		}
		// Reached by any classifier ID of this package that has no case above.
		default:
			return defaultCase(theEObject);
		}
	}

	/**
	 * Returning null means "not handled here" and lets dispatch continue to the next handler.
	 * Overriding to return non-null stops the chain for WorkspaceI objects.
	 */
	public Object caseWorkspaceI(WorkspaceI object) {
		return null;
	}

	public Object caseWorkspaceIHandle(WorkspaceIHandle object) {
		return null;
	}

	/**
	 * The facade handlers take interface types. In this class each is called only from the cases
	 * above, after the matching concrete-class handler has returned null.
	 */
	public Object caseWorkspaceIHandleFacade(IWorkspaceIHandle object) {
		return null;
	}

	public Object caseWorkspaceIFacade(IWorkspaceI object) {
		return null;
	}

	public Object caseProjectToLibraryMap(ProjectToLibraryMap object) {
		return null;
	}

	public Object caseProjectToLibraryMapHandle(ProjectToLibraryMapHandle object) {
		return null;
	}

	/**
	 * Reached for both case 4 and case 5 objects, so an override here covers the map and its
	 * handle unless an earlier handler in either chain returns non-null.
	 */
	public Object caseProjectToLibraryMapHandleFacade(
			IProjectToLibraryMapHandle object) {
		return null;
	}

	public Object caseProjectToLibraryMapFacade(IProjectToLibraryMap object) {
		return null;
	}

	public Object caseAutoLoadConnectionInfo(AutoLoadConnectionInfo object) {
		return null;
	}

	public Object caseAutoLoadConnectionInfoHandle(
			AutoLoadConnectionInfoHandle object) {
		return null;
	}

	/**
	 * Called from both case 8 and case 9, at a different position in each chain.
	 */
	public Object caseAutoLoadConnectionInfoHandleFacade(
			IAutoLoadConnectionInfoHandle object) {
		return null;
	}

	public Object caseAutoLoadConnectionInfoFacade(
			IAutoLoadConnectionInfo object) {
		return null;
	}

	/**
	 * The most general handle-side handler. It is the last handler tried before defaultCase in all
	 * six cases, so any earlier non-null result hides it.
	 */
	public Object caseItemHandleFacade(IItemHandle object) {
		return null;
	}

	public Object caseItemHandle(ItemHandle object) {
		return null;
	}

	/**
	 * Offered only to the non-handle objects (cases 0, 4 and 8). It comes after caseItem in those
	 * chains.
	 */
	public Object caseItemFacade(IItem object) {
		return null;
	}

	public Object caseItem(Item object) {
		return null;
	}

	public Object caseManagedItemHandleFacade(IManagedItemHandle object) {
		return null;
	}

	public Object caseManagedItemHandle(ManagedItemHandle object) {
		return null;
	}

	public Object caseManagedItemFacade(IManagedItem object) {
		return null;
	}

	/**
	 * Tried fifth in each non-handle chain, after the type-specific handlers and caseSimpleItem.
	 */
	public Object caseManagedItem(ManagedItem object) {
		return null;
	}

	public Object caseSimpleItemHandleFacade(ISimpleItemHandle object) {
		return null;
	}

	/**
	 * Tried second in every handle chain and sixth in every non-handle chain, so for handles it
	 * runs before the type-specific facade handler.
	 */
	public Object caseSimpleItemHandle(SimpleItemHandle object) {
		return null;
	}

	public Object caseSimpleItemFacade(ISimpleItem object) {
		return null;
	}

	public Object caseSimpleItem(SimpleItem object) {
		return null;
	}

	/**
	 * Receives the original object, not a cast one, both when every handler returned null and when
	 * no class in the supertype chain belongs to this package. The result becomes doSwitch's
	 * result, so null here makes doSwitch return null.
	 */
	public Object defaultCase(EObject object) {
		return null;
	}

}
