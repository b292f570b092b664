/*
 * Unpacks a zipped object archive (OAR) on an IBM i host and restores the saved object it carries
 * into a chosen library by running CL commands. The expected call order is restoreBinaryObject to
 * write the incoming stream to the host IFS, extractOARFile to unzip it and read the manifest,
 * copySavfToQTEMP to load the save file into QTEMP, restoreSavfContents to restore and place the
 * object, then cleanUpExtractedOar. Those steps share the extracted file handles and the library,
 * name and type read from the manifest, all held in instance fields. Every command and host
 * message is logged through printMessage.
 */
package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.teami.filesystem.client.internal.ISeriesCodepageConverter;
import com.ibm.teami.filesystem.client.internal.Messages;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IBMiProjectResourceNameUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ObjectArchiveResourceUtil {

	/**
	 * An extracted entry whose name equals this exactly becomes ifsManifestFile, and any other
	 * file entry becomes ifsOARFile.
	 */
	private static final String MANIFEST_FILE_NAME = "properties.xml";
	/**
	 * QTEMP is the staging library for the save file and for the first restore attempt.
	 */
	private static final String DEFAULT_TEMP_LIBRARYNAME = "QTEMP";

	private final AS400 as400;
	private final PrintWriter writer;

	/**
	 * A path on the host IFS that, once built, always ends with "binaryObjects/".
	 */
	private String tmpDirectory;

	/**
	 * Set by extractOARFile; copySavfToQTEMP, restoreSavfContents and cleanUpExtractedOar read it,
	 * so extraction must run first.
	 */
	private IFSFile ifsOARFile;
	private IFSFile ifsManifestFile;
	/**
	 * Filled from the manifest by readArchiveManifest and null until then; restoreSavfContents
	 * rejects null values.
	 */
	private String objLibrary;
	private String objName;
	private String objType;

	/**
	 * Names the per-object subdirectory under tmpDirectory, where both the downloaded archive and
	 * its extracted entries are placed.
	 */
	private final String binaryObjectName;

	public ObjectArchiveResourceUtil(AS400 as400, PrintWriter writer, String binaryObjectName) throws TeamRepositoryException {

		this.as400 = as400;
		this.writer = writer;
		this.binaryObjectName = binaryObjectName;
		
		// The property comes from the local JVM but is used as a path on the host IFS, for example
		// "/var/tmp" becomes "/var/tmp/binaryObjects/".
		tmpDirectory = System.getProperty("java.io.tmpdir");
		if (tmpDirectory == null) {
			// use default
			tmpDirectory = "/tmp/";
		}
		if (!tmpDirectory.endsWith("/")) {
			tmpDirectory = tmpDirectory + "/";
		}
		tmpDirectory = tmpDirectory + "binaryObjects/";
		IFSFile tmpDir = new IFSFile(as400, tmpDirectory);
		try {
			if (!tmpDir.exists()) {
				// A false result from mkdirs is turned into an IOException so the single catch
				// below wraps it into the TeamRepositoryException.
				if (!tmpDir.mkdirs()) {
					throw new IOException();
				}
			}
		} catch (IOException e) {
			throw new TeamRepositoryException("Failed to create tempoary directory: " + tmpDirectory, e);
		}
	}

	/**
	 * Copies the stream to <tmp>/binaryObjects/<binaryObjectName>/binaryObject.oar on the host,
	 * replacing any earlier copy; returns CANCEL if the old file cannot be deleted, the directory
	 * cannot be created or the copy fails. The input stream is not closed here.
	 */
	public IStatus restoreBinaryObject(InputStream inputStream) {
		IFSFile targetFile = new IFSFile(as400, tmpDirectory + binaryObjectName +"/binaryObject.oar");
		IFSFile targetDir = targetFile.getParentFile();
		try {

			// The parent directory is only created when the file is absent, since an existing file
			// implies its directory exists.
			if (targetFile.exists()) {
				if (!targetFile.delete()) {
					return Status.CANCEL_STATUS;
				}
			} else if (!targetDir.exists()) {
				if (!targetDir.mkdirs()) {
					return Status.CANCEL_STATUS;
				}
			}
			
			final int CHUNKSIZE = 1024 * 256;
			// Opened with append false, so the file holds only this stream's bytes.
			IFSFileOutputStream target = new IFSFileOutputStream(as400, targetFile.getAbsolutePath(), -4, false);
			try {
				byte[] buffer = new byte[CHUNKSIZE];
				// For a non-empty buffer read blocks until data arrives and returns -1 at end of
				// stream, which ends the loop.
				int bytesRead = inputStream.read(buffer);
				while (bytesRead > 0) {
					target.write(buffer, 0, bytesRead);
					bytesRead = inputStream.read(buffer);
				}
			} finally {
				// Closing in finally releases the host file even when a read or write fails.
				target.close();
			}

			return Status.OK_STATUS;

		} catch (IOException ioe) {
			printMessage("Error restoring binary object");
		} catch (AS400SecurityException e) {
			printMessage("AS400SecurityException");
		}
		return Status.CANCEL_STATUS;
	}

	/**
	 * Unzips the archive written by restoreBinaryObject into the same subdirectory, then parses
	 * the manifest; OK only when a non-manifest file was extracted and the manifest supplied an
	 * object name.
	 */
	public IStatus extractOARFile() {
		try {
			// the archive was written to the IFS of the host, so it is read from there
			ZipInputStream oarFile = new ZipInputStream(new IFSFileInputStream(new IFSFile(as400, tmpDirectory + binaryObjectName + "/binaryObject.oar")));

			try {
				ZipEntry entry;
				IFSFile outFile;
				byte[] buffer = new byte[1024 * 32];

				// Directory entries are skipped and their parent directories are not created, so
				// entries are expected at the top level of the archive.
				while ((entry = oarFile.getNextEntry()) != null) {
					if (!entry.isDirectory()) {
						String outFileName = entry.getName();
						// Entries that are absolute or climb out with ".." are logged and skipped
						// rather than written.
						if (!isEntryInsideDirectory(outFileName)) {
							printMessage("Skipping archive entry outside of the extraction directory: " + outFileName);
							continue;
						}

						// Reading the ZipInputStream yields only the current entry's bytes and
						// returns -1 at that entry's end.
						InputStream in = oarFile;
						outFile = new IFSFile(as400, tmpDirectory + binaryObjectName, outFileName);
						// Write Content to new file
						OutputStream out = new BufferedOutputStream(new IFSFileOutputStream(outFile));

						try {
							for (int len = in.read(buffer); len >= 0; len = in.read(buffer)) {
								out.write(buffer, 0, len);
							}
							// closeEntry moves the zip stream past this entry before the next
							// getNextEntry call.
							oarFile.closeEntry();
						} finally {
							out.close();
						}

						// The match is exact and case sensitive; if the archive holds several
						// other files, the last one extracted is kept as ifsOARFile.
						if (outFileName.equals(MANIFEST_FILE_NAME)) {
							ifsManifestFile = outFile;
						} else {
							ifsOARFile = outFile;
						}
					}
				}
			} finally {
				oarFile.close();
			}

		} catch (IOException e) {
			printMessage(e.getMessage());
			return Status.CANCEL_STATUS;
		} catch (AS400SecurityException e) {
			printMessage(e.getMessage());
			return Status.CANCEL_STATUS;
		}
		
		// Without a manifest entry objName stays unset, so the return below gives CANCEL.
		if(ifsManifestFile != null) {
			readArchiveManifest(ifsManifestFile);	
		}

		return (ifsOARFile == null || objName == null) ? Status.CANCEL_STATUS : Status.OK_STATUS;
	}

	private static boolean isPlainName(String value) {
		if (value == null || value.length() == 0) {
			return false;
		}
		// a delimited name may hold any character but its closing quote
		if (value.length() > 2 && value.charAt(0) == '"') {
			return value.indexOf('"', 1) == value.length() - 1;
		}
		for (char c : value.toCharArray()) {
			if (!Character.isLetterOrDigit(c) && "$#@_.*".indexOf(c) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Rejects names starting with a slash or backslash and any segment equal to ".." after
	 * splitting on either separator, so "a/../b" is rejected but "a/..b" is kept.
	 */
	private static boolean isEntryInsideDirectory(String entryName) {
		if (entryName.startsWith("/") || entryName.startsWith("\\")) {
			return false;
		}
		for (String segment : entryName.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the library, name and type attributes of each "object" element; with several such
	 * elements the last one wins. A missing attribute yields an empty string, which isPlainName
	 * later rejects. Parse failures are only printed, leaving the fields unchanged.
	 */
	private void readArchiveManifest(IFSFile manifest)  {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs from the manifest
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Together with the features above, entity references stay unexpanded and no external
			// DTD is fetched while parsing.
			factory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder;

			docBuilder = factory.newDocumentBuilder();

			Document doc = docBuilder.parse(new IFSFileInputStream(manifest), null);
			doc.getDocumentElement().normalize();

			NodeList nodes = doc.getElementsByTagName("object");

			for (int i = 0; i < nodes.getLength(); i++) {
				Node objNode = nodes.item(i);

				if (objNode.getNodeType() == Node.ELEMENT_NODE) {
					Element objProps = (Element) objNode;
					objLibrary = objProps.getAttribute("library");
					objName = objProps.getAttribute("name");
					objType = objProps.getAttribute("type");
				}
			}
			
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (AS400SecurityException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs CPYFRMSTMF to copy the extracted save file into QTEMP under the same name, for example
	 * MYSAVF.FILE goes to /QSYS.LIB/QTEMP.LIB/MYSAVF.FILE, with MBROPT(*REPLACE) overwriting
	 * existing data. QTEMP belongs to the host job, so later steps that read it go through the
	 * same as400 object.
	 */
	public IStatus copySavfToQTEMP() {
		
		String saveFileName = ifsOARFile.getName(); // Save File Name on IFS

		final String savfNameIFS = saveFileName;
		final String fromFileName = tmpDirectory + binaryObjectName + "/" + savfNameIFS;
		final String savfLibName = DEFAULT_TEMP_LIBRARYNAME;
		final String libraryNameIFS = "/QSYS.LIB/" + savfLibName + ".LIB"; // This is libary on IFS: QTEMP
		final String toFileName = libraryNameIFS + "/" + savfNameIFS;

		String command = "CPYFRMSTMF FROMSTMF('" + fromFileName + "') " + "TOMBR('" + toFileName + "') " + "MBROPT(*REPLACE)";

		final IStatus status = runCommand(command);

		return status;
	}
	
	/**
	 * execute RSTOBJ to restore contents from the save file
	 * @param restoreObjectName
	 * @param restoreObjectLibrary
	 * @return status
	 */
	public IStatus restoreSavfContents(String restoreObjectName, String restoreObjectLibrary) {

		// The manifest values are pasted into CL commands below, so each must pass isPlainName
		// first.
		if (!isPlainName(objName) || !isPlainName(objLibrary) || !isPlainName(objType)) {
			printMessage("Invalid object attributes in archive manifest");
			return Status.CANCEL_STATUS;
		}

		String objectName = objName;
		
		String restoreToName = restoreObjectName;
		restoreToName = IBMiProjectResourceNameUtil.unEscapeFileName(restoreToName);

		String objectLibrary = objLibrary;
		String restoreToLibrary = restoreObjectLibrary;
		String objectType = objType;

		String savfLibName = DEFAULT_TEMP_LIBRARYNAME;// This is the restore lib
		// in QTEMP that the save file is
		// presently restored into
		// name of the save file, also used as a temporary name when an
		// existing object in the target library has to be renamed aside
		String tempSavfName = ifsOARFile.getName().substring(0, ifsOARFile.getName().indexOf(".FILE"));
		String tempSavfFullName = savfLibName + "/" + tempSavfName;
		String aspDevParam = " RSTASP(" + 1 + ")";
		// The first attempt restores into QTEMP; its result chooses between the direct-restore
		// fallbacks and the QTEMP move path.
		String command = "RSTOBJ OBJ(" + objectName + ") SAVLIB(" + objectLibrary + ") RSTLIB(" + savfLibName + ") " + "DEV(*SAVF) OBJTYPE(" + objectType + ") SAVF(" + tempSavfFullName + ")" + aspDevParam;
		IStatus status = runCommand(command);
		if (status.getSeverity() == IStatus.CANCEL) {
			// restore to QTEMP failed, try restoring directly into restoreToLibrary
			if (objectName.equalsIgnoreCase(restoreToName)) {
				// delete RTC resource binary object from restoreToLibrary if in there
				status = deleteBinaryObject(restoreToLibrary, restoreToName, objectType); 
				// When the object cannot be deleted from the target library, the CANCEL from that
				// delete is returned after clearing QTEMP.
				if (status.getSeverity() == IStatus.CANCEL) {
					// there's something in restoreToLibrary that we cannot delete
					// delete restoreToName from QTEMP if possible, return error status of restoreToLibrary delete try
					deleteBinaryObject(savfLibName, restoreToName, objectType);
					return status;

				}
				command = "RSTOBJ OBJ(" + objectName + ") SAVLIB(" + objectLibrary + ") RSTLIB(" + restoreToLibrary + ") " + "DEV(*SAVF) OBJTYPE(" + objectType + ") SAVF(" + tempSavfFullName + ")" + aspDevParam;
				status = runCommand(command);
			} else if (!FileSystemIUtil.isHostObjectExist(restoreToLibrary, objectName, objectType, null, as400)) {
				// nothing here? restore to restoreToLibrary, hope it works
				command = "RSTOBJ OBJ(" + objectName + ") SAVLIB(" + objectLibrary + ") RSTLIB(" + restoreToLibrary + ") " + "DEV(*SAVF) OBJTYPE(" + objectType + ") SAVF(" + tempSavfFullName + ")" + aspDevParam;
				status = runCommand(command);
				// The rename to restoreToName only runs when the direct restore did not cancel.
				if (status.getSeverity() != IStatus.CANCEL) {
					command = "RNMOBJ OBJ(" + restoreToLibrary + "/" + objectName + ") OBJTYPE(" + objectType + ") NEWOBJ(" + restoreToName + ")";
					status = runCommand(command);
				}
			} else {
				// rename the existing object aside, restore from the save file
				// to restoreToLibrary, rename the newly restored object to
				// restoreToName and give the existing object its name back
				String originalName = restoreToLibrary + "/" + objectName;
				// With saved name PGMA, restoreToName PGMB and save file MYSAVF, the steps are
				// LIB/PGMA to MYSAVF, restore PGMA, PGMA to PGMB, then MYSAVF back to PGMA. Each
				// step returns at its first CANCEL without undoing earlier renames.
				command = "RNMOBJ OBJ(" + originalName + ") OBJTYPE(" + objectType + ") NEWOBJ(" + tempSavfName + ")";
				status = runCommand(command);
				if (status.getSeverity() == IStatus.CANCEL) {// was not able
					// to
					// rename
					return status;
				}

				command = "RSTOBJ OBJ(" + objectName + ") SAVLIB(" + objectLibrary + ") RSTLIB(" + restoreToLibrary + ") " + "DEV(*SAVF) OBJTYPE(" + objectType + ") SAVF(" + tempSavfFullName + ")" + aspDevParam;
				status = runCommand(command);
				if (status.getSeverity() == IStatus.CANCEL) {// was not able
					// to restore
					return status;
				}

				originalName = restoreToLibrary + "/" + objectName;

				command = "RNMOBJ OBJ(" + originalName + ") OBJTYPE(" + objectType + ") NEWOBJ(" + restoreToName + ")";
				status = runCommand(command);
				if (status.getSeverity() == IStatus.CANCEL) {// was not able
					// to
					// rename
					return status;
				}

				originalName = restoreToLibrary + "/" + tempSavfName;
				command = "RNMOBJ OBJ(" + originalName + ") OBJTYPE(" + objectType + ") NEWOBJ(" + objectName + ")";
				status = runCommand(command);
				if (status.getSeverity() == IStatus.CANCEL) {// was not able
					// to
					// rename
					return status;
				}

			}
			return status;
		} else {

			// When the target name differs, any object already named restoreToName in QTEMP is
			// deleted first so the rename there can succeed.
			if (!objectName.equalsIgnoreCase(restoreToName)) {
				// delete new/multi-restore name from QTEMP
				deleteBinaryObject(savfLibName, restoreToName, objectType);
				// rename objectName to restoreToName in QTEMP
				String originalName = savfLibName + "/" + objectName;
				command = "RNMOBJ OBJ(" + originalName + ") OBJTYPE(" + objectType + ") NEWOBJ(" + restoreToName + ")";
				status = runCommand(command);
				if (status.getSeverity() == IStatus.CANCEL) {// was not able
					// to
					// rename
					return status;
				}
			}

			// delete RTC resource binary object from restoreToLibrary if in there
			status = deleteBinaryObject(restoreToLibrary, restoreToName, objectType); 
			// The target must be free of restoreToName before MOVOBJ, since the move keeps the
			// QTEMP name.
			if (status.getSeverity() == IStatus.CANCEL) {
				// there's something in restoreToLibrary that we cannot delete
				// delete restoreToName from QTEMP if possible, return error status of restoreToLibrary delete try
				deleteBinaryObject(savfLibName, restoreToName, objectType);
				return status;
			}

			// move the object from QTEMP to the destination library
			command = "MOVOBJ OBJ(" + savfLibName + "/" + restoreToName + ") OBJTYPE(" + objectType + ") " + "TOLIB(" + restoreToLibrary + ") ASPDEV(*SYSBAS) TOASPDEV(*ASPDEV)";
			// Moves the restored object out of QTEMP, taking the source from the system ASP.
			status = runCommand(command);
			// When the move fails, the object is restored straight from the save file into the
			// target library and renamed when names differ.
			if (status.getSeverity() == IStatus.CANCEL) {
				// MOVOBJ failed, what can we do? restore to restoreToLibrary, hope it works
				command = "RSTOBJ OBJ(" + objectName + ") SAVLIB(" + objectLibrary + ") RSTLIB(" + restoreToLibrary + ") " + "DEV(*SAVF) OBJTYPE(" + objectType + ") SAVF(" + tempSavfFullName + ")" + aspDevParam;
				status = runCommand(command);
				if (status.getSeverity() != IStatus.CANCEL && !objectName.equalsIgnoreCase(restoreToName)) {
					command = "RNMOBJ OBJ(" + restoreToLibrary + "/" + objectName + ") OBJTYPE(" + objectType + ") NEWOBJ(" + restoreToName + ")";
					status = runCommand(command);
				}
			}
		}

		return status;
	}
	
	/**
	 * Run a CL command
	 * @param command
	 * @return
	 */
	private IStatus runCommand(String command) {

		// Logs the command, runs it with CommandCall and prints each returned host message; OK
		// only when run reports success, CANCEL on failure or any exception, whose message is
		// printed.
		printMessage(NLS.bind(Messages.LoadCmd_100, command));
		CommandCall cmd = new CommandCall(as400, command);
		// return all messages
		cmd.setMessageOption(2);
		boolean cmdRunResult;
		try {
			cmdRunResult = cmd.run();
			printMessageList(cmd);
			if (cmdRunResult) {
				return Status.OK_STATUS;
			} else {
				return Status.CANCEL_STATUS;
			}
		} catch (Exception e) {
			printMessage(e.getMessage());
		}
		return Status.CANCEL_STATUS;
	}

	/**
	 * Deletes a binary object on the host with specified library, name and type
	 * @param libraryName
	 * @param objName
	 * @param objType
	 * @return
	 */
	private IStatus deleteBinaryObject(String libraryName, String objName, String objType) {

		// ensure that it exists first
		if (!FileSystemIUtil.isHostObjectExist(libraryName, objName, objType, null, as400)) {
			// A missing object counts as success, so callers can ask for a delete without checking
			// first.
			return Status.OK_STATUS;
		}

		// The command is "DLT" plus the type without its asterisk, for example *PGM gives "DLTPGM
		// MYLIB/PGMA", except for three types whose commands are spelled differently.
		String type = objType;
		if (type.startsWith("*")) {
			type = type.substring(1);
		}
		String deleteCommand = "DLT" + type;
		if ("*FILE".equals(objType)) {
			deleteCommand = "DLTF";
		} else if ("*MODULE".equals(objType)) {
			deleteCommand = "DLTMOD";
		} else if ("*MENU".equals(objType)) {
			deleteCommand = "DLTMNU";
		}
		deleteCommand += "  " + libraryName + "/" + objName;
		IStatus status = runCommand(deleteCommand);
		return status;
	}
	
	/**
	 * Prints the specified message to the writer, or to standard output if there is no writer
	 * @param msg
	 */
	private void printMessage(String msg) {
		// Each line is flushed at once so output appears while long commands run.
		if (writer != null) {
			writer.println(formatMessage(msg));
			writer.flush();
		} else {
			System.out.println(formatMessage(msg)); 
			System.out.flush();
		}
	}

	/**
	 * Formats message with the timestamp
	 * @param message
	 * @return
	 */
	private String formatMessage(String message) {
		// A new SimpleDateFormat per call avoids sharing that non-thread-safe class; the timestamp
		// uses local time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timestamp = dateFormat.format(new Date(System.currentTimeMillis()));
		return NLS.bind(Messages.LogPrefix, timestamp, message);
	}

	private void printMessageList(CommandCall cmd) {
		AS400Message[] messageList = cmd.getMessageList();
		String[] errorMessages = new String[messageList.length];
		int i = 0;
		// Every message is printed with its help text, subject to the severity filter in
		// displayAS400Message.
		for (AS400Message msg : messageList) {
			errorMessages[i++] = msg.getText();
			displayAS400Message(msg, as400, true);
		}
	}

	public void displayAS400Message(AS400Message as400Message, AS400 as400, boolean withHelp) {
		try {
			// A failed load is logged and the message is still shown with whatever it already
			// holds.
			as400Message.load();
		} catch (Exception e) {
			printMessage("Error when loading AS400Message. " + e.toString());
		}

		String msgId = as400Message.getID();
		String msgText = as400Message.getText();
		byte[] subData = as400Message.getSubstitutionData();
		int severity = as400Message.getSeverity();
		String help = "";

		// With no text or ID but substitution data present, that data is decoded from the host
		// CCSID and shown as the text.
		if (msgText.length() == 0 && msgId.trim().length() == 0 && subData != null && subData.length > 0) {
			ISeriesCodepageConverter converter = new ISeriesCodepageConverter(as400);
			try {
				msgText = converter.convHostBytesToClientString(as400.getCcsid(), subData);
			} catch (UnsupportedEncodingException e) {
				printMessage(e.toString());
			}
			msgId = "";
		}

		// A message with neither text nor ID prints only a notice, never its help.
		if (msgText.length() == 0 && msgId.trim().length() == 0) {
			printMessage("getSystemMessage: Message returned is empty");
		} else {
			if (withHelp) {
				help = as400Message.getHelp();
				if (msgId != null && msgId.equalsIgnoreCase("CPFAC11")) {
					// For CPFAC11 the first character with code 0 in the help is replaced by a
					// space; later ones stay.
					int indexOfProblemChar = help.indexOf(0);
					if (indexOfProblemChar > -1) {
						help = help.substring(0, indexOfProblemChar) + ' ' + help.substring(indexOfProblemChar + 1);
					}
				}
			}

			String messageOutput = "Host: " + msgId + ": " + msgText;

			// Severity above 30 is always printed; lower severities are printed unless the ID is
			// CPD4090, so CPD4090 at 40 shows but at 20 does not.
			if (severity > 30) {
				printMessage(messageOutput);
				if (withHelp && !"".equals(help)) {
					printMessage(help);
				}
				
			} else if (!msgId.equals("CPD4090")) {
				printMessage(messageOutput);
				if (withHelp && !"".equals(help)) {
					printMessage(help);
				}
			}
		}
	}
	
	/**
	 * Cleanup the extracted oar file from binaryObjects directory
	 * @throws TeamRepositoryException
	 */
	public void cleanUpExtractedOar() throws TeamRepositoryException {
		// Deletes the extracted manifest and then the extracted save file; both fields must be set
		// by extractOARFile. The downloaded binaryObject.oar and its directory are not removed
		// here.
		try {
			if(!ifsManifestFile.delete()) {
				throw new TeamRepositoryException("Failed to cleanup extracted oar file.");
			}
			// Reached only when the manifest was deleted, since a failure there throws first.
			if(!ifsOARFile.delete()) {
				throw new TeamRepositoryException("Failed to cleanup extracted oar file.");
			}
		} catch (IOException e) {
			throw new TeamRepositoryException("Failed to cleanup extracted oar file.");
		}
		
	}
}
