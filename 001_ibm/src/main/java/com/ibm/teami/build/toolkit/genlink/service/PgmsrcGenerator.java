/*
 * Gathers the binding details of one program object through system APIs and writes them out as
 * program source. mineData must be called first: it stores the name and system, builds the
 * PgmInfo, can drop service programs bound from QSYS, and rewrites reference libraries. writeStmf
 * and writeMember then use those stored values. Write failures are logged rather than thrown.
 */
package com.ibm.teami.build.toolkit.genlink.service;

import com.ibm.as400.access.AS400;
import com.ibm.teami.build.toolkit.genlink.filesystem.LogFactory;
import com.ibm.teami.build.toolkit.genlink.model.PgmInfo;
import com.ibm.teami.build.toolkit.genlink.sysapi.AbstractBindListApi;
import com.ibm.teami.build.toolkit.genlink.sysapi.GetPgmBndsrvpgmListApi;
import com.ibm.teami.build.toolkit.genlink.sysapi.GetPgmEntryModApi;
import com.ibm.teami.build.toolkit.genlink.sysapi.GetPgmModListApi;

import org.eclipse.osgi.util.NLS;

public class PgmsrcGenerator implements IPgmsrcGenerator {
	private PgmInfo         fPgmInfo;
	private String          fPgmName;
	/**
	 * Stays at the int default of 0 unless setRefLibReplacement runs, so mineData then replaces
	 * libraries with *LIBL; any value other than 0 or 1 leaves them unchanged.
	 */
	private int             fRefLibReplace;
	AS400 				fSystem;


	public void setRefLibReplacement( int libReplace){
		fRefLibReplace = libReplace;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.teami.build.toolkit.genlink.service.IPgmsrcGenerator#mineData(com.ibm.as400.access.AS400, java.lang.String, java.lang.String, java.lang.String, boolean)
	 */
	public boolean mineData( 	AS400 system, 
			                    String libName, 
			                    String objName, 
			                    String usrspcLib,
			                    boolean filterQsysBndSrvpgms ) {
		
		fPgmName = objName;
		fSystem = system;
		fPgmInfo = retrieveAllPgmInfo(fSystem, libName, fPgmName, usrspcLib);
		
		// The library name is blank-padded to ten characters. Filtering runs before any library
		// replacement, while entries still carry their original library names.
		if(filterQsysBndSrvpgms) fPgmInfo.removeBoundSrvpgm("QSYS      ");
		
		// 0 = replace with *LIBL, 1 = replace with object library
		if ( fRefLibReplace == 0 ) {
			fPgmInfo.replaceRefLibsLibl();
		} else if ( fRefLibReplace == 1 ) {
			fPgmInfo.replaceRefLibsObjlib();
		} 
		
		// True for an OPM program, which retrieveAllPgmInfo returns without module or service
		// program lists.
		return fPgmInfo.isOpm();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.teami.build.toolkit.genlink.service.IPgmsrcGenerator#writeStmf(java.lang.String)
	 */
	public void writeStmf( String outDir ) {
		// outDir is joined without a separator, so it must end with one: "/out/" and MYPGM give
		// "/out/MYPGM.PGMSRC".
		String outFile = outDir + fPgmName + ".PGMSRC";
		try {
			fPgmInfo.writeToFile( outFile );
		} catch ( Exception e ) {
			LogFactory.getLog().println(Messages.PgmsrcGenerator_ErrorWritingToFile + outFile);
		}
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.ibm.teami.build.toolkit.genlink.service.IPgmsrcGenerator#writeMember(java.lang.String, java.lang.String)
	 */
	public void writeMember( String outputLib, String outputSrcf  ) {
		  try {
			  fPgmInfo.writeToMember(fSystem, outputLib, outputSrcf, fPgmName);
		  } catch ( Exception e) {
			  // NLS.bind fills the message placeholders with the library/file path and the member
			  // name.
			  LogFactory.getLog().println(NLS.bind(Messages.PgmsrcGenerator_ErrorWritingtoFileMember, new Object[] {outputLib+"/"+outputSrcf, fPgmName}));
		  }
		
	}
	
	
	/**
	 * Only the QCLRPGMI call is outside a try, so its failure reaches mineData. The two lists are
	 * fetched in separate tries: a failure in one is logged, leaves that part of PgmInfo unset,
	 * and does not stop the other.
	 */
	private PgmInfo retrieveAllPgmInfo( AS400 system,
										String libName, String pgmName, String usrspcLib ) {
		PgmInfo 	pgmInfo = new PgmInfo( libName, pgmName );;
		
		GetPgmEntryModApi api1 = new GetPgmEntryModApi( system, libName, pgmName );
		GetPgmEntryModApi.QCLRPGMI_Info apiInfoEntryMod = api1.retrieveApiOutput();
		pgmInfo.addApiDataFromQCLRPGMI( apiInfoEntryMod );
		// OPM programs (type 0) have no bound modules or service programs
		if ( pgmInfo.pgmType() == 0 )
			return pgmInfo;
		
		try {
			GetPgmModListApi api2 = new GetPgmModListApi( system, libName, pgmName, usrspcLib );
			AbstractBindListApi.BoundModuleInfo apiInfoModList = api2.retrieveModuleApiOutput();
			pgmInfo.addBoundModList( apiInfoModList ); 
		} catch ( Exception e ) {
			//FIXME: Error getting data for module list.
			LogFactory.getLog().println(Messages.PgmsrcGenerator_ErrorFetchingModList + libName + "/" + pgmName);
		}
		
		try {
			GetPgmBndsrvpgmListApi api3 = new GetPgmBndsrvpgmListApi( system, libName, pgmName, usrspcLib );
			AbstractBindListApi.BoundSrvpgmInfo apiInfoSrvpgmList = api3.retrieveSrvpgmApiOutput();
			pgmInfo.addBoundSrvpgmList( apiInfoSrvpgmList );
		} catch ( Exception e ) {
			//FIXME: Handle errors fetching data for bound service program list.
			LogFactory.getLog().println(Messages.PgmsrcGenerator_ErrorFetchingBndsrvpgmList + libName + "/" + pgmName);
		}
		return pgmInfo;
	}

}
