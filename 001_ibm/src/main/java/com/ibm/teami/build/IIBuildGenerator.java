package com.ibm.teami.build;

import org.eclipse.core.runtime.IStatus;

/**
 * Callers run preProcess, generate and postProcess in that order, stopping at the first error
 * status.
 */
public interface IIBuildGenerator {

	/**
	 * After this method is called, verify the status returned. Only if the status is not an
	 * error then continue using generate().
	 */
	public IStatus preProcess();
	
	/**
	 * If the IStatus returned from preProcess() is null or not an error status then go for it
	 */
	public IStatus generate() throws Exception ;
	
	/**
	 * If the IStatus returned from generate() is null or not an error status then go for it
	 */
	public IStatus postProcess();
}
