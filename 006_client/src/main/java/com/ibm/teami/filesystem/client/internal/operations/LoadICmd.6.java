package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.Record;
import com.ibm.as400.access.SequentialFile;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectLock;
import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.filesystem.client.FileSystemStatusException;
import com.ibm.team.filesystem.common.IFileContent;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.filesystem.client.internal.ISeriesCodepageConverter;
import com.ibm.teami.filesystem.client.internal.Messages;
import com.ibm.teami.filesystem.client.internal.metadata.Attributes;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiMemberMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiSourceFileMetadata;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.FileSequenceNumberChecker;
import com.ibm.teami.filesystem.common.util.IBMiProjectResourceNameUtil;
import com.ibm.teami.filesystem.common.util.IIBMiPropertyKeyConstants;

import java.beans.PropertyVetoException;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.MalformedInputException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * Loads repository file items into members of IBM i source physical files. Resolved library and
 * source file names are cached so that each one is checked or created only once per command.
 */
public class LoadICmd
{
	private final HashMap<String, String> properties;
	/**
	 * Keyed by "LIB/FILE", holding the source file name used on the host.
	 */
	private final HashMap<String, String> srcFilesExistence;
	/**
	 * Keyed by the library selector as given, holding the resolved host library name.
	 */
	private final HashMap<String, String> libraryExistence;
	private final ArrayList<String> membersAdded;

	/**
	 * Load a member into IBM i source physical file.
	 */
	public IBMiMemberMetadata loadMember(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle, IFolderHandle iPrjHandle, String libSelector, IFolderHandle iSrcFileHandle, IFolder srcFile, IFileItemHandle mbrHandle, AS400 as400, IBMiSourceFileMetadata physicalFile, boolean clearLibs, boolean updateTextDescriptionOnly, boolean createdSourceFile, String recordLengthFromIBMiMetadata, IProgressMonitor monitor) throws FileSystemStatusException {
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		// Validate the userid and password
		validateSignon(as400);

		// check existence of library & create it as necessary
		try {
			// A created source file means an earlier load in this run already cached this
			// selector. The lookup here depends on that entry.
			if (createdSourceFile) {
				libSelector = libraryExistence.get(libSelector);
			} else if (!libraryExistence.containsKey(libSelector)) {
				String libSelectorOld = libSelector;
				if (FileSystemIUtil.isHostLibraryExist(libSelector, as400)) {
					libSelector = FileSystemIUtil.getInstance().getLibraryName(as400, libSelector);
				} else {
					libSelector = createLibrary(libSelector, as400);
				}
				// The cache is keyed by the selector as passed in, and the value is the resolved
				// or newly created library name.
				libraryExistence.put(libSelectorOld, libSelector);
			} else {
				libSelector = libraryExistence.get(libSelector);
			}
		} catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}

		// get a handle to the Workspace Connection
		IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);
		IWorkspaceConnection wsConn;
		IFileItem file = null;
		IFileItem metadataFile = null;
		IConfiguration configuration = null;
		try {
			wsConn = manager.getWorkspaceConnection(wsHandle, progress.newChild(10));
		} catch (TeamRepositoryException e) {
			throw wrap(e, NLS.bind(Messages.LoadCmd_4, wsHandle));
		}

		// Get Remote File
		try {
			configuration = wsConn.configuration(coHandle);
			file = (IFileItem) configuration.fetchCompleteItem(mbrHandle, progress.newChild(10));
		} catch (ItemNotFoundException e) {
			printMessage(Messages.LoadCmd_AddModifyDeleteWarning);
			printMessage(e.getLocalizedMessage());

			// A null result tells the caller that this member was skipped, not loaded.
			return null;
		} catch (TeamRepositoryException e) {
			throw wrap(e, e.getLocalizedMessage());
		}

		// Ignored file names are skipped with a null result, before any host object is touched.
		if (ignoreFile(file.getName())) {
			return null;
		}

		if (srcFile == null) {
			try {
				srcFile = (IFolder)configuration.fetchPartialItem(iSrcFileHandle, Collections.singletonList(IFolder.NAME_PROPERTY), monitor);
			} catch (ItemNotFoundException e) {
				printMessage("Warning: Item not located in repository workspace.  This can happen if you have an addition and removal of a source physical file in the list of changes this build, should build.");//$NON-NLS-1$
				printMessage(e.getLocalizedMessage());

				return null;
			} catch (TeamRepositoryException e) {
				throw wrap(e, e.getLocalizedMessage());
			}
		}

		IFileContent remoteContent = file.getContent();
		// check existence of source file & create it as necessary
		String srcFileName = IBMiProjectResourceNameUtil.unEscapeFileName(srcFile.getName());
		// As with the library, a created source file relies on an earlier cached entry for
		// "LIB/FILE".
		if (createdSourceFile) {
			srcFileName = srcFilesExistence.get(libSelector + "/" + srcFileName);//$NON-NLS-1$
		} else if (!srcFilesExistence.containsKey(libSelector + "/" + srcFileName)) {//$NON-NLS-1$
			if(!FileSystemIUtil.isHostObjectExist(libSelector, srcFileName, "*FILE", //$NON-NLS-1$
 									"PF-SRC", as400)){//$NON-NLS-1$
				srcFileName = createSourceFile(wsConn, coHandle, iPrjHandle, libSelector, srcFile.getName(), as400);
			}
			srcFilesExistence.put(libSelector + "/" + srcFileName, srcFileName);//$NON-NLS-1$
		} else {
			srcFileName = srcFilesExistence.get(libSelector + "/" + srcFileName);//$NON-NLS-1$
		}

		String fileName = IBMiProjectResourceNameUtil.unEscapeFileName(file.getName());
		String memberName = getMemberName(fileName);
		String sourceType = getMemberExtension(fileName);

		String contentType = file.getContentType();
		boolean contentTypeText = contentType.equalsIgnoreCase("text/plain");//$NON-NLS-1$
		if (!contentTypeText) {
			printMessage(NLS.bind(Messages.LoadCmd_56, memberName, srcFileName));
		}

		SequentialFile seqFile = null;
		String command = null;
		CommandCall cmd = null;
		boolean cmdRunResult = true;
		BufferedInputStream bufStream = null;
		InputStreamReader reader = null;
		LineNumberReader lineReader = null;
		String encoding = "UTF-8";

		FileSystemIUtil.checkProgress(progress);

		// clear the member's contents
		try {
			// check write authority and locks on the source file
			boolean canWrite = FileSystemIUtil.getInstance().checkFileWriteAuthority(as400, libSelector, srcFileName);
			if (!canWrite) {
				throw createFailureException(NLS.bind(Messages.LoadCmd_51, getQSYSObjectPath(libSelector, srcFileName)), 98, null);
			}

			ISeriesHostObjectLock lock = FileSystemIUtil.getInstance().queryMemberLock(as400, libSelector, srcFileName, memberName);
			if (lock != null) {
				throw createFailureException(NLS.bind(Messages.LoadCmd_52, getQSYSMemberPath(libSelector, srcFileName, memberName), lock.getJob()), 99, null);
			}

			// check to see if source file record length is appropriate
			int existingRecordLength = Integer.parseInt(FileSystemIUtil.getInstance().getSourceFileRecordLength(as400, libSelector, srcFileName));

			// A record length from the caller's metadata takes precedence over the project's
			// stored value.
			String propertyRecordLengthString = recordLengthFromIBMiMetadata;
			if (propertyRecordLengthString == null) {
				propertyRecordLengthString = getRecordLength(configuration, iPrjHandle, srcFile.getName());
			}

			int propertyRecordLength = Integer.parseInt(propertyRecordLengthString);
			if (existingRecordLength < propertyRecordLength) {
				throw createFailureException(NLS.bind(Messages.LoadCmd_59, new Object[] {
					getQSYSObjectPath(libSelector, srcFileName), String.valueOf(existingRecordLength), String.valueOf(propertyRecordLength)
				}), 121, null);
			}

			// get the text description from the stored member metadata
			Properties properties = new Properties();
			String textDescription;
			IFileItemHandle metadaFileHandle = getMemberMetadataFile(configuration, iPrjHandle, srcFile.getName(), file.getName());
			if (metadaFileHandle == null) {
				// Without stored metadata the member gets an empty text description.
				textDescription = ""; // if there is no metadata, set it to an empty string
			} else {
				InputStream inputStream;
				try {
					metadataFile = (IFileItem) configuration.fetchCompleteItem(metadaFileHandle, null);
					IFileContent content = metadataFile.getContent();
					inputStream = FileSystemCore.getContentManager(configuration.teamRepository()).retrieveContentStream(metadataFile, content, null);
				} catch (TeamRepositoryException e) {
					throw wrap(e, e.getLocalizedMessage());
				}
				try {
					properties.load(inputStream);
					textDescription = properties.getProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), ""); //$NON-NLS-1$
				} catch (IOException e) {
					printStackTrace(e);
					throw createFailureException(e.getLocalizedMessage(), 51, e);
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						printStackTrace(e);
						throw createFailureException(e.getLocalizedMessage(), 51, e);
					}
				}
			}
			textDescription = FileSystemIUtil.getInstance().massageTextDescription(textDescription);
			boolean isMemberExists = false;
			// A source file created during this run cannot hold the member yet, so the host lookup
			// is skipped and ADDPFM is used.
			if (!createdSourceFile) {
				isMemberExists = FileSystemIUtil.isHostMemberExist(libSelector, srcFileName, memberName, as400);
			}
			boolean justCreatedMember = false;
			// if it doesn't exist and it's a text only update, return without taking any action
			if (!isMemberExists && updateTextDescriptionOnly) {
				return null;
			}
			if (isMemberExists) {
				command = "CHGPFM FILE(" + libSelector + "/" + srcFileName + ") MBR(" + memberName + ") TEXT('" + textDescription + "') SRCTYPE(" + sourceType + ")";
			} else {
				command = "ADDPFM FILE(" + libSelector + "/" + srcFileName + ") MBR(" + memberName + ") TEXT('" + textDescription + "') SRCTYPE(" + sourceType + ")";
				justCreatedMember = true;
			}
			printMessage(NLS.bind(Messages.LoadCmd_100, command));
			cmd = new CommandCall(as400, command);
			cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				throw createFailureException(NLS.bind(Messages.LoadCmd_8, getQSYSMemberPath(libSelector, srcFileName, memberName)), 76, null);
			}

			// clear member
			if (!justCreatedMember) {
				// if we are only updating the text description, return here
				if (updateTextDescriptionOnly) {
					// The value -1 marks that there is no member metadata file.
					long attributeTimestamp;
					if (metadataFile == null)
						attributeTimestamp = -1;
					else
						attributeTimestamp = metadataFile.getFileTimestamp().getTime();
					Attributes attributesMember = new Attributes(attributeTimestamp);
					long memberLastModification = FileSystemIUtil.getHostMemberTimestamp(libSelector, srcFileName, memberName, as400);
					
					// The host member timestamp is passed for both modification fields.
					return new IBMiMemberMetadata(fileName, file.getFileTimestamp().getTime(), memberLastModification, memberLastModification, attributesMember, physicalFile);
				}
				command = "CLRPFM FILE(" + libSelector + "/" + srcFileName + ") MBR(" + memberName + ")";
				printMessage(NLS.bind(Messages.LoadCmd_100, command));
				cmd = new CommandCall(as400, command);
				cmdRunResult = cmd.run();
				if (!cmdRunResult) {
					printMessageList(cmd);
					throw createFailureException(NLS.bind(Messages.LoadCmd_9, getQSYSMemberPath(libSelector, srcFileName, memberName)), 76, null);
				}
			}

			// determine the character encoding of the content, defaulting to UTF-8
			encoding = remoteContent.getCharacterEncoding();
			// Content without a recorded encoding is read as UTF-8.
			if (encoding == null) {
				printMessage(NLS.bind(Messages.LoadCmd_58, getQSYSMemberPath(libSelector, srcFileName, memberName)));
				encoding = "UTF-8";
			}
			printMessage(NLS.bind(Messages.LoadCmd_57, getQSYSMemberPath(libSelector, srcFileName, memberName), encoding));
		} catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		} catch (AS400SecurityException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 52, e);
		} catch (InterruptedException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 53, e);
		} catch (ErrorCompletingRequestException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		} catch (TeamRepositoryException e) {
			printStackTrace(e);
			throw wrap(e, e.getLocalizedMessage());
		} catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		progress.worked(10);

		// write member contents
		int numtries = 2;
		SubMonitor loopProgress = progress.newChild(60).setWorkRemaining(numtries);
		for (int i = 0; i < numtries; i++) {
			FileSystemIUtil.checkProgress(loopProgress);
			try {
				String path = getRemoteMemberPath(libSelector, srcFileName, memberName);
				if (path.contains("\u00a5")) {//$NON-NLS-1$
					path = path.replace('\u00a5', '$');
				}

				// open sequential file
				seqFile = new SequentialFile(as400, path);
				seqFile.setRecordFormat();
				seqFile.open(2, 4740, 3);

				boolean needsSequenceNumbers = false;
				// The content is read twice. This first stream is only used to detect existing
				// sequence numbers. A result of 1 means they are present, and any other value
				// means a prefix is added to every line.
				InputStream testStream = FileSystemCore.getContentManager(repo).retrieveContentStream(file, remoteContent, null);
				int hasSequenceNumbers = FileSequenceNumberChecker.hasSequenceNumbers(testStream, encoding);
				testStream.close();
				if (hasSequenceNumbers == 1) {
					needsSequenceNumbers = false;
				} else {
					needsSequenceNumbers = true;
					printMessage(NLS.bind(Messages.LoadCmd_30, getQSYSMemberPath(libSelector, srcFileName, memberName)));
				}

				// write the contents of the file
				bufStream = new BufferedInputStream(FileSystemCore.getContentManager(repo).retrieveContentStream(file, remoteContent, null));
				reader = new InputStreamReader(bufStream, encoding);
				lineReader = new LineNumberReader(reader);
				String line;
				try {
					line = lineReader.readLine();
				} catch (MalformedInputException e) {
					// A MalformedInputException that has a message is rethrown as-is. One without
					// a message is reported with the failing line. getLineNumber() has not yet
					// counted that line, so a failure on the third line reports 2 + 1 = 3.
					if (e.getMessage() != null && !"".equals(e.getMessage())) {
						throw e;
					} else {
						throw createFailureException(NLS.bind(Messages.LoadCmd_117, new Object[] { encoding, memberName, lineReader.getLineNumber() + 1 + "" }), 54, e);
					}
				}
				Record newRecord = seqFile.getRecordFormat().getNewRecord();
				int recordLength = newRecord.getRecordLength();
				// Conversion uses the source file's CCSID, so the padding bytes and line bytes
				// share one host encoding.
				int ccsid = getEditingCCSID(libSelector, srcFileName, as400);
				ISeriesCodepageConverter converter = new ISeriesCodepageConverter(ccsid, as400, false);
				byte[] spaceBytes = converter.convClientStringToHostBytes(ccsid, " ");
				List<Record> recordArray = new ArrayList<Record>();

				// Numbering starts at 100 and steps by 100, so lines get 100, 200, 300 and so on.
				// Sequence numbers may not exceed 999999, so 9999 lines fit: the line at index
				// 9999 would get 1,000,000 and sets overflow.
				Date currDate = null;
				int seqNum = 0;
				int startSeqNum = 100;
				int incrSeqNum = 100;
				printMessage(NLS.bind(Messages.LoadCmd_31, Integer.valueOf(startSeqNum), Integer.valueOf(incrSeqNum)));
				int j = 0;
				// Once overflow is set it stays set. The rest of the first pass only reads lines
				// to count them in j and builds no records.
				boolean overflow = false;
				while (line != null) {
					Record aRecord = seqFile.getRecordFormat().getNewRecord();
					if (needsSequenceNumbers) {
						if (j == 0) {
							seqNum = startSeqNum;
							currDate = new Date(System.currentTimeMillis());
						} else if (j > 0) {
							// Past index 999999 the number stops growing, and the overflow check
							// stays true.
							if (j < 999999) {
								seqNum += incrSeqNum;
							}
							if (seqNum > 999999) {
								overflow = true;
							}
						}

						if (!overflow) {
							line = getPrefixText(seqNum, currDate) + line;
						}
					}
					if (!overflow) {
						byte[] tempBytes = converter.convClientStringToHostBytes(ccsid, line);
						byte[] adjustedBytes = tempBytes;
						// Every record must be exactly recordLength bytes. Short lines are padded
						// with the host encoding of a space, and long lines lose their trailing
						// bytes.
						if (tempBytes.length < recordLength) {
							// line length is less than record length
							adjustedBytes = padWithSpaces(tempBytes, recordLength, spaceBytes);
						} else if (tempBytes.length == recordLength) {
							// line length equals record length
						} else {
							// line length > record length
							adjustedBytes = trim(tempBytes, recordLength);
						}
						aRecord.setContents(adjustedBytes);
						recordArray.add(aRecord);
					}
					try {
						line = lineReader.readLine();
						j++;
					} catch (MalformedInputException e) {
						if (e.getMessage() != null && !"".equals(e.getMessage())) {
							throw e;
						} else {
							throw createFailureException(NLS.bind(Messages.LoadCmd_117, new Object[] { encoding, memberName, lineReader.getLineNumber() + 1 + "" }), 54, e);
						}
					}
				}

				if (overflow) {
					printMessage(Messages.LoadCmd_32);

					// need to re-do sequence numbers
					int result = startSeqNum + (j * incrSeqNum);
					while (result > 999999) {
						if (incrSeqNum > 1) {
							incrSeqNum = incrSeqNum / 10;
							if (incrSeqNum == 0)
								incrSeqNum = 1;
							result = startSeqNum + (j * incrSeqNum);
						} else {
							break;
						}
					}

					// As a last resort, start at 0 with a step of 1. Beyond that the numbers still
					// cannot fit.
					if ((result > 999999) && (incrSeqNum == 1)) {
						startSeqNum = 0;
						result = startSeqNum + (j * incrSeqNum);
					}

					// get a new stream and reader
					lineReader.close();
					bufStream = new BufferedInputStream(FileSystemCore.getContentManager(repo).retrieveContentStream(file, remoteContent, null));
					reader = new InputStreamReader(bufStream, encoding);
					lineReader = new LineNumberReader(reader);

					recordArray.clear();
					j = 0;
					seqNum = startSeqNum;
					printMessage(NLS.bind(Messages.LoadCmd_31, Integer.valueOf(startSeqNum), Integer.valueOf(incrSeqNum)));
					line = lineReader.readLine();
					while (line != null) {
						Record aRecord = seqFile.getRecordFormat().getNewRecord();
						if ((j > 0) && (j < 999999)) {
							seqNum += incrSeqNum;
						}
						line = getPrefixText(seqNum, currDate) + line;
						byte[] tempBytes = converter.convClientStringToHostBytes(ccsid, line);
						byte[] adjustedBytes = tempBytes;
						if (tempBytes.length < recordLength) {
							// line length is less than record length
							adjustedBytes = padWithSpaces(tempBytes, recordLength, spaceBytes);
						} else if (tempBytes.length == recordLength) {
							// line length equals record length
						} else {
							// line length > record length
							adjustedBytes = trim(tempBytes, recordLength);
						}
						aRecord.setContents(adjustedBytes);
						recordArray.add(aRecord);
						line = lineReader.readLine();
						j++;
					}
				}

				Record[] records = new Record[recordArray.size()];
				for (int w = 0; w < recordArray.size(); w++) {
					records[w] = recordArray.get(w);
				}
				// All records are written in one batch. Empty content writes nothing and leaves
				// the member empty after the clear or add.
				if (records.length > 0) {
					seqFile.write(records);
				}

				if (bufStream != null)
					bufStream.close();
				if (lineReader != null)
					lineReader.close();
				if (seqFile.isOpen())
					seqFile.close();

				loopProgress.worked(1);
				long attributeTimestamp;
				if (metadataFile == null)
					attributeTimestamp = -1;
				else
					attributeTimestamp = metadataFile.getFileTimestamp().getTime();
				Attributes attributes = new Attributes(attributeTimestamp);
				long memberLastModification = FileSystemIUtil.getHostMemberTimestamp(libSelector, srcFileName, memberName, as400);
				// Each member that is written is recorded as LIB/FILE(MBR).
				membersAdded.add(libSelector + "/" + srcFileName + "(" + memberName + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return new IBMiMemberMetadata(fileName, file.getFileTimestamp().getTime(), memberLastModification, memberLastModification, attributes, physicalFile);
			} catch (AS400Exception e) {
				String text = e.getMessage();
				// The retry restarts from opening the file and rereading the content. The last
				// attempt falls through to the throw below.
				if (text.indexOf("CPI2417") > -1) {//$NON-NLS-1$
					if (i < (numtries - 1)) {
						continue;
					}
				}
				printStackTrace(e);
				throw createFailureException(e.getLocalizedMessage(), 54, e);
			} catch (IOException e) {
				printStackTrace(e);
				throw createFailureException(e.getLocalizedMessage(), 51, e);
			} catch (AS400SecurityException e) {
				printStackTrace(e);
				throw createFailureException(e.getLocalizedMessage(), 52, e);
			} catch (InterruptedException e) {
				printStackTrace(e);
				throw createFailureException(e.getLocalizedMessage(), 53, e);
			} catch (PropertyVetoException e) {
				printStackTrace(e);
				throw createFailureException(e.getLocalizedMessage(), 55, e);
			} catch (TeamRepositoryException e) {
				printStackTrace(e);
				throw wrap(e, e.getLocalizedMessage());
			} catch (Exception e) {
				printStackTrace(e);
				throw createFailureException(e.getLocalizedMessage(), 54, e);
			}
		}
		return null;
	}
}
