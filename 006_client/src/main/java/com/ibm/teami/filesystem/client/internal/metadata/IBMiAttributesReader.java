package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.as400.access.AS400;
import com.ibm.etools.iseries.comm.ISeriesListMembers;
import com.ibm.etools.iseries.comm.ISeriesListObjects;
import com.ibm.etools.iseries.comm.ISeriesRetrieveDatabaseFileDescription;
import com.ibm.etools.iseries.comm.filters.ISeriesMemberFilterString;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostFormatDefinition;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostMemberBasic;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBrief;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IIBMiPropertyKeyConstants;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reader for files attributes (IBM i)
 * 
 * Attributes should be added as a key/value pair in Attributes, key is any unique string and value is an Object.
 * filterMemberCompareAttributes must copy and store only the fields implementing Object equals. 
 * getLastModificationAttribute must return a timestamp of the attributes or -1 if not available.
 */
public class IBMiAttributesReader extends DefaultAttributesReader {
	
	private final AS400 as400;


	/**
	 * Create a reader for files attributes (IBM i)
	 * 
	 * @param as400 an AS400 connection
	 */
	public IBMiAttributesReader(AS400 as400) {
		this.as400 = as400;
	}
	
	/**
	 * Get source file attributes
	 */
	public Attributes getSourceFileAttributes(String libraryName, String sourceFileName, IProgressMonitor monitor) {
		// implemented as simply as possible
		Attributes attributes = getDefaultSourceFileAttributes();
		// Any exception ends the lookup. Values already set are kept, so CCSID can hold the host
		// value while record length and text stay at their defaults.
		try {
			
			// CCSID and RCDLEN
			ISeriesRetrieveDatabaseFileDescription dbFileDescription = new ISeriesRetrieveDatabaseFileDescription(as400);
			// The CCSID is stored as a decimal string, like every value here.
			attributes.setProperty(IIBMiPropertyKeyConstants.KEY_CCSID.toString(), String.valueOf(dbFileDescription.retrieveFileCCSID(libraryName, sourceFileName)));
			// The record length comes from the first record format of the file.
			IISeriesHostFormatDefinition formatDefinition = dbFileDescription.retrieveFormatDefinition(libraryName, sourceFileName, "*FIRST");
			attributes.setProperty(IIBMiPropertyKeyConstants.KEY_RECORD_LENGTH.toString(), String.valueOf(formatDefinition.getLength()));

			// TEXT
			ISeriesListObjects objectLister= new ISeriesListObjects(as400);
			// Filter string form is LIB/FILE OBJTYPE(*FILE:PF-SRC). Only the first match is used,
			// and an empty list keeps the default text.
			List list = objectLister.getListBrief(new ISeriesObjectFilterString(libraryName+'/'+sourceFileName+" OBJTYPE(*FILE:PF-SRC)"));
			if (list.size()>0) {
				ISeriesHostObjectBrief obj = (ISeriesHostObjectBrief) list.get(0);
				attributes.setProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), obj.getDescription());
			}
		} catch (Exception e) {
			// ignore, we got our default value
			e.printStackTrace();
		}
		return attributes;
	}

	/**
	 * Get save file attributes
	 */
	public Attributes getSaveFileAttributes(String libraryName, String saveFileName, IProgressMonitor monitor) {
		// implemented as simply as possible
		Attributes attributes = getDefaultSaveFileAttributes();
		try {

			// TEXT
			ISeriesListObjects objectLister= new ISeriesListObjects(as400);
			// Same lookup as for source files, but with OBJTYPE(*FILE:SAVF).
			List list = objectLister.getListBrief(new ISeriesObjectFilterString(libraryName+'/'+saveFileName+" OBJTYPE(*FILE:SAVF)"));
			if (list.size()>0) {
				ISeriesHostObjectBrief obj = (ISeriesHostObjectBrief) list.get(0);
				attributes.setProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), obj.getDescription());
			}
		} catch (Exception e) {
			// ignore, we got our default value
			e.printStackTrace();
		}
		return attributes;
	}
		
	/**
	 * Get member attributes
	 */
	public Attributes getMemberAttributes(String libraryName, String sourceFileName, String memberName, IProgressMonitor monitor) {
		// implemented as simply as possible
		Attributes attributes = getDefaultMemberAttributes();
		try {
			// TEXT
			ISeriesListMembers memberLister= new ISeriesListMembers(as400);
			// Filter string form is LIB/FILE(MEMBER). Only the first member returned is read.
			List list = memberLister.getList(new ISeriesMemberFilterString(libraryName+'/'+sourceFileName+'('+memberName+')'));
			if (list.size()>0) {
				ISeriesHostMemberBasic obj = (ISeriesHostMemberBasic) list.get(0);
				attributes.setProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), obj.getDescription());

				// add the member timestamp (here as an information, not easy to get after) with a magic key
				long utcTimestamp = FileSystemIUtil.convertLocal2UTC(obj.getDateModified().getTime());
				// Stored with put as a Long, not a String, so getProperty returns null for this
				// key. Read it with getLastModificationAttribute.
				attributes.put("KEY_LAST_MODIFIED_TIMESTAMP", new Long(utcTimestamp));
			}
		} catch (Exception e) {
			// On failure the defaults are returned and no timestamp key is present.
			e.printStackTrace();
		}
		return attributes;
	}
		
	/**
	 * Filter the attributes for a comparison operation
	 */
	public Attributes filterMemberCompareAttributes(Attributes attributes) {
		// copy only the text description
		Attributes results = new Attributes(1);
		String text_description_key = IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString();
		String text_description_value = attributes.getProperty(text_description_key);
		if (text_description_value != null) {
			results.setProperty(text_description_key, text_description_value);
		}
		return results;
	}

	/**
	 * Retrieve the last modification time stamp from the attributes.
	 */
	public long getLastModificationAttribute(Attributes attributes) {
		// Returns -1 when the key is absent (null unboxing throws) or the value is not a Long.
		try {
			return ((Long) attributes.get("KEY_LAST_MODIFIED_TIMESTAMP")).longValue();
		} catch (Exception e) {
			return -1;
		}
	}	
}
