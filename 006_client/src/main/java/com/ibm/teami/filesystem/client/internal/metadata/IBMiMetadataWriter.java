package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileOutputStream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * IBMi specific class to write IBMi source file metadata to the file system
 */
public class IBMiMetadataWriter implements MetadataConstants {

	private final AS400 as400;
	private final LibraryDirectoryMappings libDirMap;

	public IBMiMetadataWriter(AS400 as400) {
		this.as400 = as400;
		this.libDirMap = new LibraryDirectoryMappings(as400);
	}

	/**
	 * This public form always saves members as well.
	 */
	public boolean saveLibrary(LibraryMetadata library, boolean clearLib, IProgressMonitor monitor) throws Exception {
		return saveLibrary(library, clearLib, true, monitor);
	}

	/**
	 * Serialize the objectMetadata from library into the file
	 * /QIBM/UserData/.jazz/libDirectory/iteminfo.dat. Tags in the file indicate
	 * the object name, type, subType and last modification times. Any
	 * preexisting library directory can be cleared. Source file members are
	 * stored in their own iteminfo.dat under <srcFile>/iteminfo.dat
	 * 
	 * @param library
	 *            the library to get source files from
	 * @param clearLib
	 *            true if the existing library directory should be removed
	 *            before saving
	 * @param saveMembers
	 *            when set to true, saves members also
	 * @param monitor
	 *            monitor for UI updates
	 * @return true if save succeeded
	 */
	private boolean saveLibrary(LibraryMetadata library, boolean clearLib, boolean saveMembers,
			IProgressMonitor monitor) throws Exception {
		boolean success = true;
		// Gets the directory name
		String libraryDirectoryName = libDirMap.getDirectory(library.getName(), true, monitor);
		// String towards that directory in the userData directory
		String libraryPath = new StringBuilder("/QIBM/UserData/.jazz/").append(libraryDirectoryName).toString();
		IFSFile libraryFolder = new IFSFile(as400, libraryPath);
		// If clearing the lib and the lib already exists
		if (clearLib && libraryFolder.exists()) {
			// Clearing also removes the iteminfo.dat files of the source file subdirectories.
			deleteLibrary(libraryFolder);
		}

		// If the library doesn't already exist a new lib will be created
		if (!libraryFolder.exists()) {
			createFolder(libraryFolder);
		}

		// Creates a new ITEM_INFO_DAT metadata file for the library
		String filePath = new StringBuilder(libraryPath).append("/").append("iteminfo.dat").toString();
		IFSFile itemInfoFile = new IFSFile(as400, filePath);
		// Writes to the itemInfo.dat file
		DataOutputStream dos = new DataOutputStream(new IFSFileOutputStream(itemInfoFile));
		try {
		// Iterator for the Library Metadata's object Metadata
		for (Iterator iterator = library.objectMetadatas(); iterator.hasNext();) {
			// Iterator for the library Metadata Object Metadata
			ObjectMetadata objectFile = (ObjectMetadata) iterator.next();
			// If the file is a source file
			if (objectFile.isSourceFile()) {
				if (saveMembers) {
					if (!saveMembers((SourceFileMetadata) objectFile, monitor)) {
						success = false;
					}
				}
				saveObject(dos, objectFile);
			} else {
				if (objectFile.isSaveFile()) {
					saveObject(dos, objectFile);
				}
			}
		}
		} finally {
			// Close the writer
			dos.close();
		}

		// False if a member data file could not be written; other failures surface as exceptions.
		return success;
	}

	/**
	 * Writes a source file metadata to the library data file. This is done by
	 * reading all the metadata from the library info.file
	 * 
	 * @param sourceFile
	 *            The source file metadata that is to be written to the library
	 *            data file
	 * @param monitor
	 *            The monitor used to display progress
	 * @return if the function is successful.
	 * @throws Exception
	 */
	public boolean saveSourceFile(IBMiSourceFileMetadata sourceFile, IProgressMonitor monitor) throws Exception {
		// Verify that the source file and its metadata both are not null
		if (sourceFile == null || sourceFile.getLibraryMetadata() == null) {
			// A source file without a library cannot be located on disk.
			return false;
		}
		// Get the library metadata that is being worked on
		IBMiLibraryMetadata library = new IBMiLibraryMetadata(sourceFile.getLibraryMetadata().getName(), as400);

		// Read the library data file and add it to the metadata
		IBMiHelperFactory.instance().getIFSMetadataReader(as400).getObjectsFromItemInfo(library, true, monitor);

		// Get the index of the source file
		int index = library.getSourceFileMetadataIndex(sourceFile.getName());
		// If it is not found
		if (index == -1) {
			// then add it to the lib meta data
			library.addObjectMetadata(sourceFile);
		} else {
			// otherwise override the old one
			library.setObjectMetadata(index, sourceFile);
		}
		// update the file; a source file given without members keeps its stored member file
		return IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveLibrary(library, false, sourceFile.hasMemberMetadatas(), monitor);
	}

	/**
	 * Writes a Save File to the library metadata file
	 * 
	 * @param saveFile
	 *            The Save File Metadata that is to be written to the library
	 *            data file
	 * @param monitor
	 *            The monitor used to display progress
	 * @return if the function is successful
	 * @throws Exception
	 */
	public boolean saveSaveFile(IBMiSaveFileMetadata saveFile, IProgressMonitor monitor) throws Exception {

		// If the saveFile Metadata exists
		if (saveFile != null && saveFile.getLibraryMetadata() != null) {
			// Create a temporary copy of the library metadata
			IBMiLibraryMetadata library = new IBMiLibraryMetadata(saveFile.getLibraryMetadata().getName(), as400);
			// Fill the library with all the data in the library data file
			IBMiHelperFactory.instance().getIFSMetadataReader(as400).getObjectsFromItemInfo(library, false, monitor);
			// Get the index of the saveFile that needs to be updated
			int index = library.getObjectMetadataIndex(saveFile.getName(), "*FILE", "SAVF");
			if (index == -1) {
				// Add the new SaveFile to the library metadata
				library.addObjectMetadata(saveFile);
			} else {
				// Otherwise replace the old version of the svf with the new one
				library.setObjectMetadata(index, saveFile);
			}
			return IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveLibrary(library, false, false, monitor);
		}
		// Otherwise the object is null or doesn't have library metadata
		return false;
	}

	/**
	 * Records the host timestamp of a source file already in the library data file, keeping its
	 * attributes time and members, after members were removed from it on the host.
	 */
	public boolean saveSourceFileTimestamp(String libraryName, String sourceFileName, long sourceFileTimestamp, IProgressMonitor monitor) throws Exception {
		IBMiLibraryMetadata library = new IBMiLibraryMetadata(libraryName, as400);
		IBMiHelperFactory.instance().getIFSMetadataReader(as400).getObjectsFromItemInfo(library, false, monitor);
		SourceFileMetadata sourceFile = library.getSourceFileMetadata(sourceFileName);
		if (sourceFile == null) {
			return false;
		}
		sourceFile.setIbmiMetadataLastModification(sourceFileTimestamp);
		return saveLibrary(library, false, false, monitor);
	}

	/**
	 * Writes the metadata of the given object to the library metadata file
	 * 
	 * @param dos
	 *            The Binary Writer that is writing to the metadata files
	 * @param object
	 *            The Object Metadata that is containing all the information
	 *            about the object
	 */
	private void saveObject(DataOutputStream dos, ObjectMetadata object) throws IOException {
		// If the object exists
		if (object != null) {
			// Write the name tag
			dos.write(1);
			// Write the name
			dos.writeUTF(object.getName());
			// Write the type tag
			dos.write(5);
			// Write the type
			dos.writeUTF(object.getType());
			// Write the subType tag
			dos.write(6);
			// Write the subType
			dos.writeUTF(object.getSubType());
			// Write the Scm Last Mod tag
			dos.write(2);
			// Write the Scm last modification
			dos.writeLong(object.getScmLastModification());
			// Write the ibmi metadata last modification tag
			dos.write(3);
			// Write the ibmi metadata last modification
			dos.writeLong(object.getIbmiMetadataLastModification());
			// Write the attributes last tag
			dos.write(4);
			// Write the last modification of the object
			dos.writeLong(object.getAttributesLastModification());
		}
	}

	/**
	 * Writes a source file member to the library metadata file
	 * 
	 * @param member
	 *            The Source File member to be written
	 * @param sourceFileTimestamp
	 *            The ibmi metadata timestamp of the source file
	 * @param sourceFileAttributeTimestamp
	 *            The attributes timestamp of the source file; -2 keeps the
	 *            stored one
	 * @param monitor
	 *            The monitor used to display progress
	 * @return if the function is successful
	 * @throws Exception
	 */
	public boolean saveMember(IBMiMemberMetadata member, long sourceFileTimestamp, long sourceFileAttributeTimestamp,
			IProgressMonitor monitor) throws Exception {
		// If the member and its parents aren't null then continue
		if (member != null && member.getObjectMetadata() != null
				&& member.getObjectMetadata().getLibraryMetadata() != null) {
			// Creates a temporary library metadata used to modify the Metadata
			IBMiLibraryMetadata library = new IBMiLibraryMetadata(member.getObjectMetadata().getLibraryMetadata()
					.getName(), as400);
			// Creates a source file metadata and link it to the library
			// metadata
			IBMiSourceFileMetadata sourceFile = new IBMiSourceFileMetadata(member.getObjectMetadata().getName(),
					sourceFileTimestamp, library, new Attributes(sourceFileAttributeTimestamp));
			// -2 means keep the stored attributes time. Until it is known, -1 is used, and it is
			// replaced below if the source file is already recorded.
			if (sourceFileAttributeTimestamp == -2L) {
				sourceFile.setAttributes(new Attributes(-1L));
			}
			// Load the data from the host into the library metadata
			IBMiHelperFactory.instance().getIFSMetadataReader(as400).getMembersFromItemInfo(sourceFile, monitor);
			// Get the index of the member
			int index = sourceFile.getMemberMetadataIndex(member.getName());

			// If the index is -1, then add the member to the sourcefiles member
			// metadata
			if (index == -1) {
				sourceFile.addMemberMetadata(member);
			} else {
				sourceFile.setMemberMetadata(index, member);
			}
			// Write the changes out to the host
			if (!IBMiHelperFactory.instance().getIFSMetadataWriter(library.getAS400()).saveMembers(sourceFile, monitor)) {
				return false;
			}

			// Load the changes from the host into the library metadata
			IBMiHelperFactory.instance().getIFSMetadataReader(library.getAS400())
					.getObjectsFromItemInfo(library, false, monitor);

			index = library.getSourceFileMetadataIndex(sourceFile.getName());

			if (index == -1) {
				// A new source file is stored with the sourceFileTimestamp argument and, for -2,
				// an attributes time of -1.
				library.addObjectMetadata(sourceFile);
			} else {
				// Keep the attributes timestamp of the stored source file
				if (sourceFileAttributeTimestamp == -2L) {
					SourceFileMetadata oldSourceFileMetadata = library.getSourceFileMetadata(sourceFile.getName());
					sourceFile.setAttributes(new Attributes(oldSourceFileMetadata.getAttributesLastModification()));
				}
				// Replaces the stored entry, so its metadata time becomes sourceFileTimestamp.
				library.setObjectMetadata(index, sourceFile);
			}
			// Write the changes out to the host
			return IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveLibrary(library, false, false, monitor);
		}
		// Otherwise one of the objects is null so return false
		return false;
	}

	/**
	 * Writes the metadata of the sourcefiles members to it's own metadata
	 * location
	 * 
	 * @param sourceFile
	 *            The source file that's members's are being written
	 * @param monitor
	 *            The monitor used to display progress
	 * @return if the function is successful
	 */
	private boolean saveMembers(SourceFileMetadata sourceFile, IProgressMonitor monitor) {
		// Errors are printed and reported as false rather than thrown.
		try {
			// Get the lib from the sourcefile metadata
			LibraryMetadata library = sourceFile.getLibraryMetadata();

			// Get the library directories name
			String libraryDirectoryName = libDirMap.getDirectory(library.getName(), true, monitor);
			String parentPath = new StringBuilder("/QIBM/UserData/.jazz/").append(libraryDirectoryName)
					.append("/").append(sourceFile.getName()).toString();
			// String towards that directory in the shared cache
			IFSFile parentFolder = new IFSFile(as400, parentPath);
			// If the parent doesn't exits
			if (!parentFolder.exists()) {
				// Created on demand so that a new source file gets its own member directory.
				createFolder(parentFolder);
			}

			// Create a new metadata file
			String filePath = new StringBuilder(parentPath).append("/").append("iteminfo.dat")
					.toString();

			IFSFile itemInfoFile = new IFSFile(as400, filePath);
			// Create a binary writer on that file
			DataOutputStream dos = new DataOutputStream(new IFSFileOutputStream(itemInfoFile));
			try {
			// Loop through the Member metadata
			for (Iterator iterator = sourceFile.memberMetadatas(); iterator.hasNext();) {
				// Write the data of the member metadata into the binary writer
				saveMember(dos, (MemberMetadata) iterator.next());
			}
			} finally {
				// Close the binary writer
				dos.close();
			}

			return true;
		} catch (Exception e) {
			// If it is unsuccessful return false
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Saves the metadata to a metadata file
	 * 
	 * @param dos
	 *            The binary writer writing to the metadata file
	 * @param updatedMember
	 *            The updated metadata that needs to be written
	 * @return If the save was successful
	 */
	private boolean saveMember(DataOutputStream dos, MemberMetadata updatedMember) throws IOException {
		// If the object doesn't exist return false and break
		if (updatedMember == null) {
			// A null member writes nothing.
			return false;
		}
		// The tag order must match readMetadata in IBMiMetadataReader exactly.
		dos.write(1);
		// Write the name
		dos.writeUTF(updatedMember.getName());
		// Write the Scm last modification tag
		dos.write(2);
		// Write the Scm Last mod
		dos.writeLong(updatedMember.getScmLastModification());
		// Write the ibmi Metadata last mod tag
		dos.write(3);
		// Write the ibmi metadata last mod
		dos.writeLong(updatedMember.getIbmiMetadataLastModification());
		// Write the attributes last modification tag
		dos.write(4);
		// Write the attributes last modification time
		dos.writeLong(updatedMember.getAttributesLastModification());
		return true;
	}

	/**
	 * Creates a new folder
	 * 
	 * @param folder
	 *            the folder to be added
	 * @return true if the folder was created
	 */
	protected boolean createFolder(IFSFile folder) {
		try {
			// If the folder doesn't yet exist
			if (!folder.exists()) {
				// mkdirs also creates any missing parent directories.
				return folder.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If another exception happens, it is treated as unsuccessful
			return false;
		}
		// Also false when the folder already existed, so false does not always mean an error.
		return false;
	}

	/**
	 * Deletes a library folder, its files and its sub folders along with their
	 * iteminfo.dat files
	 * 
	 * @param library
	 *            The folder being deleted
	 * @return if the delete is successful
	 */
	protected boolean deleteLibrary(IFSFile library) {
		try {
			// If the directory doesn't exist
			if (!library.exists()) {
				// Returns false when the folder does not exist.
				return false;
			}

			IFSFile[] files = library.listFiles();
			if (files != null) {
				// Only one level deep: within each subdirectory, only iteminfo.dat is deleted
				// before the subdirectory itself.
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						IFSFile[] items = files[i].listFiles("iteminfo.dat");
						if (items != null) {
							for (int j = 0; j < items.length; j++) {
								items[j].delete();
							}
						}
					}
					files[i].delete();
				}
			}
			return library.delete();

		} catch (Exception e) {
			// Any exception is reported only as false.
			return false;
		}
	}
}
