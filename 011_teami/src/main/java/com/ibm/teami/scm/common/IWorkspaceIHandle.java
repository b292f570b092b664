/*
 * Marker handle type that refers to a stored workspace extension item.
 */
package com.ibm.teami.scm.common;

import com.ibm.team.repository.common.IItemHandle;

public interface IWorkspaceIHandle extends IItemHandle
{

}
