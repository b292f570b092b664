package com.ibm.teami.build.toolkit.genlink.sysapi;

import com.ibm.as400.access.ProgramParameter;
import com.ibm.teami.build.toolkit.genlink.filesystem.LogFactory;
import com.ibm.teami.build.toolkit.genlink.model.FileObj;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.NLS;

/**
 * This class provides a wrapper for the database relations list API
 * (QDBLDBR). The dependent files are read from the user space filled
 * by the API.
 *
 */
public abstract class GetDbRelationsApi extends AbstractUsrspcListApi {
	protected DependentFileInfo fApiFileInfo;
	/**
	 * This hides the same-named superclass field. setUsrspcName and setupParms here use this copy,
	 * as setApiFormat does for fApiFormat.
	 */
	protected String fApiUsrspcName;
	protected String fApiFormat;

	/**
	 * Returns null until fetchReturnValuesFromUsrspc has completed.
	 */
	public DependentFileInfo retrieveDbrApiOutput() {
		if (hasData()) return fApiFileInfo;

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
	 * Set the format that the database relations will be retrieved in.
	 * The format depends on the API format (e.g. DBRL0100 for QDBLDBR)
	 *
	 * @param format - The format to be used (e.g. DBRL0100 for QDBLDBR)
	 */
	public void setApiFormat(String format) {
		this.fApiFormat = format;
	}

	/*
	 * Set up the parameter array for the iSeries API call:
	 * qualified user space, format, qualified file, member, record format
	 * and error code. Member and record format default to *ALL.
	 */
	protected void setupParms(final String libName, final String fileName, final String mbrName, final String recfmtName) {
		fBuffer = new byte[ApiConsts.QCLRPGMI_SIZEOF_PGMI0100];
		byte[] errorcode = new byte[ApiConsts.SIZEOF_ERRORCODE];
		final byte[] qualifiedObject = new byte[ApiConsts.SIZEOF_QUALIFIEDNAME];
		convertQualifiedObject(qualifiedObject, libName, fileName);
		final byte[] qualifiedUsrspc = new byte[ApiConsts.SIZEOF_QUALIFIEDNAME];
		convertQualifiedObject(qualifiedUsrspc, this.fApiUsrspcLibName,
				this.fApiUsrspcName);
		// A null member or record format becomes "*ALL" padded to 10 characters. Any other value
		// is sized to 10 bytes by convertString.
		String useMbrName = mbrName;
		if (mbrName == null) useMbrName = ApiConsts.ALL_NAME;
		String useRecfmtName = recfmtName;
		if (recfmtName == null) useRecfmtName = ApiConsts.ALL_NAME;
		initErrorCode();

		// The API reads six parameters by position: user space, format, qualified file, member,
		// record format, error code.
		fParmList = new ProgramParameter[6];
		fParmList[0] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE,
				qualifiedUsrspc);
		fParmList[1] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE,
				convertString(this.fApiFormat, false));
		fParmList[2] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE,
				qualifiedObject);
		fParmList[3] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE,
				convertString(useMbrName, ApiConsts.SIZEOF_NAME, false));
		fParmList[4] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE,
				convertString(useRecfmtName, ApiConsts.SIZEOF_NAME, false));
		fParmList[5] = new ProgramParameter(ProgramParameter.PASS_BY_REFERENCE,
				errorcode, ApiConsts.SIZEOF_ERRORCODE);


	}

	/*
	 * Fetch the db relations from the user space that was returned via
	 * the 'QDBLDBR' program call.
	 *
	 * The information is specific to the database file named in the call
	 * and is returned as a generic list header followed by the list entries.
	 */
	protected void fetchReturnValuesFromUsrspc() throws Exception {
		byte[] intBuffer = new byte[ApiConsts.SIZEOF_INT];
		byte[] nameBuffer = new byte[ApiConsts.SIZEOF_NAME];
		int listOffset, numEntries, entrySize;
		try {
			//Get the offset of the first entry
			fApiReturnUsrspc.read(intBuffer, ApiConsts.QUSGEN0300_OFFSET_LIST);
			// The header values come from the same offsets as the bind list header: 124, 132 and
			// 136.
			listOffset = fBin4.toInt(intBuffer);

			//Get the number of entries present in the list
			fApiReturnUsrspc.read(intBuffer, ApiConsts.QUSGEN0300_OFFSET_NUM_ENTRIES);
			numEntries = fBin4.toInt(intBuffer);

			//Get the size of each entry
			fApiReturnUsrspc.read(intBuffer, ApiConsts.QUSGEN0300_OFFSET_ENTRY_SIZE);
			entrySize = fBin4.toInt(intBuffer);
		} catch (Exception e) {
			LogFactory.getLog().println(Messages.GetDbRelationsApi_ErrorReadingQdbldbr1);
			throw e;
		}


		//Retrieve each of the fields in the list
		fApiFileInfo = new DependentFileInfo();
		// Entry ii starts at listOffset + ii * entrySize.
		int entryOffset = listOffset;
		String depobjName = null;
		String depobjLibName = null;
		// With zero entries the loop is skipped and fApiFileInfo keeps a null list, while hasData
		// still becomes true.
		for (int ii=0; ii < numEntries; ii++) {
			try {
				// Offsets 20 and 30 locate the dependent file and its library. Unlike the bind
				// list fetch, an empty library name is kept as is.
				fApiReturnUsrspc.read(nameBuffer, entryOffset + ApiConsts.QBNL_OFF_BNDOBJ);
				depobjName = this.convertBytesToString(nameBuffer);
				fApiReturnUsrspc.read(nameBuffer, entryOffset + ApiConsts.QBNL_OFF_BNDOBJ_LIB);
				depobjLibName = this.convertBytesToString(nameBuffer);
			} catch (Exception e) {
				LogFactory.getLog().println
					(NLS.bind(Messages.GetDbRelationsApi_ErrorReadingQdbldbr2, ii));
				throw e;
			}

				//Create the FileObj and add it to our information
				FileObj depFile = new FileObj(depobjLibName, depobjName);
				this.fApiFileInfo.addFile(depFile);
			//Point to next entry
			entryOffset += entrySize;
		}

		//Calling code should check hasData before trying to access the retrieved data
		this.setHasData(true);
	}

	//The list of dependent files
	public class DependentFileInfo {
		private int fNumFiles = 0;
		private List<FileObj> fFiles = null;

		DependentFileInfo() {}

		public int count() {
			return (this.fNumFiles);
		}

		public List<FileObj> getDepFiles() {
			return (this.fFiles);
		}

		public void addFile(final FileObj depFile) {
			// The list is created on the first add, so getDepFiles returns null while count is 0.
			if (this.fNumFiles == 0)
				this.fFiles = new ArrayList<FileObj>();
			this.fFiles.add(depFile);
			this.fNumFiles += 1;
		}
	}
}
