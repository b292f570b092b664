package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.Record;
import com.ibm.as400.access.SequentialFile;
import com.ibm.teami.filesystem.client.internal.ISeriesCodepageConverter;
import com.ibm.teami.filesystem.client.internal.operations.LoadICmd;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;

import java.util.HashMap;

public class IBMiMemberMetadata extends MemberMetadata {

	public IBMiMemberMetadata(String name, long scmTimestamp, long ibmiMetadataTimestamp, long ibmiFileTimestamp, Attributes attributes, ObjectMetadata pfMetadata) {
		super(name, scmTimestamp, ibmiMetadataTimestamp, ibmiFileTimestamp, attributes, pfMetadata);
	}
	
	@Override
	public final int origin() {
		return 2;
	}
	
    /**
     * Returns the contents of this member.
     * 
     * @return A byte array containing the content of the member, one trimmed line per record.
     * 
     * @throws Exception if the content could not be read.
     */
    public byte[] getContents(final String ccsidmapping) throws Exception {
		String lineSeparator = System.getProperty("line.separator");
		ObjectMetadata objectFile = getObjectMetadata();
		// The parent file's library must be an IBMiLibraryMetadata, or this cast throws
		// ClassCastException.
		IBMiLibraryMetadata library = (IBMiLibraryMetadata)objectFile.getLibraryMetadata(); 
		AS400 as400 = library.getAS400();
        StringBuffer buffer = new StringBuffer();
        
        // The host editing CCSID passes through ccsidmapping before it is used by the converter.
        int ccsid = FileSystemIUtil.getInstance().getEditingCCSID(FileSystemIUtil.getInstance().getLibraryName(as400, library.getName()), objectFile.getName(),as400);
        		
    	LoadICmd loadCmd = new LoadICmd(null, ccsidmapping, new HashMap<>());
		
    	/*
    	 * Convert the host records into strings based on the mapped CCSID.
    	 */
		ISeriesCodepageConverter converter = new ISeriesCodepageConverter(loadCmd.getMappedCcsid(ccsid), as400, false);

		SequentialFile seqFile = new SequentialFile(as400, FileSystemIUtil.getRemotePath(library.getName(), objectFile.getName(), getName()));		
		seqFile.setRecordFormat();					
		// All records are read into memory at once.
		Record[] records = seqFile.readAll();
			
			
		for(int i = 0; i < records.length; i++) {
			byte[] hostBytes = records[i].getContents();
			// The source data of each record (after SRCSEQ and SRCDAT, 6 bytes each) is converted with the mapped CCSID.
			String line = converter.convHostBytesToClientString(hostBytes, 12 , hostBytes.length - 12);
			
			// Trailing blanks are removed per record. Every line, including the last, ends with
			// the platform line separator, so an empty member gives an empty array.
			buffer.append(FileSystemIUtil.trailingTrim(line)).append(lineSeparator);
		}
		
		// Closed only when open.
		if (seqFile.isOpen() == true) {
			seqFile.close(); 
		}
			

        // Encoded with the JVM default charset.
        return buffer.toString().getBytes();
    }
    
    @Override
    public byte[] getContents() throws Exception {
    	// Delegates with an empty mapping string.
    	return getContents("");
    }
}
