/*
 * Maps quoted library names to directory names under the metadata root and keeps the map as a
 * properties file on the remote system. getDirectory returns unquoted names unchanged and strips
 * the quotes from quoted names that contain no lowercase letters. Any other quoted name is looked
 * up in MappingsCache, which is reloaded whenever the remote file has changed since the last load
 * or save. When the caller asks for it, a missing mapping is created: a numbered name that does
 * not yet exist under the root is chosen, recorded, and every mapping is written back to the file.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class LibraryDirectoryMappings implements MetadataConstants {
	private static final String MAP_FILE = "map.txt"; //$NON-NLS-1$
	private final MappingsCache mappingsCache;

	/**
	 * Holds the loaded properties and the remote file's modification time from the last load or
	 * save. A timestamp of -1 means the cache has never been synced, so isUpToDate reports it as
	 * stale once the file exists.
	 */
	class MappingsCache {
		Properties mappings;
		long timestamp;
		IFSFile mappingFile;
		
		public MappingsCache(AS400 system) {
			mappingFile = new IFSFile(system, DEFAULT_METADATA_ROOT + "/" + MAP_FILE); //$NON-NLS-1$
			mappings = new Properties();
			timestamp = -1;
		}		
		
		public boolean hasMappings() {
			return !mappings.isEmpty();
		}

		public void saveMappings(OutputStream os) throws IOException {
			mappings.store(os, ""); //$NON-NLS-1$
		}

		public void loadMappings(InputStream is) throws IOException {
			mappings.load(is);			
		}
		
		public void setMapping(String libName, String libDir) {
			mappings.setProperty(libName, libDir);
		}
		
		public String getLibraryDirectory(String libraryName) {
			return mappings.getProperty(libraryName);
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}
		
		/**
		 * A missing file counts as current because there is nothing to load. An IOException counts
		 * as stale, so the caller re-parses. Example: timestamp -1 and lastModified 5000 gives
		 * false, and parse runs.
		 */
		public boolean isUpToDate() {
			try {
				if (!mappingFile.exists()) {
					return true;
				}
				
				if (timestamp >= mappingFile.lastModified()) {
					return true;
				}
				
				return false;
			}
			catch (IOException e) {
				return false;
			}
		}

		public IFSFile getMappingFile() {
			return mappingFile;
		}
		
	}

	public LibraryDirectoryMappings(AS400 system) {
		this.mappingsCache = new MappingsCache(system);
	}
	
	public String getDirectory(String libraryName, boolean generateIfNotExist, IProgressMonitor monitor) throws IOException, AS400SecurityException {
		
		if(monitor == null){
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("", 100); //$NON-NLS-1$
		
		if (!libraryName.startsWith("\"")) { //$NON-NLS-1$
			// if the library name is already a valid directory name, just return it.
			return libraryName; 
		}
		
		// A quoted name with no lowercase letters, such as "ABC" with its quotes, becomes ABC by
		// dropping the first and last characters. Only quoted names that contain lowercase letters
		// reach the map.
		if (libraryName.equals(libraryName.toUpperCase())) {
			return libraryName.substring(1, libraryName.length()-1);
		}
		
		// Properties.load adds and overwrites keys but never removes them, so a reload merges into
		// the entries already held.
		if (!mappingsCache.isUpToDate()) {
			parse(new SubProgressMonitor(monitor, 50));
		}
		
		String directory = mappingsCache.getLibraryDirectory(libraryName);

		if (generateIfNotExist && directory == null) {
			directory = generateUniqueDirectoryName(mappingsCache.getMappingFile().getSystem(), libraryName);			
			mappingsCache.setMapping(libraryName, directory);
			save(new SubProgressMonitor(monitor, 50));
		}
		
		monitor.done();
		
		return directory;
	}
		
	private void save(IProgressMonitor monitor) throws IOException, AS400SecurityException {
		// An empty map is never written, so the file is first created by the first generated
		// mapping.
		if (mappingsCache.hasMappings()) {
			IFSFile remoteFile = mappingsCache.getMappingFile();
			IFSFileOutputStream ofs = new IFSFileOutputStream(remoteFile);
			try {
				mappingsCache.saveMappings(ofs);
			} finally {
				ofs.close();
			}
			// The timestamp is read after the stream is closed, so this write does not make the
			// next isUpToDate call report the cache as stale.
			mappingsCache.setTimestamp(remoteFile.lastModified());
		}
	}
	
	private void parse(IProgressMonitor monitor) throws IOException, AS400SecurityException{		
		IFSFile remoteFile = mappingsCache.getMappingFile();
		if (remoteFile.exists()) {
			IFSFileInputStream fis = new IFSFileInputStream(remoteFile);
			try {
				mappingsCache.loadMappings(fis);
				mappingsCache.setTimestamp(remoteFile.lastModified());
			} finally {
				fis.close();
			}
		}
	}
	
	/**
	 * Example: for "abc" in quotes it tries abc_1, then abc_2 and so on while a file of that name
	 * exists under DEFAULT_METADATA_ROOT. It returns the first free name and does not create it.
	 */
	private String generateUniqueDirectoryName(AS400 system, String libraryName) throws IOException {
		String tempDirectory = stripOffQuotes(libraryName);
		int counter = 1;
		String uniqueDirectory = tempDirectory+"_" + (counter++);
		
		IFSFile testFile = new IFSFile(system, DEFAULT_METADATA_ROOT + "/" + uniqueDirectory); //$NON-NLS-1$
		while (testFile.exists()) {
			uniqueDirectory = tempDirectory+"_" + (counter++); //$NON-NLS-1$ 
			testFile = new IFSFile(system, DEFAULT_METADATA_ROOT + "/" + uniqueDirectory); //$NON-NLS-1$
		}
		return uniqueDirectory;
	}	
	
	/**
	 * Removes at most one leading and one trailing quote, each checked separately.
	 */
	private String stripOffQuotes(String libraryName) {
		if (libraryName == null) return libraryName;
		
		String temp = libraryName;
		if (temp.startsWith("\"")) { //$NON-NLS-1$
			temp = temp.substring(1);
		}
		if (temp.endsWith("\"")) { //$NON-NLS-1$
			temp = temp.substring(0, temp.length()-1);
		}		
		
		return temp;
	}
	
}
