package com.ibm.teami.build.toolkit.genlink.sysapi;

import com.ibm.as400.access.ProgramParameter;
import com.ibm.teami.build.toolkit.genlink.filesystem.LogFactory;
import com.ibm.teami.build.toolkit.genlink.model.ModuleObj;
import com.ibm.teami.build.toolkit.genlink.model.SrvpgmObj;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.NLS;

/**
 * A java wrapper to the iSeries bind list APIs (e.g. QBNLPGMI)
 * using the toolbox program call facility.
 * 
 * It builds the parameter list, calls the system API, which
 * dumps the response data into a UserSpace object, and reads
 * the bound modules or service programs from that user space.
 *
 */
public abstract class AbstractBindListApi extends AbstractUsrspcListApi {
	protected BoundModuleInfo fApiModInfo;
	protected BoundSrvpgmInfo fApiSrvpgmInfo;
	/**
	 * This field and fApiFormat below hide the same-named superclass fields. setUsrspcName,
	 * setApiFormat and setupParms here all use these copies.
	 */
	protected String fApiUsrspcName;
	protected String fApiFormat;
	
	private boolean fGettingBndsrvpgms;
	
	/**
	 * Returns null until a fetch has completed, and also when the last fetch listed service
	 * programs instead of modules.
	 */
	public BoundModuleInfo retrieveModuleApiOutput() {
		if (hasData()) return fApiModInfo;
		
		return null;
	}
	
	public BoundSrvpgmInfo retrieveSrvpgmApiOutput() {
		if (hasData()) return fApiSrvpgmInfo;
		
		return null;
	}
	
	/**
	 * Set the name of the User Space object to be filled by
	 * the API with data.
	 *
	 * @param usrspc
	 *            - The name of the user space (excluding '.USRSPC')
	 */
	public void setUsrspcName(String usrspc) {
		this.fApiUsrspcName = usrspc;
	}
	
	/**
	 * Set the format that the module/service program info will be retrieved in.
	 * The format depends on the API format (e.g. PGML0100 for QBNLPGMI)
	 * 
	 * @param format - The format to be used (e.g. PGML0100 for QBNLPGMI)
	 *                 Supported formats are 
	 *                 	PGML0100 and PGML0200 for QBNLPGMI 
	 *                  SPGL0100 and SPGL0200 for QBNLSPGM
	 */
	public void setApiFormat(String format) {
		this.fApiFormat = format;
		// Only the two 0200 formats list service programs. Any other format, including null, makes
		// the fetch build module entries.
		if (ApiConsts.QBNLPGMI_FMT_PGML0200.equals(this.fApiFormat) ||
			ApiConsts.QBNLSPGM_FMT_SPGL0200.equals(this.fApiFormat)) {
			this.fGettingBndsrvpgms = true;
		} else {
			this.fGettingBndsrvpgms = false;
		}
	}
	
	/*
	 * Set up the parameter array for the iSeries API call:
	 * qualified user space, format, qualified object and error code.
	 */
	protected void setupParms(final String libName, final String pgmName) {
		fBuffer = new byte[ApiConsts.QCLRPGMI_SIZEOF_PGMI0100];
		byte[] errorcode = new byte[ApiConsts.SIZEOF_ERRORCODE];
		final byte[] qualifiedObject = new byte[ApiConsts.SIZEOF_QUALIFIEDNAME];
		// The object and the user space are both sent as 20-byte qualified names: a 10-byte object
		// name followed by a 10-byte library.
		convertQualifiedObject(qualifiedObject, libName, pgmName);
		final byte[] qualifiedUsrspc = new byte[ApiConsts.SIZEOF_QUALIFIEDNAME];
		convertQualifiedObject(qualifiedUsrspc, this.fApiUsrspcLibName,
				this.fApiUsrspcName);
		initErrorCode();

		// The API reads its parameters by position: user space, format, object, error code.
		fParmList = new ProgramParameter[4];
		fParmList[0] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE,
				qualifiedUsrspc);
		fParmList[1] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE,
				convertString(this.fApiFormat, false));
		fParmList[2] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE,
				qualifiedObject);
		// The error code is passed with an output length of 80 bytes so the API can write error
		// information back into it.
		fParmList[3] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE,
				errorcode, ApiConsts.SIZEOF_ERRORCODE);
		
		
	}

	/*
	 * Fetch the list of bound modules or service programs from the user space
	 * that was filled by the bind list API call.
	 * 
	 * The information is specific to the program or service program named in the call 
	 * and is returned as a generic list header followed by the list entries.
	 */
	protected void fetchReturnValuesFromUsrspc() throws Exception {
		byte[] intBuffer = new byte[ApiConsts.SIZEOF_INT];
		byte[] nameBuffer = new byte[ApiConsts.SIZEOF_NAME];
		byte[] signatureBuffer = new byte[ApiConsts.SIZEOF_SRVPGM_SIGNATURE];
		int listOffset, numEntries, entrySize;
		try {
			//Get the offset of the first entry
			fApiReturnUsrspc.read(intBuffer, ApiConsts.QUSGEN0300_OFFSET_LIST);
			// The header values come from fixed offsets: 124 for the list offset, 132 for the
			// entry count and 136 for the entry size.
			listOffset = fBin4.toInt(intBuffer);
			
			//Get the number of entries present in the list
			fApiReturnUsrspc.read(intBuffer, ApiConsts.QUSGEN0300_OFFSET_NUM_ENTRIES);
			numEntries = fBin4.toInt(intBuffer);
			
			//Get the size of each entry
			fApiReturnUsrspc.read(intBuffer, ApiConsts.QUSGEN0300_OFFSET_ENTRY_SIZE);
			entrySize = fBin4.toInt(intBuffer);
		}  catch (Exception e) {
			LogFactory.getLog().println(Messages.AbstractBindListApi_ErrorReadingQbnlpgmiUsrspc);
			throw e;
		}
		
		//Retrieve each of the fields in the list
		if (fGettingBndsrvpgms)
			fApiSrvpgmInfo = new BoundSrvpgmInfo();
		else
			fApiModInfo = new BoundModuleInfo();
		// Entry ii starts at listOffset + ii * entrySize. For example, offset 256 and size 64 put
		// entry 2 at 384.
		int entryOffset = listOffset;
		String bndobjName = null;
		String bndobjLibName = null;
		byte[] srvpgmSignature = null;
		// With zero entries the loop is skipped and the new info object keeps a null list, while
		// hasData still becomes true.
		for (int ii=0; ii < numEntries; ii++) {
			try {
				// Within an entry the bound object name is at byte 20 and its library at byte 30,
				// each 10 bytes long.
				fApiReturnUsrspc.read(nameBuffer, entryOffset + ApiConsts.QBNL_OFF_BNDOBJ);
				bndobjName = this.convertBytesToString(nameBuffer);
				fApiReturnUsrspc.read(nameBuffer, entryOffset + ApiConsts.QBNL_OFF_BNDOBJ_LIB);
				bndobjLibName = this.convertBytesToString(nameBuffer);
				// A library field that converts to an empty string is recorded as *LIBL.
				if (bndobjLibName.isEmpty()) bndobjLibName = ApiConsts.LIBL_STR;
				if (this.fGettingBndsrvpgms) {
					fApiReturnUsrspc.read(signatureBuffer, entryOffset + ApiConsts.QBNL_OFF_SRVPGM_SIGNATURE);
					srvpgmSignature = signatureBuffer;
				}
			} catch (Exception e) {
				LogFactory.getLog().println
					(NLS.bind(Messages.AbstractBindListApi_ErrorReadingPgml0100, ii));
				throw e;
			}
				
			if (this.fGettingBndsrvpgms) {
				//Create the SrvpgmObj and add it to our information
				SrvpgmObj srvpgm = new SrvpgmObj(bndobjLibName, bndobjName);
				srvpgm.setSignature(srvpgmSignature);
				this.fApiSrvpgmInfo.addSrvpgm(srvpgm);
			} else {
				ModuleObj module = new ModuleObj(bndobjLibName, bndobjName);
				this.fApiModInfo.addModule(module);
			}
			//Point to next entry
			entryOffset += entrySize;
		}
		
		//Calling code should check hasData before trying to access the retrieved data
		this.setHasData(true);
		
		fApiReturnUsrspc.close();
	}

	//The list of bound modules
	public class BoundModuleInfo {
		private int fNumModules = 0;
		private List<ModuleObj> fModules = null;
		
		BoundModuleInfo() {}
		
		public int count() {
			return (this.fNumModules);
		}	
		
		public List<ModuleObj> getModules() {
			return (this.fModules);
		}
		
		public void addModule(ModuleObj module) {
			// The list is created on the first add, so getModules returns null, not an empty list,
			// while count is 0.
			if (this.fNumModules == 0)
				this.fModules = new ArrayList<ModuleObj>();
			this.fModules.add(module);
			this.fNumModules += 1;
		}
	}
	
	//The list of bound service programs
	public class BoundSrvpgmInfo {
		private int fNumBndsrvpgms = 0;
		private List<SrvpgmObj> fBndsrvpgms = null;
		
		BoundSrvpgmInfo() {}
		
		public int count() {
			return (this.fNumBndsrvpgms);
		}	
		
		public List<SrvpgmObj> getSrvpgms() {
			return (this.fBndsrvpgms);
		}
		
		public void addSrvpgm(SrvpgmObj srvpgm) {
			// The list is created on the first add, so getSrvpgms returns null while count is 0.
			if (this.fNumBndsrvpgms == 0)
				this.fBndsrvpgms = new ArrayList<SrvpgmObj>();
			this.fBndsrvpgms.add(srvpgm);
			this.fNumBndsrvpgms += 1;
		}
	}
}
