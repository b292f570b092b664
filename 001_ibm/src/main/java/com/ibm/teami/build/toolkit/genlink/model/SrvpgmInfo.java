/*
 * Holds what is known about one service program (its binding source or export-all choice, its
 * signature, bound modules and bound service programs) and writes it out as a CL program that
 * recreates the object with CRTSRVPGM. Each add method is fed from a system API result and sets a
 * flag, and hasCompleteData checks those flags. The replaceRefLibs methods then rewrite library
 * names. writeToFile and writeToMember both go through writeInfo to emit the source. The binding
 * source must be added before a replace method runs, or its library is left as it was.
 */
package com.ibm.teami.build.toolkit.genlink.model;

import com.ibm.as400.access.AS400;
import com.ibm.teami.build.toolkit.genlink.filesystem.IIbmiWriter;
import com.ibm.teami.build.toolkit.genlink.filesystem.IfsFileWriter;
import com.ibm.teami.build.toolkit.genlink.filesystem.Log;
import com.ibm.teami.build.toolkit.genlink.filesystem.LogFactory;
import com.ibm.teami.build.toolkit.genlink.filesystem.SourceMemberWriter;
import com.ibm.teami.build.toolkit.genlink.sysapi.AbstractBindListApi;
import com.ibm.teami.build.toolkit.genlink.sysapi.GetSrvpgmBndsrcApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Class to represent an *SRVPGM object and its related data.
 *
 */
public class SrvpgmInfo extends AbstractIleObjInfo {

	/**
	 * True when the QBNRSPGM data had no binding source; the generated command then uses
	 * EXPORT(*ALL).
	 */
	private boolean fExportAll = false;
	private BndsrcObj fBndsrc;
	/**
	 * Set only by addApiDataFromQBNRSPGM; until then debugPrint and writeBndsrcToFile take the
	 * export-all branch even though fExportAll is false.
	 */
	private boolean fHasBndsrcData = false;
	/**
	 * Signature bytes as returned by the API; null until addApiDataFromQBNRSPGM runs, and printed
	 * as hex by debugPrint.
	 */
	private byte[] fSrvpgmSignature;

	
	/**
	 * Constructs a SrvpgmInfo Object.
	 * 
	 * @param libName - Object Library Name
	 * @param pgmName - Service Program Object Name
	 */
	public SrvpgmInfo(String libName, String pgmName) {
		super.setLibName(libName);
		super.setObjName(pgmName);
	}

	// 2 identifies a service program
	public int pgmType() { return 2; }

	public byte[] getSignature() { return fSrvpgmSignature; }

	/**
	 * Takes the binding source and signature from the QBNRSPGM data.
	 * Without binding source, all symbols are exported.
	 * 
	 * @param apiData
	 */
	public void addApiDataFromQBNRSPGM(GetSrvpgmBndsrcApi.QBNRSPGM_Info apiData) {
		
		// Both branches set fExportAll and fBndsrc, so a second call replaces the earlier binding
		// data instead of mixing with it.
		if ( apiData.hasBndsrc() ) {
			this.fBndsrc = apiData.getBndsrc();
			fExportAll = false;
		} else {
			fExportAll = true;
			fBndsrc = null;
		}
		this.fSrvpgmSignature = apiData.getSignature();
		
		fHasBndsrcData = true;
	}

	/**
	 * @param moduleList
	 */
	public void addBoundModList( AbstractBindListApi.BoundModuleInfo moduleList ) {
		// An empty list leaves the module data and its flag untouched, so a service program with
		// no modules keeps hasCompleteData false.
		if ( moduleList.count() == 0) return;
		
		this.fModules = moduleList.getModules();
		fHasModuleListData = true;
	}
	
	/**
	 * @param srvpgmList
	 */
	public void addBoundSrvpgmList( AbstractBindListApi.BoundSrvpgmInfo srvpgmList) {
		// As with modules, an empty list sets no flag and keeps any earlier list.
		if ( srvpgmList.count() == 0 ) return;
		
		this.fBndsrvpgms = srvpgmList.getSrvpgms();
		fHasBndsrvpgmListData = true;
	}
	
	/**
	 * @return - Binding source object.
	 */
	public BndsrcObj getBndsrc() {
		return fBndsrc;
	}

	/**
	 * @return - True when binding source, module list and bound service program list data are all present.
	 */
	public boolean hasCompleteData(){
		if ( fHasBndsrcData 
				&& fHasModuleListData
				&& fHasBndsrvpgmListData ) return true;
		else return false;
	}

	/**
	 * Display contents to log.
	 */
	public void debugPrint() {
		super.debugPrint();
		
		Log log = LogFactory.getLog();
		log.println(" *** IleSrvPgmInfo ***");
		log.println(" Bound Ile Service Program");
		// Uses the same test as writeBndsrcToFile, so the log agrees with the generated EXPORT
		// choice.
		if ( fHasBndsrcData && !fExportAll )
			log.println("   Binding Source: " + fBndsrc.getLibName() + " / " 
					 + fBndsrc.getObjName() + "(" + fBndsrc.getMember() + ")" );
		else log.println("  Binding Source not retrieved." );

		log.println("   Srvpgm Signature: " + AbstractIleObjInfo.toHexString(fSrvpgmSignature));
		
	}

	public void writeToFile(String fileName) throws Exception {
		IfsFileWriter outFile = new IfsFileWriter(fileName);
		writeInfo( outFile );
	}

	public void writeToMember(	AS400 system, String library, String fileName, 
								String memberName) throws Exception {
		SourceMemberWriter outFile = new SourceMemberWriter(system, library, fileName, 
															memberName, "SRVPGMSRC");
		writeInfo( outFile );
	}

	/**
	 * Order matters: the CRTSRVPGM line and every parameter line end in "+" so CL reads them as
	 * one command, and the blank record before ENDPGM ends it. The object library is not written
	 * in; it comes from the &OBJLIB parameter when the CL program runs.
	 */
	private void writeInfo( IIbmiWriter outFile ) throws Exception {
		outFile.create();
		outFile.open();

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String timeString = dateFormat.format(cal.getTime());
		
		outFile.writeRec("/***************************************/");
		outFile.writeRec("/* " + fObjName + ".SRVPGMSRC */");
		outFile.writeRec("/* Generated from " + fObjLibName + "/" + fObjName + " *SRVPGM.  */");
		outFile.writeRec("/* Generated at " + timeString + "  */");
		outFile.writeRec("/* Generator version: 2.0  */");
		outFile.writeRec("/***************************************/");
		outFile.writeRec("PGM PARM(&OBJLIB &SRCLIB)   ");
		outFile.writeRec("  DCL VAR(&OBJLIB) TYPE(*CHAR) LEN(10)");
		outFile.writeRec("  DCL VAR(&SRCLIB) TYPE(*CHAR) LEN(10)");
		outFile.writeRec("  CRTSRVPGM SRVPGM(&OBJLIB/" + fObjName.trim() + ") + ");
		
		writeBndsrcToFile( outFile );

		writeModulesToFile( outFile );
		writeBndsrvpgmsToFile( outFile );
		
		// End of the CL program
		outFile.writeRec(" ");
		outFile.writeRec("ENDPGM ");
		
		outFile.close();
	}

	public void writeBndsrcToFile( IIbmiWriter outFile ) throws Exception {
		// For example, binding source file QSRVSRC in MYLIB, member MYSRV, gives EXPORT(*SRCFILE)
		// SRCFILE(MYLIB/QSRVSRC) SRCMBR(MYSRV), with each name trimmed of padding.
		if ( fHasBndsrcData && !fExportAll ) {
			outFile.writeRec("   EXPORT(*SRCFILE) +");
			outFile.writeRec("    SRCFILE(" + fBndsrc.getLibName().trim() + "/" + fBndsrc.getObjName().trim() + ") +");
			outFile.writeRec("    SRCMBR(" + fBndsrc.getMember().trim() + ") +");
		} else {
			outFile.writeRec("   EXPORT(*ALL) +");
		}
	}

	/**
	 * The superclass rewrites the inherited references; the binding source library becomes *LIBL
	 * so SRCFILE is resolved through the library list.
	 */
	public void replaceRefLibsLibl(){
		super.replaceRefLibs( true );
		if ( fBndsrc != null )
			fBndsrc.setLibName("*LIBL");
	}
	
	/**
	 * The binding source library becomes &SRCLIB, the CL parameter declared in writeInfo, so it is
	 * chosen when the generated program runs.
	 */
	public void replaceRefLibsObjlib(){
		super.replaceRefLibs(false);
		if ( fBndsrc != null )
			fBndsrc.setLibName("&SRCLIB");
	}
	
}
