/*
 * Single entry point that runs a load and returns its outcome as a status.
 */
package com.ibm.teami.filesystem.client.internal.operations;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface ILoadIProcessor {
	public IStatus run(IProgressMonitor monitor);
}
