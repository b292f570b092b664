/*
 * Holds the description of one file, named library/file, filled in from a QDBRTVFD_Info result.
 * Both data flags start false; a single addApiData call copies the record length, the record
 * format and the file kind and sets both flags, after which hasCompleteData and the guarded
 * getters report the copied values.
 */
package com.ibm.teami.build.toolkit.genlink.model;

import com.ibm.teami.build.toolkit.genlink.filesystem.Log;
import com.ibm.teami.build.toolkit.genlink.filesystem.LogFactory;
import com.ibm.teami.build.toolkit.genlink.sysapi.GetFileDescriptionApi;

public class FileInfo
{
	private boolean             fHasData0100 = false;
	private boolean             fHasData0200 = false;
	
	private boolean             fIsPhysicalFile = false;
	private boolean             fIsPfSourceFile = false;
	private int	                fNumMembers = 0;
	
	private int	                fRecordLength = 0;
	private String		        fRecordFormat = null;
	private String              fLibrary = null;
	private String              fFileName = null;
	
	/**
	 * Copies both names into new strings, so a null library or file name throws
	 * NullPointerException here.
	 */
	public FileInfo(String libName, String fileName)
	{
		fLibrary = new String(libName);
		fFileName = new String(fileName);
	}

	public boolean hasData0100()
	{
		return fHasData0100;
	}
	
	public boolean hasData0200()
	{
		return fHasData0200;
	}
	
	public boolean hasCompleteData()
	{
		if ((fHasData0100) && (fHasData0200))
				return true;
		else
			return false;
	}
	
	public int recordLength()
	{
		if (fHasData0100)
			return fRecordLength;
		else
			return 0;
	}
	
	public String recordFormat()
	{
		if (fHasData0100)
			return fRecordFormat;
		else
			return null;
	}
	
	public boolean isPF()
	{
		return fIsPhysicalFile;
	}
	
	public boolean isSrcpf()
	{
		return fIsPfSourceFile;
	}
	
	public int numMembers()
	{
		return fNumMembers;
	}
	
	/**
	 * Sets both data flags in this one call, so hasCompleteData is true as soon as it returns.
	 */
	public void addApiData(GetFileDescriptionApi.QDBRTVFD_Info apiData)
	{
		fRecordLength    = apiData.getRecordLength();
		fRecordFormat    = apiData.getRecordFormat();		                   	
		fIsPhysicalFile  = apiData.isPhysicalFile();
		fIsPfSourceFile  = apiData.isSourcePf();
		fHasData0100     = true;
		fHasData0200     = true;	
	}
	
	/**
	 * Reads the fields directly, without the data-flag checks, so before addApiData it prints 0
	 * and null.
	 */
	public void debugPrint()
	{
		Log log = LogFactory.getLog();
		log.println(" *** FileInfo ***");
		log.println("   File: " + fLibrary  + "/" + fFileName);
		log.println("   Record Length: " + fRecordLength);
		log.println("   Record Format: " + fRecordFormat);
	}
 }
