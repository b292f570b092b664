package com.ibm.teami.scmi.common.internal;

import com.ibm.team.repository.common.model.SimpleItemHandle;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

/**
 * This is the common handle interface for the model object com.ibm.teami.scm.WorkspaceI.
 */
public interface WorkspaceIHandle extends SimpleItemHandle, IWorkspaceIHandle  {
}
