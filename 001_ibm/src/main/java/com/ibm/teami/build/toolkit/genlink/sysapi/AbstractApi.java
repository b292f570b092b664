package com.ibm.teami.build.toolkit.genlink.sysapi;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin2;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.AS400UnsignedBin2;
import com.ibm.as400.access.AS400UnsignedBin4;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.ProgramParameter;
import com.ibm.teami.build.toolkit.genlink.filesystem.Log;
import com.ibm.teami.build.toolkit.genlink.filesystem.LogFactory;

import org.eclipse.osgi.util.NLS;

/**
 * This class provides an abstraction for a system API wrapper. The parameter
 * list is passed to the API program through the toolbox program call facility.
 *
 */
public abstract class AbstractApi {
	/**
	 * The 4-byte converters decode the big-endian integers read from API output, such as the list
	 * header fields in a user space.
	 */
	protected AS400Bin4 fBin4 = new AS400Bin4();
	protected AS400UnsignedBin4 fUBin4 = new AS400UnsignedBin4();
	protected AS400Bin2 fBin2;
	protected AS400UnsignedBin2 fUbin2;
	protected boolean fHasData = false; // An indicator that we have valid data
	protected AS400 fSystem = null; // The iSeries to get data from
	protected ProgramParameter[] fParmList = null; // Array for storing all
		                                         // program parameters for
		                                         // the API call
	protected byte[] fBuffer = null; // A temporary byte array for processing.
	protected String fApiFormat = null; // The format that the data will
	                                    // be retrieved in
	protected byte[] fApiErrorCode = null; //An error code to capture output 
		                                   //from API call
	protected String fApiPgmName = null; //Name of the API PGM to call

	/**
	 * The constructor is package-private, so only classes in this package can extend this class.
	 */
	AbstractApi() {
	}

	/**
	 * Set the load done flag used to indicate that there is valid object data
	 * loaded into this class.
	 *
	 * @param flag
	 *            - The state to set the load done flag to. 'true' indicates
	 *            that the loading operation was successful.
	 */
	protected void setHasData(final boolean flag) {
		fHasData = flag;
	}

	/**
	 * Determine whether this api class contains valid object data.
	 *
	 * @return - Returns true if the API execution was successful and there is
	 *         valid object data loaded into this object.
	 */
	public boolean hasData() {
		return fHasData;
	}

	/**
	 * Set the iSeries that this API will retrieve/return data from.
	 *
	 * @param system
	 *            - The AS/400 to get data from
	 */
	public void setSystem(final AS400 system) {
		fSystem = system;
	}

	/**
	 * Set the PGM name for the iSeries API program that will be called.
	 *
	 * @param api
	 *            - The name of the API program that will be called to get the
	 *            data (e.g. /QSYS.LIB/QDBRTVFD.PGM)
	 */
	public void setApi(final String api) {
		this.fApiPgmName = api;
	}

	/**
	 * Set the format that the data will be retrieved in. The
	 * format depends on the API
	 *
	 * @param format
	 *            - The data format (e.g. FILD0100 is a format
	 *            for QDBRTVFD).
	 */
	public void setApiFormat(final String format) {
		fApiFormat = format;
	}

	/**
	 * Get the format currently defined for this API
	 * @return The format string in use by the API
	 */
	public String apiFormat() {
		return fApiFormat;
	}

	/**
	 * Call the API program with the configured fParmList parameter array.
	 * NOTE: This function assumes the parameter list has already been set up.
	 *
	 * @return Return code from the API call (0 for OK, 4 for failure
	 *         messages, 8 for an exception)
	 */
	public int run() {
		// rc stays 0 (API_RC_OK) only when the program ran and reported success.
		int rc = 0;
		final ProgramCall api = new ProgramCall(fSystem);
		Log log = LogFactory.getLog();
		try {
			api.setProgram(this.fApiPgmName, fParmList);
			// A false return means the program ran but sent failure messages. Each message is
			// logged on its own line and the call returns API_RC_ERROR_MSG (4).
			if (!api.run()) {
				log.println("Program failed!"); //$NON-NLS-1$
				final AS400Message[] messagelist = api.getMessageList();
				for (int i = 0; i < messagelist.length; ++i) {
					// Show each message
					log.println(messagelist[i].toString());
				}
				rc = ApiConsts.API_RC_ERROR_MSG;
			}
		} catch (Exception e) {
			// Any exception from setting up or running the call is logged with the program path
			// and mapped to API_RC_EXCEPTION (8). It is not rethrown.
			log.println(NLS.bind(Messages.AbstractApi_ErrorProgramException, api.getProgram()));
			e.printStackTrace(log.toPrintStream());
			rc = ApiConsts.API_RC_EXCEPTION;
		}

		return rc;
	}

	/**
	 * Disconnect this object from the configured iSeries.
	 */
	public void disconnect() {
		// setSystem must have been called first; with a null system this throws
		// NullPointerException.
		fSystem.disconnectAllServices();
	}

	/*
	 * Build an API error code structure with 64 bytes provided. The array is
	 * local and not kept.
	 */
	protected void initErrorCode() {
		byte[] errorcode = new byte[80];
		errorcode[0] = 0;
		errorcode[1] = 0;
		errorcode[2] = 0; // bytes provided
		errorcode[3] = 0x40;
		errorcode[4] = 0; // bytes available
		errorcode[5] = 0;
		errorcode[6] = 0;
		errorcode[7] = 0;
	}

	/*
	 * Convert a string into a byte array, optionally null terminated, conforming to
	 * the code page specified by the iSeries that is referenced by this object.
	 */
	protected byte[] convertString(String source, boolean nullTerminate) {
		// The text length is the character count of source, so the byte count matches it only for
		// single-byte CCSIDs.
		AS400Text text = new AS400Text(source.length(), fSystem);
		if (nullTerminate) {
			// Null terminated
			final byte[] ebcdic = new byte[source.length() + 1];
			// toBytes fills the first source.length() bytes and the extra last byte is then set to
			// 0, so "ABC" gives 4 bytes ending in 0.
			text.toBytes(source, ebcdic);
			ebcdic[source.length()] = 0;
			return ebcdic;
		} else {
			return text.toBytes(source);
		}
	}

	/*
	 * Convert a string into a byte array of the given length, optionally null
	 * terminated, conforming to the code page specified by the iSeries that is
	 * referenced by this object. Shorter strings are padded with blanks.
	 */
	protected byte[] convertString(final String source, final int len, final boolean nullTerminate) {
		// The size comes from len, not from source, so the result is always len bytes (len + 1
		// when null terminated). For example, len 10 with "*ALL" gives 10 bytes whose last six are
		// blanks.
		final AS400Text text = new AS400Text(len, fSystem);
		if (nullTerminate) {
			// Null terminated
			final byte[] ebcdic = new byte[len + 1];
			text.toBytes(source, ebcdic);
			ebcdic[len] = 0;
			return ebcdic;
		}

		return text.toBytes(source);
	}

	/*
	 * Convert a byte array from the AS400 coded character set back into a String
	 */
	protected String convertBytesToString(byte[] bytes) {
		// First figure out what length the string really has. The string
		// ends at the first null character, if there is one.
		int length = bytes.length;
		// The length == bytes.length test stops the scan at the first 0 byte. With no 0 byte the
		// whole array is converted, and a 0 at index 0 gives an empty string.
		for (int i = 0; i < bytes.length && length == bytes.length; i++) {
			if (bytes[i] == 0) {
				length = i;
			}
		}
		// Now create a string that has the correct number of characters
		AS400Text text = new AS400Text(length, fSystem);
		return (String) text.toObject(bytes);
	}

	/*
	 * Set bytes of a 20-character name array with a qualified name. If needed,
	 * names are automatically padded with blanks.
	 */
	protected void convertQualifiedObject(byte[] qualifiedObjBytes,
			String libName, String objName) {
		AS400Text libText = new AS400Text(10, fSystem);
		AS400Text objText = new AS400Text(10, fSystem);
		// Bytes 0-9 get the object name and bytes 10-19 the library, the reverse of the parameter
		// order. qualifiedObjBytes must hold at least 20 bytes.
		byte[] objBytes = objText.toBytes(objName);
		byte[] libBytes = libText.toBytes(libName);
		for (int i = 0; i < 10; i++) {
			qualifiedObjBytes[i] = objBytes[i];
			qualifiedObjBytes[i + 10] = libBytes[i];
		}
	}
	
	/*
	 * Read the API output into the subclass's fields. Subclasses that parse a
	 * receiver override this; the default has nothing to read.
	 */
	protected void fetchReturnValuesFromStruct() {
	}

	/*
	 * Return the parsed API output. Subclasses narrow the type to their own
	 * info class; the default has no output.
	 */
	public Object retrieveApiOutput() {
		return null;
	}

}
