/*
 * Base for generators that work on one IFS input file and log to a PrintWriter; subclasses supply
 * generate(), and both hooks return null, which the interface treats as no error.
 */
package com.ibm.teami.build.internal.generator;

import com.ibm.as400.access.IFSFile;
import com.ibm.teami.build.IIBuildGenerator;

import java.io.PrintWriter;

import org.eclipse.core.runtime.IStatus;

public abstract class IBuildAbstractGenerator implements IIBuildGenerator {

	protected IFSFile inputFile = null;
	// the log to use
	protected PrintWriter pw = null;
	
	public IBuildAbstractGenerator(IFSFile file, PrintWriter pw) {
		this.inputFile = file;
		this.pw = pw;
	}
	
	protected IFSFile getInputFile()
	{
		return this.inputFile;
	}

	@Override
	public IStatus postProcess() {
		return null;
	}

	@Override
	public IStatus preProcess() {
		return null;
	}

}
