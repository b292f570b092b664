/*
 * Mines and writes a service program the same way the program generator handles a program. It
 * builds a SrvpgmInfo from the binding source, module list and bound service program list APIs,
 * applies the QSYS filter and library replacement, and writes a .SRVPGMSRC file or member.
 * mineData has to run before either write method, because they read the stored name, system and
 * SrvpgmInfo.
 */
package com.ibm.teami.build.toolkit.genlink.service;

import com.ibm.as400.access.AS400;
import com.ibm.teami.build.toolkit.genlink.filesystem.LogFactory;
import com.ibm.teami.build.toolkit.genlink.model.SrvpgmInfo;
import com.ibm.teami.build.toolkit.genlink.sysapi.AbstractBindListApi;
import com.ibm.teami.build.toolkit.genlink.sysapi.GetSrvpgmBndsrcApi;
import com.ibm.teami.build.toolkit.genlink.sysapi.GetSrvpgmBndsrvpgmListApi;
import com.ibm.teami.build.toolkit.genlink.sysapi.GetSrvpgmModListApi;

import org.eclipse.osgi.util.NLS;

public class SrvpgmsrcGenerator implements IPgmsrcGenerator {

	private String fSrvpgmName;
	private AS400 fSystem;
	/**
	 * Defaults to 0, so without setRefLibReplacement the libraries are replaced with *LIBL.
	 */
	private int fRefLibReplace;
	SrvpgmInfo	fSrvpgmInfo;

	/**
	 * 
	 * @param replaceFlag	-- 0=*LIBL, 1=&OBJLIB, Default is no replacement
	 */
	public void setRefLibReplacement( int replaceFlag ){
		fRefLibReplace = replaceFlag;
	}
	
	
	/**
	 * @see com.ibm.teami.build.toolkit.genlink.service.IPgmsrcGenerator#mineData(com.ibm.as400.access.AS400, java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	public boolean mineData( AS400 system, 
			String libName, 
			String objName, 
			String workingLib,
			boolean filterQsysBndSrvpgms){

		fSrvpgmName = objName;
		fSystem = system;
		fSrvpgmInfo = retrieveAllSrvpgmInfo(fSystem, libName, fSrvpgmName, workingLib);
		
		if(filterQsysBndSrvpgms) fSrvpgmInfo.removeBoundSrvpgm("QSYS      ");
		
		// 0 = replace with *LIBL, 1 = replace with object library
		if ( fRefLibReplace == 0 ) {
			fSrvpgmInfo.replaceRefLibsLibl();
		} else if ( fRefLibReplace == 1 ) {
			// For a service program this also sets the binding source library to &SRCLIB.
			fSrvpgmInfo.replaceRefLibsObjlib();
		} 

		// A service program is never OPM
		return false;
	}

	
	public void writeStmf(String outDir) {
		    // The extension matches the name in the generated header comment; outDir needs a
		    // trailing separator because it is joined directly.
		    String outFile = outDir + fSrvpgmName + ".SRVPGMSRC";
	  		try {
	  			fSrvpgmInfo.writeToFile( outFile );
	  		} catch ( Exception e ) {
	  			LogFactory.getLog().println(Messages.SrvpgmsrcGenerator_ErrorWritingToFile + outFile);
	  		}
	}


	public void writeMember( String outputLib, String outputSrcf  ) {
		  try {
			  fSrvpgmInfo.writeToMember(fSystem, outputLib, outputSrcf, fSrvpgmName);
		  } catch ( Exception e) {
			  // NLS.bind puts the library/file path and the member name into the message
			  // placeholders.
			  LogFactory.getLog().println(NLS.bind(Messages.SrvpgmsrcGenerator_ErrorWritingToFileMember, new Object[] {outputLib+"/"+outputSrcf, fSrvpgmName}));
		  }
		
	}

	/**
	 * The QBNRSPGM call is outside a try, so its failure propagates. When it reports no binding
	 * source, SrvpgmInfo switches to EXPORT(*ALL). The module and service program lists are each
	 * fetched on their own; a failure is logged and leaves only that part unset.
	 */
	public SrvpgmInfo retrieveAllSrvpgmInfo( AS400 system,
			String libName, String pgmName, String usrspcLib ) {
		SrvpgmInfo 	srvpgmInfo = new SrvpgmInfo( libName, pgmName );;
		
		GetSrvpgmBndsrcApi api1 = new GetSrvpgmBndsrcApi( system, libName, pgmName );
		GetSrvpgmBndsrcApi.QBNRSPGM_Info apiInfoBndsrc = api1.retrieveApiOutput();
		// Sets the binding data flag that writeBndsrcToFile needs before it will emit
		// EXPORT(*SRCFILE).
		srvpgmInfo.addApiDataFromQBNRSPGM( apiInfoBndsrc );
		
		try {
			GetSrvpgmModListApi api2 = new GetSrvpgmModListApi( system, libName, pgmName, usrspcLib );
			AbstractBindListApi.BoundModuleInfo apiInfoModList = api2.retrieveModuleApiOutput();
			srvpgmInfo.addBoundModList( apiInfoModList ); 
		} catch ( Exception e ) {
			//FIXME: Handle errors while fetching module list.
			LogFactory.getLog().println(Messages.SrvpgmsrcGenerator_ErrorFetchingModuleList + libName + "/" + pgmName);
		}
		try {
			GetSrvpgmBndsrvpgmListApi api3 = new GetSrvpgmBndsrvpgmListApi( system, libName, pgmName, usrspcLib );
			AbstractBindListApi.BoundSrvpgmInfo apiInfoSrvpgmList = api3.retrieveSrvpgmApiOutput();
			srvpgmInfo.addBoundSrvpgmList( apiInfoSrvpgmList );
		} catch ( Exception e ) {
			//FIXME: Handle errors fetching data for bound service program list.
			LogFactory.getLog().println(Messages.SrvpgmsrcGenerator_ErrorFetchingBndsrvpgmList + libName + "/" + pgmName);
		}
		return srvpgmInfo;
	}
}
