package com.ibm.teami.build.toolkit.genlink.service;

import com.ibm.as400.access.AS400;

/**
 * mineData must run before writeStmf or writeMember, because both write the data it stores.
 */
public interface IPgmsrcGenerator {
	/**
	 * 
	 * @param libReplace	-- 0=*LIBL, 1=&OBJLIB, Default is no replacement
	 */
	public void setRefLibReplacement( int libReplace );
	
	/**
	 * Get generator output data from IBM i system.
	 * 
	 * @param system	- IBM i system to retrieve program definition data.
	 * @param libName	- Library containing IBM I Program object.
	 * @param objName	- Name of IBM i Program object.
	 * @param usrspcLib	- Library to create User Space objects in.
	 * @param filterQsysBndSrvpgms - True to filter out Service Programs in QSYS that are bound to module.
	 */
	public boolean mineData( 	AS400 system, 
			                    String libName, 
			                    String objName, 
			                    String usrspcLib,
			                    boolean filterQsysBndSrvpgms );
	
	/**
	 * Writes data to output Stream file. Name of file is objName followed by the generator's extension.
	 * 
	 * @param outDir - Folder to contain output stream file.
	 */
	public void writeStmf( String outDir );
	
	/**
	 * Writes data to output IBM i Source Member. 
	 * Name of member is objName.
	 * 
	 * @param outputLib - Name of file output library.
	 * @param outputSrcf - Name of file output source file.
	 */
	public void writeMember( String outputLib, String outputSrcf );
}
