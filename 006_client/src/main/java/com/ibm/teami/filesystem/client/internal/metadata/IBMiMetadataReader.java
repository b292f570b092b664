package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.etools.iseries.comm.ISeriesListMembers;
import com.ibm.etools.iseries.comm.ISeriesListObjects;
import com.ibm.etools.iseries.comm.filters.ISeriesMemberFilterString;
import com.ibm.etools.iseries.comm.filters.ISeriesObjectFilterString;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostMemberBasic;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBrief;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IIBMiPropertyKeyConstants;

import java.io.DataInputStream;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * IBMi specific class to read IBMi source file metadata from file system
 */
public class IBMiMetadataReader implements MetadataConstants {

	private final AS400 as400;
	private final IBMiAttributesReader attrReader;
	private final LibraryDirectoryMappings libDirMap;

	public IBMiMetadataReader(AS400 as400) {
		this.as400 = as400;
		this.attrReader = new IBMiAttributesReader(as400);
		this.libDirMap = new LibraryDirectoryMappings(as400);
	}

	/**
	 * Parses all the source file objects that belong to the input source file
	 * library. Metadata for a source file and its members is loaded from the
	 * lib iteminfo.dat file first and if not found there, then directly from
	 * the file system.
	 * 
	 * @param library
	 *            the library
	 * @param monitor
	 *            monitor for UI updates
	 * @return true if successful
	 */
	public boolean parseLibrary(IBMiLibraryMetadata library, IProgressMonitor monitor) throws Exception {
		// Both flags are overwritten below; the initial values are never read.
		boolean success1 = true;
		boolean success2 = true;

		// need to merge the lists
		IBMiLibraryMetadata metadataLibrary = new IBMiLibraryMetadata(library);

		// read from share directly cache
		success1 = getObjectsFromItemInfo(metadataLibrary, false, monitor);

		// if there were entries in iteminfo, then remember them to make
		// sure we do not process twice
		success2 = getObjectsFromFileSystem(library, metadataLibrary, monitor);

		// Fails only when both sources fail, so a library with no iteminfo.dat still succeeds from
		// the host listing alone.
		if (!success1 && !success2) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Searches through the remote library using the ISeriesListObjects to get a
	 * list of objects in the remote library. After getting the list, the
	 * Metadatas are then creates for each one depending on the type of object
	 * 
	 * @param inputedLibrary
	 *            The library metadata the objects are added to
	 * @param library
	 *            The library metadata read from iteminfo.dat, used to look up
	 *            existing object metadata
	 * @param monitor
	 * @return If the function is successful
	 * @throws Exception
	 */
	private boolean getObjectsFromFileSystem(IBMiLibraryMetadata inputedLibrary, IBMiLibraryMetadata library,
			IProgressMonitor monitor) throws Exception {
		// Check to make sure the directory exists, if it doesn't exit to
		// prevent errors.
		IFSFile libDir = new IFSFile(as400, FileSystemIUtil.getRemotePath(inputedLibrary.getNameOnHost()));
		// No remote library directory means there is nothing to list, which this method reports as
		// a failure.
		if (!libDir.exists()) {
			return false;
		}
		// Create a new ISeriesListObject
		ISeriesListObjects objectLister = new ISeriesListObjects(as400);
		// Get the list of objects for the specified library
		List list = objectLister.getListBrief(new ISeriesObjectFilterString(inputedLibrary.getNameOnHost()));
		// Loop through each of the objects
		for (int i = 0; i < list.size(); i++) {
			// The host listing drives this loop, so an object recorded in iteminfo.dat but no
			// longer on the host is never added to the library.
			ISeriesHostObjectBrief hostObject = (ISeriesHostObjectBrief) list.get(i);
			// Check to see if that object has already been created
			ObjectMetadata object = library.getObjectMetadata(hostObject.getName(), hostObject.getType(),
					hostObject.getSubType());
			// If it has not been created.
			if (object == null) {
				// If the item is a source file
				if (FileSystemIUtil.isSourceFile(hostObject.getType(), hostObject.getSubType())) {
					// Get the source file ibmi timestamp
					long ibmiFileTimestamp = FileSystemIUtil.getHostObjectTimestamp(inputedLibrary.getNameOnHost(),
							hostObject.getName(), hostObject.getType(), hostObject.getSubType(), as400);
					// create the new source file metadata for it, with an ibmi
					// metadata timestamp of -1 (timestamp not present)
					object = new IBMiSourceFileMetadata(hostObject.getName(), -1, ibmiFileTimestamp, inputedLibrary,
							attrReader.getSourceFileAttributes(inputedLibrary.getNameOnHost(), hostObject.getName(),
									monitor));
					// Scan the source file for its source members
					if (getMembers((SourceFileMetadata) object, monitor)) {
						// getMembersFromFileSystem returns true unless it throws, so getMembers
						// only returns false if that throws; in practice the source file is added
						// or an exception propagates.
						inputedLibrary.addObjectMetadata(object);
					}
				} else if (FileSystemIUtil.isSaveFile(hostObject.getType(), hostObject.getSubType())) {
					// Calculates the timestamp of the object
					long ibmiFileTimestamp = FileSystemIUtil.getHostObjectTimestamp(inputedLibrary.getNameOnHost(),
							hostObject.getName(), hostObject.getType(), hostObject.getSubType(), as400);
					// If it's a save file, create the a new Save File Metadata
					// for it
					object = new IBMiSaveFileMetadata(hostObject.getName(), -1, -1, ibmiFileTimestamp,
							attrReader.getSaveFileAttributes(inputedLibrary.getNameOnHost(), hostObject.getName(),
									monitor), inputedLibrary);
					inputedLibrary.addObjectMetadata(object);
				} else {
					// Otherwise the object metadata is used
					object = new ObjectMetadata(hostObject.getName(), hostObject.getType(), hostObject.getSubType(),
							inputedLibrary);
					// Other object types are kept in memory only; the writer stores just source
					// files and save files.
					inputedLibrary.addObjectMetadata(object);
				}
			} else {
				// If the object has been created, check to see if it's a source
				// file or a save file
				if (object.isSourceFile()) {
					// Objects from iteminfo.dat are always source or save files, because
					// readObjectMetadata returns nothing else.
					if (getMembers((SourceFileMetadata) object, monitor)) {
						// Add the source file to the library
						inputedLibrary.addObjectMetadata(object);
					}
				} else {
					if (object.isSaveFile()) {
						// Add the save file to the library
						inputedLibrary.addObjectMetadata(object);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Parse the contents of iteminfo.dat in the directory corresponding to
	 * library, and add the objectMetadata read from file to the library.
	 * Optionally, parse the source member metadata as well.
	 * 
	 * @param library
	 *            the library
	 * @param parseMembers
	 *            parse member metadata if set to true
	 * @param monitor
	 *            monitor for UI updates
	 * @return true if successful
	 */
	public boolean getObjectsFromItemInfo(IBMiLibraryMetadata library, boolean parseMembers, IProgressMonitor monitor)
			throws Exception {
		// Get the Name of the library directory
		String libraryDirectoryName = libDirMap.getDirectory(library.getName(), false, monitor);
		// No library directory mapping means no iteminfo.dat can exist for this library.
		if (libraryDirectoryName == null) {
			return false;
		}
		// Create a new file instance of itemInfo.Dat
		IFSFile itemInfoFile = new IFSFile(as400, new StringBuilder("/QIBM/UserData/.jazz/")
				.append(libraryDirectoryName).append("/").append("iteminfo.dat").toString());
		// If the file doesn't exist the user hasn't synced yet...
		if (!itemInfoFile.exists()) {
			return false;
		}

		// Creates a binary reader of the file
		DataInputStream dis = new DataInputStream(new IFSFileInputStream(itemInfoFile));
		try {
		ObjectMetadata object = null;
		// Records are read until one fails to parse or the stream is exhausted. A record that
		// fails to parse also stops every record after it.
		do {
			object = readObjectMetadata(dis, library, monitor);
			// If the object isn't there yet add it if it
			// has the appropriate metadata
			if ((object != null) && (!library.hasObjectMetadata(object))) {
				if (object.isSourceFile()) {
					// Members are loaded only on request. Without them, a later save with
					// saveMembers set would write empty member lists.
					if (parseMembers) {
						if (getMembers((SourceFileMetadata) object, monitor)) {
							library.addObjectMetadata(object);
						}
					} else {
						library.addObjectMetadata(object);
					}
				} else {
					if (object.isSaveFile()) {
						// add the save file to the object metadatas of the
						// library metadata
						library.addObjectMetadata(object);
					}
				}
			}
		} while (object != null && dis.available() > 0);
		} finally {
			// Close the DataInputStream
			dis.close();
		}
		return true;
	}

	/**
	 * Get the members for a given source file by parsing the source file
	 * iteminfo.dat and scanning the file system.
	 * 
	 * @param sourceFile
	 *            the source file
	 * @param monitor
	 *            monitor for UI updates
	 * @return true if successful
	 * @throws Exception
	 */
	private boolean getMembers(SourceFileMetadata sourceFile, IProgressMonitor monitor) throws Exception {
		// Member metadata is first read from the source file's own iteminfo.dat into a throwaway
		// source file. The host member list then decides which members reach sourceFile.
		boolean success1 = false;
		boolean success2 = false;

		SourceFileMetadata metadataSourceFile = new IBMiSourceFileMetadata(sourceFile.getName(), -1,
				sourceFile.getLibraryMetadata(), null);
		success1 = getMembersFromItemInfo(metadataSourceFile, monitor);

		success2 = getMembersFromFileSystem(sourceFile, metadataSourceFile, monitor);

		// False only when both sources fail, so a source file with no member iteminfo.dat still
		// succeeds.
		if (!success1 && !success2) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Scans the input source file for its members
	 * 
	 * @param sourceFile
	 *            The source file to have added onto
	 * @param metadataSourceFile
	 *            The source file holding the member metadata read from
	 *            iteminfo.dat
	 * @param monitor
	 *            The monitor
	 * @return if the function is successful
	 * @throws Exception
	 */
	private boolean getMembersFromFileSystem(SourceFileMetadata sourceFile, SourceFileMetadata metadataSourceFile,
			IProgressMonitor monitor) throws Exception {
		// Extracts the library name from the source file metadata parameter
		String hostLibraryName = ((IBMiLibraryMetadata) sourceFile.getLibraryMetadata()).getNameOnHost();

		// Creates a new ISeriesListMembers Object
		ISeriesListMembers memberLister = new ISeriesListMembers(as400);

		// Gets a list of all the members that the ISeriesListMembers Object
		// finds
		List list = memberLister
				.getListBrief(new ISeriesMemberFilterString(new StringBuilder(String.valueOf(hostLibraryName))
						.append("/").append(sourceFile.getName()).toString()));

		// Loops through the list
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			// Creates a new ISeriesHostMemberBasic source member
			ISeriesHostMemberBasic memberBasic = (ISeriesHostMemberBasic) iterator.next();
			// Extracts the member Name and Extension
			String memberName = memberBasic.getName();
			// The lookup key is NAME.TYPE, or just NAME when the type is empty. For example,
			// member ABC of type RPGLE becomes ABC.RPGLE. This must match the names stored in
			// iteminfo.dat.
			if (!memberBasic.getType().equals("")) {
				memberName = new StringBuilder(String.valueOf(memberName)).append('.').append(memberBasic.getType())
						.toString();
			}
			// Looks for the member
			MemberMetadata member = metadataSourceFile.getMemberMetadata(memberName);
			// If the member can't be found
			if (member == null) {
				// Create a new member metadata for that source file member
				long ibmiFileTimestamp = FileSystemIUtil.convertLocal2UTC(memberBasic.getDateModified().getTime());
				Attributes attributes = attrReader.getDefaultMemberAttributes();
				attributes.setProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(),
						memberBasic.getDescription());
				// Members absent from iteminfo.dat get -1 for the SCM and metadata timestamps, and
				// default attributes carrying only the host text description.
				member = new IBMiMemberMetadata(memberName, -1, -1, ibmiFileTimestamp, attributes, sourceFile);

				// Adds it to the source file
				sourceFile.addMemberMetadata(member);
			} else {
				// If the member is found, add its existing metadata
				sourceFile.addMemberMetadata(member);
			}
		}
		// Return true
		return true;
	}

	/**
	 * Parse the contents of iteminfo.dat in the source file directory and add
	 * the member metadata read from it to the source file.
	 * 
	 * @param sourceFile
	 *            the source file
	 * @param monitor
	 *            monitor for UI updates
	 * @return true if successful
	 */
	public boolean getMembersFromItemInfo(SourceFileMetadata sourceFile, IProgressMonitor monitor) throws Exception {
		LibraryMetadata library = sourceFile.getLibraryMetadata();
		// Getting the directory for that library
		String libraryDirectoryName = libDirMap.getDirectory(library.getName(), false, monitor);
		// Unlike getObjectsFromItemInfo, a missing mapping or file counts as success with no
		// members. saveMember relies on this when it creates the first member file.
		if (libraryDirectoryName == null) {
			return true;
		}
		// Creating a file instance for item info file
		IFSFile itemInfoFile = new IFSFile(as400, new StringBuilder("/QIBM/UserData/.jazz/")
				.append(libraryDirectoryName).append("/").append(sourceFile.getName()).append("/")
				.append("iteminfo.dat").toString());
		// If it doesn't exist the user hasn't syncronized yet...
		// Return true

		if (!itemInfoFile.exists()) {
			return true;
		}

		// Create a new Binary Reader
		DataInputStream dis = new DataInputStream(new IFSFileInputStream(itemInfoFile));
		try {
		MemberMetadata member = null;
		// There is no duplicate check here, so repeated records add the member repeatedly.
		do {
			member = readMetadata(dis, sourceFile, monitor);
			// If the member was read, add it to the source file
			if (member != null) {
				sourceFile.addMemberMetadata(member);
			}
		} while (member != null && dis.available() > 0);
		} finally {
			// Close the binary reader
			dis.close();
		}

		return true;
	}

	/**
	 * Reads member metadata from file. Tags embedded in the file indicate the
	 * member name and the last modification times. The member attributes are
	 * read from the host.
	 * 
	 * @param dis
	 *            data input stream
	 * @param sourceFile
	 *            the source file to which this member will be added
	 * @param monitor
	 *            monitor for UI updates
	 */
	private MemberMetadata readMetadata(DataInputStream dis, SourceFileMetadata sourceFile, IProgressMonitor monitor)
			throws Exception {
		// Read just the tag in the data stream
		int tag = dis.read();
		// Record layout: byte 1, UTF name, byte 2, long SCM time, byte 3, long metadata time, byte
		// 4, long attributes time. It must match saveMember in IBMiMetadataWriter. On a wrong tag
		// or end of stream (read returns -1), null is returned after the bytes are already
		// consumed.
		if (tag == 1) {
			// Reads the member name tag
			String memberName = dis.readUTF();
			tag = dis.read();
			if (tag == 2) {
				// Reads the Scm last modification tag
				long scmTimestamp = dis.readLong();
				tag = dis.read();
				if (tag == 3) {
					// Reads the ibmi metadata last modification tag
					long ibmiMetadataTimestamp = dis.readLong();
					tag = dis.read();
					if (tag == 4) {
						long attributeTimestamp = dis.readLong();

						String hostLibraryName = ((IBMiLibraryMetadata) sourceFile.getLibraryMetadata())
								.getNameOnHost();
						// Attributes come live from the host, using the member name without its
						// type extension.
						Attributes attributes = attrReader.getMemberAttributes(hostLibraryName, sourceFile.getName(),
								FileSystemIUtil.stripFileExtension(memberName), monitor);
						// Taken before filtering, from the full attribute set returned by the
						// host.
						long ibmiFileTimestamp = attrReader.getLastModificationAttribute(attributes);
						attributes = attrReader.filterMemberCompareAttributes(attributes);
						// Set on the filtered result, because filtering replaces the reference;
						// the stored time then overrides the host's.
						attributes.setLastModification(attributeTimestamp);
						// Create a new member metadata for that source file
						// member
						return new IBMiMemberMetadata(memberName, scmTimestamp, ibmiMetadataTimestamp,
								ibmiFileTimestamp, attributes, sourceFile);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Reads object metadata from file. Tags embedded in the file indicate the
	 * object name, type, subType and the last modification times. Only source
	 * files and save files are returned.
	 * 
	 * @param dis
	 *            data input stream
	 * @param library
	 *            library
	 * @param monitor
	 *            monitor for UI updates
	 */
	private ObjectMetadata readObjectMetadata(DataInputStream dis, IBMiLibraryMetadata library,
			IProgressMonitor monitor) throws Exception {
		// Read just the tag in the data stream
		int tag = dis.read();
		// Record layout: byte 1, UTF name, byte 5, UTF type, byte 6, UTF subType, byte 2, long SCM
		// time, byte 3, long metadata time, byte 4, long attributes time. It must match saveObject
		// in IBMiMetadataWriter.
		if (tag == 1) {
			// Reads the object name
			String name = dis.readUTF();
			tag = dis.read();
			if (tag == 5) {
				// Reads the object type
				String type = dis.readUTF();
				tag = dis.read();
				if (tag == 6) {
					String subType = dis.readUTF();
					tag = dis.read();
					if (tag == 2) {
						// Reads the Scm last modification tag
						long scmTimestamp = dis.readLong();
						tag = dis.read();
						if (tag == 3) {
							// Reads the ibmi metadata last modification tag
							long ibmiMetadataTimestamp = dis.readLong();
							tag = dis.read();
							if (tag == 4) {
								long attributeTimestamp = dis.readLong();
								if (FileSystemIUtil.isSourceFile(type, subType)) {
									// Retrieve the timestamp of the object on
									// the host
									long ibmiFileTimestamp = FileSystemIUtil.getHostObjectTimestamp(
											library.getNameOnHost(), name, type, subType, as400);
									Attributes attributes = attrReader.getSourceFileAttributes(library.getNameOnHost(),
											name, monitor);
									attributes.setLastModification(attributeTimestamp);
									// The SCM timestamp read above is not passed on; this
									// constructor always sets it to -1.
									return new IBMiSourceFileMetadata(name, ibmiMetadataTimestamp, ibmiFileTimestamp,
											library, attributes);
								} else if (FileSystemIUtil.isSaveFile(type, subType)) {
									// Calculates the timestamp of the object
									long ibmiFileTimestamp = FileSystemIUtil.getHostObjectTimestamp(
											library.getNameOnHost(), name, type, subType, as400);
									Attributes attributes = attrReader.getSaveFileAttributes(library.getNameOnHost(),
											name, monitor);
									attributes.setLastModification(attributeTimestamp);
									return new IBMiSaveFileMetadata(name, scmTimestamp, ibmiMetadataTimestamp,
											ibmiFileTimestamp, attributes, library);
								}
							}
						}
					}
				}
			}
		}
		// Also reached for a fully read record of any other object type, and that ends the
		// caller's read loop.
		return null;
	}
}
