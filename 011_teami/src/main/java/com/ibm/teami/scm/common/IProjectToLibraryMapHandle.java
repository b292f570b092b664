/*
 * Marker handle type that refers to a stored project-to-library mapping item.
 */
package com.ibm.teami.scm.common;

import com.ibm.team.repository.common.IItemHandle;

public interface IProjectToLibraryMapHandle extends IItemHandle {
}
