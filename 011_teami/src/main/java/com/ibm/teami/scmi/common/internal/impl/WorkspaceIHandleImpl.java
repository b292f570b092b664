/*
 * Handle class for WorkspaceI items; its only model-specific behavior is reporting the
 * WORKSPACE_IHANDLE EClass from ScmiPackage as its static class.
 */
package com.ibm.teami.scmi.common.internal.impl;

import com.ibm.team.repository.common.model.impl.SimpleItemHandleImpl;
import com.ibm.teami.scmi.common.internal.ScmiPackage;
import com.ibm.teami.scmi.common.internal.WorkspaceIHandle;

import org.eclipse.emf.ecore.EClass;

public class WorkspaceIHandleImpl extends SimpleItemHandleImpl implements WorkspaceIHandle {
    protected int ALL_FLAGS = 0;

    protected WorkspaceIHandleImpl() {
        super();
    }

    protected EClass eStaticClass() {
        return ScmiPackage.Literals.WORKSPACE_IHANDLE;
    }
}
