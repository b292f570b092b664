package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.as400.access.AS400;
import com.ibm.team.filesystem.client.FileSystemStatusException;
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
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.scm.common.dto.IAncestorReport;
import com.ibm.team.scm.common.dto.INameItemPair;
import com.ibm.teami.filesystem.client.internal.Messages;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiHelperFactory;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiLibraryMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiMemberMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiSourceFileMetadata;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.IBMiProjectResourceNameUtil;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * Applies repository workspace contents to IBM i libraries over an AS400 connection. It handles
 * members, source files, binary objects, save files and their description files, and can write
 * library metadata to the IFS.
 */
public class LoadICmd {
	/**
	 * Specifies whether to reload a member's source contents when the member metadata changes as a result of
	 * an Accept.
	 */
	private boolean reloadMemberIfMetadataChanges = false;

	/**
	 * <code>PrintWriter</code> object used to print messages.
	 */
	private final PrintWriter writer;

	/**
	 * CCSID mapping string.
	 */
	private String ccsidMapping = ""; //$NON-NLS-1$

	/**
	 * Build properties. The load log location is read from the
	 * "teamp.build.load.log.file.location" key.
	 */
	private final HashMap<String,String> properties;

	/**
	 * Specifies whether member, source file and save file description files are ignored
	 */
	private boolean ignoreDescriptions = false;
	/**
	 * Specifies whether to skip writing the meta data to IFS
	 */
	private boolean skipMetaDataWriting = false;

	/**
	 * <code>BufferedWriter</code> used to write a load log file, if needed.
	 */
	private static BufferedWriter loadLogWriter = null;

	/**
	 * This flag is static, so it is shared by all instances and read at the end of loadWorkspace
	 * to decide whether the load failed.
	 */
	private static boolean encounteredComponentLoadException = false;

	/**
	 * Members loaded for added components, each in the form library/sourcefile(member). A deletion
	 * is skipped when its member appears here.
	 */
	private final ArrayList<String> membersAdded;

	/**
	 * Class <code>ChangeKind</code> contains the metadata relative to the change
	 */
	public class ChangeKind
	{
		private int changeKind = 0;
		private IBMiChange change;

		public void setChangeKind( int kind )
		{
			changeKind = kind;
		}

		public void setChange( IBMiChange change )
		{
			this.change = change;
		}

		public int getChangeKind()
		{
			return changeKind;
		}

		public IBMiChange getChange()
		{
			return change;
		}

		/**
		 * Parameterized constructor.
		 * 
		 * @param changeKind - kind of change
		 * @param change - The object representing the actual change
		 */
		public ChangeKind( int changeKind, IBMiChange change )
		{
			this.changeKind = changeKind;
			this.change = change;
		}
	}

	/**
	 * Class <code>IBMiChange</code> contains the file items which changed
	 */
	private class IBMiChange
	{
		private IVersionableHandle beforeState;
		private IVersionableHandle afterState;

		/**
		 * Parameterized Constructor.
		 * 
		 * @param beforeState - the item before the change
		 * @param afterState - the item after the change
		 */
		public IBMiChange( IVersionableHandle beforeState, IVersionableHandle afterState )
		{
			setBeforeState(beforeState);
			setAfterState(afterState);
		}

		public void setBeforeState( IVersionableHandle beforeState )
		{
			this.beforeState = beforeState;
		}

		public IVersionableHandle getBeforeState()
		{
			return beforeState;
		}

		public void setAfterState( IVersionableHandle afterState )
		{
			this.afterState = afterState;
		}

		public IVersionableHandle getAfterState()
		{
			return afterState;
		}
	}

	/**
	 * Replays an accept report on the host. Members, source files, binary objects and save files
	 * of newly added components are loaded first. Then each filtered change is applied by its
	 * kind. Failures are reported as FileSystemStatusException with code 3.
	 */
	public void loadWorkspace(ITeamRepository repo, IWorkspaceHandle wsHandle, AS400 as400, boolean clearLibs, AcceptIReport report, Hashtable<String,String> objectLibrariesPerProject,  IProgressMonitor monitor) throws FileSystemStatusException {
		boolean encounteredError = false;
		// This flag is static and shared by every instance, including the one created for
		// component adds. It is reset here so a flag left by an earlier run cannot fail this one.
		encounteredComponentLoadException = false;
		validateSignon( as400 );
		if (report != null) {
			// open the load log file
			try
			{
				String loadLogFileLocation = properties.get("teamp.build.load.log.file.location"); //$NON-NLS-1$
				if (loadLogFileLocation != null) {
					File loadLog = new File(loadLogFileLocation);
					// The previous log is deleted so each load starts a new file.
					loadLog.delete();
					// A non-null log writer switches the whole load from failing on the first
					// error to logging each error and continuing. Failures to open the log are
					// ignored.
					loadLogWriter = new BufferedWriter(new FileWriter(loadLog));
				}
			}
			catch (IOException ex)
			{
				// do nothing
			}

			// The budget is 100 units: 10 per added component, 10 for each of the two workspace
			// connections, and 80 for replaying changes. For example, two added components use 20
			// units before the connections take theirs.
			SubMonitor progress = SubMonitor.convert(monitor, 100);
			IComponentHandle[] componentHandles = report.getComponentAdds();
			// Component adds run on a separate instance so that its membersAdded list holds only
			// the members loaded for newly added components. Those entries are copied into this
			// instance and consulted when a member deletion is replayed.
			LoadICmd loadICmd = new LoadICmd(writer, ccsidMapping, properties);
			for (int i = 0; i < componentHandles.length; i++) {
				try
				{
					// load initial components that were added to this workspace
					loadICmd.loadComponent(repo, wsHandle, componentHandles[i], as400, clearLibs, objectLibrariesPerProject, progress.newChild(10));
					membersAdded.addAll(loadICmd.getMembersAdded());
				} catch (Exception e) {
					// Without a log, the first failing component aborts the whole load with
					// failure code 3. With a log, the error is recorded and the remaining
					// components are still loaded.
					if (loadLogWriter == null) {
						// loadLogWriter not set
						throw createFailureException(e.getLocalizedMessage(), 3, e);
					}
					else {
						printStackTrace(e);
						encounteredError = true;
						try
						{
							// String.valueOf writes "null" for an exception with no message,
							// instead of throwing.
							loadLogWriter.write(String.valueOf(e.getMessage()));
							loadLogWriter.write("\n"); //$NON-NLS-1$
						}
						catch (IOException ex)
						{
							// do nothing
						}
					}
				}
			}

			// calculate the changes made on this workspace since the last load
			IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);
			IWorkspaceConnection wsConn;
			IWorkspaceConnection wsConnOriginalContents;
			try {
				wsConn = manager.getWorkspaceConnection(wsHandle, progress.newChild(10));
				// The original workspace supplies the configuration from before the accept.
				// Deleted and moved items are resolved against it because the current
				// configuration may no longer contain them.
				wsConnOriginalContents = manager.getWorkspaceConnection(report.getOriginalWorkspace(),progress.newChild(10));
			} catch (TeamRepositoryException e) {
				throw wrap(e,NLS.bind(Messages.LoadCmd_4,wsHandle));
			}

			// Only the changes this command acts on are replayed. Each request carries its
			// component and the changes within it.
			List<ChangeRequest> changes = filterChanges(report,repo,wsConn, manager, progress);

			// The change phase gets one unit per request. For example, 5 requests give 5 units,
			// and each change inside a request claims 2 of them.
			SubMonitor loop1Progress = progress.newChild(80).setWorkRemaining(changes.size() * 1);
			for (ChangeRequest request : changes) {
				try {
					// detect relevant changes and perform operations on the 400
					for (ChangeKind changeKind : request.getChanges()) {
						IBMiChange change = changeKind.getChange();

						int kind;
						try {
							kind = changeKind.getChangeKind();
							IComponentHandle componentHandle = request.getComponentHandle();
							IConfiguration configuration = wsConn.configuration(componentHandle);
							IConfiguration configurationOriginal = wsConnOriginalContents.configuration(componentHandle);
							// Each change takes 2 units from the request budget and reports 1 of
							// them.
							SubMonitor loop2Progress = loop1Progress.newChild(2).setWorkRemaining(changes.size());
							loop2Progress.worked(1);

							IVersionableHandle beforeVersionableHandle = change.getBeforeState();
							IVersionableHandle afterVersionableHandle = change.getAfterState();

							// changed content
							if (kind == 2) {
								printMessage(Messages.LoadCmd_101);
								IFileItemHandle fileItemHandle = null;
								IFileItem fileItem = null;
								String fileName = null;
								if (afterVersionableHandle instanceof IFileItemHandle) {
									fileItemHandle =
										(IFileItemHandle) afterVersionableHandle;
									fileItem =
										getFileItem(fileItemHandle, configuration, manager.versionableManager(), null);
									fileName = fileItem.getName();
									printMessage(NLS.bind(Messages.LoadCmd_110,fileName));

									// member
									boolean isMember =
										isMember(fileItem, configuration, manager.versionableManager(), null);
									if (isMember) {
										printMessage(Messages.LoadCmd_112);
										processMemberChange(repo, wsHandle, as400, clearLibs, manager, componentHandle, configuration, fileItemHandle, fileItem);
									} else {
										boolean isBinaryObject = isBinaryObject(fileItem, configuration, manager.versionableManager(), null);
										if (isBinaryObject) {
											printMessage("CRTCI5118I: Processing binary object"); //$NON-NLS-1$
											IFileItemHandle binaryFileHandle = fileItemHandle;
											IFileItem binaryFile = fileItem;
											IFolderHandle projectHandle = binaryFile.getParent();
											IFolder folder = getFolder(projectHandle, configuration, manager.versionableManager(), null);
											String library =
												getLibrary(repo, wsHandle,
													configuration,
													projectHandle,
													null);
											// Binary objects may be loaded into a per-project
											// object library taken from the supplied table rather
											// than the project's own library. A null result skips
											// the object.
											library = getBinaryLibrary(library, folder.getName(), objectLibrariesPerProject);
											if (library != null) {
												IBMiLibraryMetadata libraryMetadata =
													new IBMiLibraryMetadata(library, as400);
												loadBinaryObject(repo, wsHandle,
													componentHandle,
													projectHandle,
													library,
													binaryFileHandle,
													libraryMetadata,
													as400,
													clearLibs,
													null);
												if (!skipMetaDataWriting)
													IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveLibrary(libraryMetadata, false, null);
											}
										} else {
											boolean isSaveFile =
												isSaveFile(fileItem, configuration, manager.versionableManager(), monitor);
											if (isSaveFile) {
												printMessage("CRTCI5117I: Processing save file"); //$NON-NLS-1$
												IFileItemHandle saveFileHandle = fileItemHandle;
												IFileItem saveFile = fileItem;
												IFolderHandle projectHandle = saveFile.getParent();
												String library =
													getLibrary(repo, wsHandle,
														configuration,
														projectHandle,
														null);
												if (library != null) {
													IBMiLibraryMetadata libraryMetadata =
														new IBMiLibraryMetadata(library, as400);
													loadSaveFile(repo, wsHandle,
														componentHandle,
														projectHandle,
														library,
														saveFileHandle,
														libraryMetadata,
														as400,
														clearLibs,
														null);
													if (!skipMetaDataWriting)
														IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveLibrary(libraryMetadata, false, null);
												}
											} else {
												// Description files are tested only after members,
												// binary objects and save files. The ignore flag
												// therefore skips just the metadata files, and
												// continue moves on to the next change in the same
												// request.
												if (ignoreDescriptions)
													continue;
												// member/source file metadata
												boolean isMemberMetadataFile =
													isMemberMetadataFile(fileItem);


												if (isMemberMetadataFile) {
													printMessage(Messages.LoadCmd_114);
													IFileItemHandle memberHandle =
														getMemberHandleFromMetadataFile(fileItem, configuration, manager.versionableManager(), null);
													// A description file whose member cannot be resolved
													// is skipped.
													if (memberHandle == null)
														continue;
													IFileItem member = getFileItem(memberHandle, configuration, manager.versionableManager(), null);
													IFolderHandle sourceFileHandle = member.getParent();
													IFolder sourceFile = getFolder(sourceFileHandle, configuration, manager.versionableManager(), null);
													IFolderHandle projectHandle = sourceFile.getParent();
													String library =
														getLibrary(repo, wsHandle,
															configuration,
															projectHandle,
															null);
													String sourceFileName = IBMiProjectResourceNameUtil.unEscapeFileName(sourceFile.getName());
													if (library != null) {
														IBMiLibraryMetadata libraryMetadata = null;
														long pfTimestamp = 0L;
														IBMiSourceFileMetadata sourceFileMetadata = null;
														// With metadata writing skipped, the library and
														// source file metadata stay null and null is passed
														// to loadMember. The timestamp reads against the
														// host are skipped as well.
														if (!skipMetaDataWriting)
														{
															libraryMetadata =
																new IBMiLibraryMetadata(library, as400);
															// source file metadata
															pfTimestamp =
																FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(), 
																	sourceFileName, as400);
															sourceFileMetadata =
																new IBMiSourceFileMetadata(sourceFileName, pfTimestamp, libraryMetadata, null);
															libraryMetadata.addObjectMetadata(sourceFileMetadata);
														}
														// the member's contents are reloaded only when configured to
														boolean updateTextDescriptionOnly = !reloadMemberIfMetadataChanges;
														IBMiMemberMetadata memberMetadata =
															loadMember(repo, wsHandle, componentHandle,
																projectHandle,
																library,
																sourceFileHandle,
																sourceFile,
																memberHandle,
																as400, sourceFileMetadata, clearLibs, updateTextDescriptionOnly, false, null, null);
														if (!skipMetaDataWriting) {
															if (memberMetadata != null) {
																// The source file timestamp is read again after
																// loading the member, so the stored metadata
																// reflects the source file as the load left it, not
																// as it was before.
																pfTimestamp =
																	FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(),
																		sourceFileName, as400);
																sourceFileMetadata.setIbmiMetadataLastModification(pfTimestamp);
																sourceFileMetadata.addMemberMetadata(memberMetadata);
															}
															// saveMember is called even when loadMember returned
															// null. In that case the source file metadata is not
															// updated with a member entry.
															IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveMember(memberMetadata, pfTimestamp, -2L, null);
														}
													}
												} else {
													// source file metadata
													boolean isSourceFileMetadataFile =
														isSourceFileMetadataFile(fileItem);
													if (isSourceFileMetadataFile) {
														printMessage(Messages.LoadCmd_115);
														IFolderHandle sourceFileHandle =
															getSourceFileHandleFromMetadataFile(fileItem, configuration,
																manager.versionableManager(), null);
														// A description file whose source file cannot be
														// resolved is skipped.
														if (sourceFileHandle == null)
															continue;
														IFolder sourceFile =
															getFolder(sourceFileHandle, configuration, manager.versionableManager(), null);
														IFolderHandle projectHandle = sourceFile.getParent();
														String library =
															getLibrary(repo, wsHandle,
																configuration,
																projectHandle,
																null);
														String sourceFileName = IBMiProjectResourceNameUtil.unEscapeFileName(sourceFile.getName());
														if (library != null) {
															IBMiLibraryMetadata libraryMetadata = null;
															if (!skipMetaDataWriting)
															{
																libraryMetadata =
																	new IBMiLibraryMetadata(library, as400);
																long pfTimestamp =
																	FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(),
																		sourceFileName, as400);
																IBMiSourceFileMetadata sourceFileMetadata =
																	new IBMiSourceFileMetadata(sourceFileName, pfTimestamp, libraryMetadata, null);
																libraryMetadata.addObjectMetadata(sourceFileMetadata);
															}
															loadSourceFile(repo, wsHandle,
																componentHandle,
																projectHandle,
																library,
																sourceFileHandle,
																libraryMetadata,
																as400, clearLibs, false, null);
															if (!skipMetaDataWriting)
																IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveLibrary(libraryMetadata, false, null);
														}
													} else {
														// save file metadata
														boolean isSaveFileMetadataFile =
															isSaveFileMetadataFile(fileItem);
														if (isSaveFileMetadataFile) {
															printMessage("CRTCI5119I: Processing save file metadata file"); //$NON-NLS-1$
															IFileItemHandle saveFileHandle = getSaveFileHandleFromMetadataFile(fileItem, configuration, manager.versionableManager(), null);
															// A description file whose save file cannot be
															// resolved is skipped.
															if (saveFileHandle == null)
																continue;
															IFileItem saveFile = getFileItem(saveFileHandle, configuration, manager.versionableManager(), null);
															IFolderHandle projectHandle = saveFile.getParent();
															String library = getLibrary(repo, wsHandle, configuration, projectHandle, null);
															if (library != null) {
																IBMiLibraryMetadata libraryMetadata =
																	new IBMiLibraryMetadata(library, as400);
																loadSaveFile(repo, wsHandle, componentHandle, projectHandle, library, saveFileHandle, libraryMetadata, as400, clearLibs, null);
																if (!skipMetaDataWriting)
																	IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveLibrary(libraryMetadata, false, null);
															}
														}
													}
												}
											}
										}
									}
								}

								// added items
							} else if (kind == 1) {
								printMessage(Messages.LoadCmd_102);
								boolean isFolderHandle =
									isFolderHandle(afterVersionableHandle);
								if (isFolderHandle) {
									IFolderHandle folderHandle = null;
									IFolder folder = null;
									String folderName = null;
									if (afterVersionableHandle instanceof IFolderHandle) {
										folderHandle =
											(IFolderHandle) afterVersionableHandle;
										folder =
											getFolder(folderHandle, configuration, manager.versionableManager(), null);
										folderName = folder.getName();
										printMessage(NLS.bind(Messages.LoadCmd_111, folderName));
									}

									// source files
									boolean isSourceFile =
										isSourceFile(folder, configuration, manager.versionableManager(), null);
									if (isSourceFile) {
										printMessage(Messages.LoadCmd_113);
										IFolderHandle sourceFileHandle = folderHandle;
										IFolder sourceFile = folder;
										IFolderHandle projectHandle = sourceFile.getParent();
										String library =
											getLibrary(repo, wsHandle,
												configuration,
												projectHandle,
												null);
										String sourceFileName =
											IBMiProjectResourceNameUtil.unEscapeFileName(sourceFile.getName());
										if (library != null) {
											IBMiLibraryMetadata libraryMetadata = null;
											if (!skipMetaDataWriting)
											{
												libraryMetadata =
													new IBMiLibraryMetadata(library, as400);

												// source file metadata
												long pfTimestamp =
													FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(),
														sourceFileName, as400);
												IBMiSourceFileMetadata sourceFileMetadata =
													new IBMiSourceFileMetadata(sourceFileName, pfTimestamp, libraryMetadata, null);
												libraryMetadata.addObjectMetadata(sourceFileMetadata);
											}

											loadSourceFile(repo, wsHandle,
												componentHandle,
												projectHandle,
												library,
												sourceFileHandle,
												libraryMetadata,
												as400, clearLibs, false, null);
											if (!skipMetaDataWriting)
												IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveLibrary(libraryMetadata, false, null);
										}
									}
								} else {
									boolean isFileItem =
										isFileItemHandle(afterVersionableHandle);
									if (isFileItem) {
										IFileItemHandle fileItemHandle = null;
										IFileItem fileItem = null;
										String fileName = null;
										if (afterVersionableHandle instanceof IFileItemHandle) {
											fileItemHandle =
												(IFileItemHandle) afterVersionableHandle;
											fileItem =
												getFileItem(fileItemHandle, configuration, manager.versionableManager(),
													null);
											fileName = fileItem.getName();
											printMessage(NLS.bind(Messages.LoadCmd_110,fileName));
										}

										// member
										boolean isMember =
											isMember(fileItem, configuration, manager.versionableManager(), null);
										if (isMember) {
											printMessage(Messages.LoadCmd_112);
											IFileItemHandle memberHandle = fileItemHandle;
											IFileItem member = fileItem;
											IFolderHandle sourceFileHandle =
												member.getParent();
											IFolder sourceFile = getFolder(sourceFileHandle, configuration, manager.versionableManager(), null);
											IFolderHandle projectHandle =
												sourceFile.getParent();
											String library =
												getLibrary(repo, wsHandle,
													configuration,
													projectHandle,
													null);
											String sourceFileName = IBMiProjectResourceNameUtil.unEscapeFileName(sourceFile.getName());
											if (library != null) {
												IBMiLibraryMetadata libraryMetadata = null;
												long pfTimestamp = 0L;
												IBMiSourceFileMetadata sourceFileMetadata = null;
												if (!skipMetaDataWriting)
												{
													libraryMetadata =
														new IBMiLibraryMetadata(library, as400);
													// source file metadata
													pfTimestamp =
														FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(), 
															sourceFileName, as400);
													sourceFileMetadata =
														new IBMiSourceFileMetadata(sourceFileName, pfTimestamp, libraryMetadata, null);
													libraryMetadata.addObjectMetadata(sourceFileMetadata);
												}

												IBMiMemberMetadata memberMetadata = loadMember(repo, wsHandle,
													componentHandle,
													projectHandle,
													library,
													sourceFileHandle,
													memberHandle,
													as400, sourceFileMetadata, clearLibs, null);
												if (!skipMetaDataWriting) {
													if (memberMetadata != null) {
														pfTimestamp =
															FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(),
																sourceFileName, as400);
														sourceFileMetadata.setIbmiMetadataLastModification(pfTimestamp);
														sourceFileMetadata.addMemberMetadata(memberMetadata);
													}
													IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveMember(memberMetadata, pfTimestamp, -2L, null);
												}
											}
										} else {
											boolean isBinaryObject = isBinaryObject(fileItem, configuration, manager.versionableManager(), null);
											if (isBinaryObject) {
												printMessage("CRTCI5118I: Processing binary object"); //$NON-NLS-1$
												IFileItemHandle binaryFileHandle = fileItemHandle;
												IFileItem binaryFile = fileItem;
												IFolderHandle projectHandle = binaryFile.getParent();
												IFolder folder = getFolder(projectHandle, configuration, manager.versionableManager(), null);
												String library =
													getLibrary(repo, wsHandle,
														configuration,
														projectHandle,
														null);
												library = getBinaryLibrary(library, folder.getName(), objectLibrariesPerProject);
												if (library != null) {
													IBMiLibraryMetadata libraryMetadata =
														new IBMiLibraryMetadata(library, as400);
													loadBinaryObject(repo, wsHandle,
														componentHandle,
														projectHandle,
														library,
														binaryFileHandle,
														libraryMetadata,
														as400,
														clearLibs,
														null);
													if (!skipMetaDataWriting)
														IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveLibrary(libraryMetadata, false, null);
												}
											} else {
												boolean isSaveFile = isSaveFile(fileItem, configuration, manager.versionableManager(), monitor);
												if (isSaveFile) {
													printMessage("CRTCI5117I: Processing save file"); //$NON-NLS-1$
													IFileItemHandle saveFileHandle = fileItemHandle;
													IFileItem saveFile = fileItem;
													IFolderHandle projectHandle = saveFile.getParent();
													String library = getLibrary(repo, wsHandle, configuration, projectHandle, null);
													if (library != null) {
														IBMiLibraryMetadata libraryMetadata =
															new IBMiLibraryMetadata(library, as400);
														loadSaveFile(repo, wsHandle,
															componentHandle,
															projectHandle,
															library,
															saveFileHandle,
															libraryMetadata,
															as400,
															clearLibs,
															null);
														if (!skipMetaDataWriting)
															IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveLibrary(libraryMetadata, false, null);
													}
												} else {
													if (ignoreDescriptions)
														continue;

													// member/source file metadata
													boolean isMemberMetadataFile =
														isMemberMetadataFile(fileItem);
													if (isMemberMetadataFile) {
														printMessage(Messages.LoadCmd_114);

														IFileItemHandle memberHandle =
															getMemberHandleFromMetadataFile(fileItem, configuration,
																manager.versionableManager(), null);
														if (memberHandle == null)
															continue;
														IFileItem member =
															getFileItem(memberHandle, configuration, manager.versionableManager(), null);
														IFolderHandle sourceFileHandle =
															member.getParent();
														IFolder sourceFile =
															getFolder(sourceFileHandle, configuration, manager.versionableManager(), null);
														IFolderHandle projectHandle =
															sourceFile.getParent();
														String library =
															getLibrary(repo, wsHandle,
																configuration,
																projectHandle,
																null);
														String sourceFileName =
															IBMiProjectResourceNameUtil.unEscapeFileName(sourceFile.getName());
														if (library != null) {
															IBMiLibraryMetadata libraryMetadata = null;
															long pfTimestamp = 0L;
															IBMiSourceFileMetadata sourceFileMetadata = null;
															if (!skipMetaDataWriting)
															{
																libraryMetadata =
																	new IBMiLibraryMetadata(library, as400);
																// source file metadata
																pfTimestamp =
																	FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(),
																		sourceFileName, as400);
																sourceFileMetadata =
																	new IBMiSourceFileMetadata(sourceFileName, pfTimestamp, libraryMetadata, null);
																libraryMetadata.addObjectMetadata(sourceFileMetadata);
															}

															// update only the member's text description
															IBMiMemberMetadata memberMetadata = loadMember(repo, wsHandle,
																componentHandle,
																projectHandle,
																library,
																sourceFileHandle,
																sourceFile,
																memberHandle,
																as400, sourceFileMetadata, clearLibs, true, false, null, null);
															if (!skipMetaDataWriting) {
																if (memberMetadata != null) {
																	pfTimestamp =
																		FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(),
																			sourceFileName, as400);
																	sourceFileMetadata.setIbmiMetadataLastModification(pfTimestamp);
																	sourceFileMetadata.addMemberMetadata(memberMetadata);
																}
																IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveMember(memberMetadata, pfTimestamp, -2L, null);
															}
														}
														//source file metadata
													} else {
														boolean isSourceFileMetadataFile =
															isSourceFileMetadataFile(fileItem);
														if (isSourceFileMetadataFile) {
															printMessage(Messages.LoadCmd_115);

															IFolderHandle sourceFileHandle =
																getSourceFileHandleFromMetadataFile(fileItem, configuration,
																	manager.versionableManager(), null);
															if (sourceFileHandle == null)
																continue;
															IFolder sourceFile =
																getFolder(sourceFileHandle, configuration, manager.versionableManager(), null);
															IFolderHandle projectHandle =
																sourceFile.getParent();
															String library =
																getLibrary(repo, wsHandle,
																	configuration,
																	projectHandle,
																	null);
															String sourceFileName = IBMiProjectResourceNameUtil.unEscapeFileName(sourceFile.getName());
															if (library != null) {
																IBMiLibraryMetadata libraryMetadata = null;
																if (!skipMetaDataWriting)
																{
																	libraryMetadata =
																		new IBMiLibraryMetadata(library, as400);
																	long pfTimestamp =
																		FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(),
																			sourceFileName, as400);
																	IBMiSourceFileMetadata sourceFileMetadata =
																		new IBMiSourceFileMetadata(sourceFileName, pfTimestamp, libraryMetadata, null);
																	libraryMetadata.addObjectMetadata(sourceFileMetadata);
																}

																loadSourceFile(repo, wsHandle,
																	componentHandle,
																	projectHandle,
																	library,
																	sourceFileHandle,
																	libraryMetadata,
																	as400, clearLibs, false, null);
																if (!skipMetaDataWriting)
																	IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveLibrary(libraryMetadata, false, null);
															}
														}
													}
												}
											}
										}
									}
								}

								// deleted items
							} else if (kind == 16) {
								printMessage(Messages.LoadCmd_103);
								boolean isFolderHandle =
									isFolderHandle(beforeVersionableHandle);
								if (isFolderHandle) {
									IFolderHandle folderHandle = null;
									IFolder folder = null;
									String folderName = null;
									if (beforeVersionableHandle instanceof IFolderHandle) {
										folderHandle =
											(IFolderHandle) beforeVersionableHandle;
										folder =
											getFolder(folderHandle, configurationOriginal, manager.versionableManager(), null);
										folderName = folder.getName();
										printMessage(NLS.bind(Messages.LoadCmd_111, folderName));
									}

									// source file
									IAncestorReport sourceFileAncestorReport =
										isSourceFile2(folder, configurationOriginal,
											manager.versionableManager(), null);
									if (sourceFileAncestorReport != null) {
										printMessage(Messages.LoadCmd_113);
										IFolder sourceFile = folder;
										IFolderHandle projectHandle =
											sourceFile.getParent();
										String library =
											getLibraryForDeletedProject(repo,
												wsHandle,
												configurationOriginal,
												projectHandle,
												null);
										if (library != null) {
											deleteSourceFile(library, sourceFile.getName(), as400,
												sourceFile, configurationOriginal);
										}
									} else {
										// deleted project: clear its library
										boolean isProject =
											isProject(folder, configuration, manager.versionableManager(), null);
										if (isProject) {
											printMessage(Messages.LoadCmd_115);
											IFolderHandle projectHandle = folderHandle;
											String library =
												getLibrary(repo, wsHandle,
													configuration,
													projectHandle,
													null);
											if (library != null) {
												clearLibrary(library,as400);
											}
										}
									}
								} else {
									boolean isFileItem =
										isFileItemHandle(beforeVersionableHandle);
									if (isFileItem) {
										IFileItemHandle fileItemHandle = null;
										IFileItem fileItem = null;
										String fileName = null;
										if (beforeVersionableHandle instanceof IFileItemHandle) {
											fileItemHandle =
												(IFileItemHandle) beforeVersionableHandle;
											fileItem =
												getFileItem(fileItemHandle, configuration, manager.versionableManager(),
													null);
											fileName = fileItem.getName();
											printMessage(NLS.bind(Messages.LoadCmd_110,fileName));
										}
										// member
										IAncestorReport ancestorReport =
											isDeletedMember(fileItem, configuration, manager.versionableManager(), true, null);
										if (ancestorReport != null) {
											printMessage(Messages.LoadCmd_112);
											INameItemPair projectPair =
												(INameItemPair) ancestorReport.getNameItemPairs().get(1);
											INameItemPair sourceFolderPair =
												(INameItemPair) ancestorReport.getNameItemPairs().get(2);
											IFolderHandle projectHandle =
												(IFolderHandle) projectPair.getItem();
											String library =
												getLibraryForDeletedProject(repo,
													wsHandle,
													configurationOriginal,
													projectHandle,
													null);
											String sourceFileName =
												sourceFolderPair.getName();
											String memberName =
												getMemberName(fileName);
											// Removal of the member is handled separately only if this member will not be added back as part of the accept
											String memberFilterString = new StringBuilder(String.valueOf(library)).append("/") //$NON-NLS-1$
											.append(sourceFileName).append("(") //$NON-NLS-1$
											.append(memberName).append(")") //$NON-NLS-1$
											.toString();
											// The member is removed only when the component load
											// above did not add it back under the same key.
											// Otherwise the deletion would remove a member that
											// the accept also adds. If the library is null,
											// nothing is removed and only the informational
											// message is printed.
											if (library != null && !membersAdded.contains(memberFilterString))
												removeMember(library,
													sourceFileName,
													memberName, as400);
											else
											{
												printMessage(Messages.LoadCmd_MemberDoesNotNeedToBeDeletedInfoMsg);
											}
										} else {
											boolean isBinaryObject = isBinaryObject(fileItem, configuration, manager.versionableManager(), null);
											if (isBinaryObject) {
												// binary object
												printMessage("CRTCI5118I: Processing binary object"); //$NON-NLS-1$
												IFileItem binaryObjectFile = fileItem;
												IFolderHandle projectHandle = binaryObjectFile.getParent();
												IFolder folder = getFolder(projectHandle, configuration, manager.versionableManager(), null);
												String library =
													getLibrary(repo, wsHandle,
														configuration,
														projectHandle,
														null);
												library = getBinaryLibrary(library, folder.getName(), objectLibrariesPerProject);
												// The binary object's name, type and subtype are all
												// taken from its file name.
												BinaryObjectMinimal binaryObject =
													getBinaryObject(fileName);
												if (library != null) {
													deleteObject(library,
														binaryObject.getName(),
														binaryObject.getType(),
														binaryObject.getSubtype(),
														as400);
												}
											} else {
												// save file
												boolean isSaveFile =
													isSaveFile(fileItem, configuration, manager.versionableManager(), null);
												if (isSaveFile) {
													printMessage("CRTCI5117I: Processing save file"); //$NON-NLS-1$
													IFileItem saveFile = fileItem;
													IFolderHandle projectHandle = saveFile.getParent();
													String library = getLibrary(repo, wsHandle, configuration, projectHandle, null);
													String saveFileName = getSaveFileName(fileName);
													if (library != null) {
														deleteSaveFile(library, saveFileName, as400);
													}
												}
											}
										}
									}
								}

								// renamed items
							} else if (kind == 4 || kind == 6) {
								printMessage(Messages.LoadCmd_104);
								boolean isFolderHandle =
									isFolderHandle(afterVersionableHandle);
								if (isFolderHandle) {
									IFolderHandle folderHandle = null;
									IFolder folder = null;
									String folderName = null;
									if (afterVersionableHandle instanceof IFolderHandle) {
										folderHandle =
											(IFolderHandle) afterVersionableHandle;
										folder =
											getFolder(folderHandle, configuration, manager.versionableManager(), null);
										folderName = folder.getName();
										printMessage(NLS.bind(Messages.LoadCmd_111,folderName));
									}
									boolean isSourceFile =
										isSourceFile(folder, configuration, manager.versionableManager(), null);
									if (isSourceFile) {
										// RENAME SOURCE FILE
										printMessage(Messages.LoadCmd_113);
										IFolder sourceFile = folder;
										IFolderHandle projectHandle =
											sourceFile.getParent();
										String library =
											getLibrary(repo, wsHandle,
												configuration,
												projectHandle,
												null);
										String newSourceFileName =
											sourceFile.getName();

										folderHandle =
											(IFolderHandle) beforeVersionableHandle;
										folder =
											getFolder(folderHandle, configuration,
												manager.versionableManager(), null);
										String oldSourceFileName =
											folder.getName();
										if (library != null) {
											renameSourceFile(library,
												oldSourceFileName,
												newSourceFileName, as400);

										}
										// A renamed source file is fully handled by the host
										// rename, so the file-item handling below is skipped.
										continue;
									}
								}
								// A renamed folder that is not a source file also reaches this
								// point. It is not a file item, so nothing further is done with
								// it.
								boolean isFileItem =
									isFileItemHandle(afterVersionableHandle);
								if (isFileItem) {
									IFileItemHandle fileItemHandle = null;
									IFileItem fileItem = null;
									String fileName = null;
									if (afterVersionableHandle instanceof IFileItemHandle) {
										fileItemHandle =
											(IFileItemHandle) afterVersionableHandle;
										fileItem =
											getFileItem(fileItemHandle, configuration, manager.versionableManager(),
												null);
										fileName = fileItem.getName();
										printMessage(NLS.bind(Messages.LoadCmd_110,fileName));
									}
									// member
									boolean isMember =
										isMember(fileItem, configuration, manager.versionableManager(), null);
									if (isMember) {
										// RENAME MEMBER
										printMessage(Messages.LoadCmd_112);
										IFileItem member = fileItem;
										IFolderHandle sourceFileHandle =
											member.getParent();
										IFolder sourceFile =
											getFolder(sourceFileHandle, configuration, manager.versionableManager(), null);
										IFolderHandle projectHandle =
											sourceFile.getParent();
										String library =
											getLibrary(repo, wsHandle,
												configuration,
												projectHandle,
												null);

										String sourceFileName =
											sourceFile.getName();
										String newMemberName =
											getMemberName(fileName);

										IFileItemHandle oldFileItemHandle =
											(IFileItemHandle) beforeVersionableHandle;
										IFileItem oldFileItem =
											getFileItem(oldFileItemHandle, configuration, manager.versionableManager(),
												null);
										String oldMemberName =
											getMemberName(oldFileItem.getName());
										String oldType =
											getMemberType(oldFileItem.getName());
										String newType =
											getMemberType(fileName);
										if (library != null) {
											// renameMember reports whether the renamed member must
											// also be reloaded.
											boolean forceLoad =
												renameMember(library,
													sourceFileName,
													oldMemberName,
													newMemberName, as400);
											// reload the member when its contents or type changed, or when the rename requires it
											if (kind == 6 || !newType.equals(oldType) || forceLoad) {
												processMemberChange(repo, wsHandle, as400, clearLibs, manager, componentHandle, configuration, fileItemHandle, fileItem);
											}
										}
									} else {
										boolean isBinaryObject = isBinaryObject(fileItem, configuration, manager.versionableManager(), null);
										if (isBinaryObject) {
											// binary object
											printMessage("CRTCI5118I: Processing binary object"); //$NON-NLS-1$
											IFileItem binaryObjectFile = fileItem;
											IFolderHandle projectHandle = binaryObjectFile.getParent();
											IFolder folder = getFolder(projectHandle, configuration, manager.versionableManager(), null);
											String library =
												getLibrary(repo, wsHandle,
													configuration,
													projectHandle,
													null);
											// The same per-project object library lookup applies
											// to renames, so the object is renamed in the library
											// it was loaded into.
											library = getBinaryLibrary(library, folder.getName(), objectLibrariesPerProject);
											BinaryObjectMinimal boNew =
												getBinaryObject(fileName);
											fileItemHandle =
												(IFileItemHandle) beforeVersionableHandle;
											fileItem =
												getFileItem(fileItemHandle, configuration, manager.versionableManager(),
													null);
											BinaryObjectMinimal boOld =
												getBinaryObject(fileItem.getName());
											if (library != null) {
												renameObject(library,
													boOld.getName(),
													boNew.getName(),
													boNew.getType(),
													boNew.getSubtype(),
													as400);
											}
										} else {
											// save file
											boolean isSaveFile =
												isSaveFile(fileItem, configuration, manager.versionableManager(), null);
											if (isSaveFile) {
												printMessage("CRTCI5117I: Processing save file"); //$NON-NLS-1$
											
												IFileItem saveFile = fileItem;
												IFolderHandle projectHandle = saveFile.getParent();
												String library =
													getLibrary(repo, wsHandle,
														configuration,
														projectHandle,
														null);
												String newSaveFileName = getSaveFileName(fileName);
											
												fileItemHandle =
													(IFileItemHandle) beforeVersionableHandle;
												fileItem =
													getFileItem(fileItemHandle, configuration, manager.versionableManager(),
														null);
												String oldSaveFileName = getSaveFileName(fileItem.getName());
												if (library != null) {
													renameSaveFile(library, oldSaveFileName, newSaveFileName, as400);
												}
											}
										}
									}
								}

								// moved items
							} else if (kind == 8 || kind == 10) {
								printMessage(Messages.LoadCmd_105);
								boolean isFolderHandle =
									isFolderHandle(beforeVersionableHandle);
								if (isFolderHandle) {
									IFolderHandle oldFolderHandle = null;
									IFolder oldFolder = null;
									IFolderHandle newFolderHandle = null;
									IFolder newFolder = null;
									String folderName = null;
									if (beforeVersionableHandle instanceof IFolderHandle) {
										oldFolderHandle =
											(IFolderHandle) beforeVersionableHandle;
										oldFolder =
											getFolder(oldFolderHandle, configuration, manager.versionableManager(), null);
										newFolderHandle =
											(IFolderHandle) afterVersionableHandle;
										// A move with no after state is skipped.
										if (newFolderHandle == null)
											continue;
										newFolder =
											getFolder(newFolderHandle, configuration, manager.versionableManager(), null);
										folderName = oldFolder.getName();
										printMessage(NLS.bind(Messages.LoadCmd_111,folderName));
									}

									IAncestorReport sourceFileAncestorReport =
										isSourceFile2(oldFolder, configuration, manager.versionableManager(), null);
									if (sourceFileAncestorReport != null) {
										printMessage(Messages.LoadCmd_113);
										IFolder oldSourceFile = oldFolder;
										IFolder newSourceFile = newFolder;
										IFolderHandle oldProjectHandle =
											oldSourceFile.getParent();
										String oldLibrary =
											getLibraryForDeletedProject(repo,
												wsHandle,
												configurationOriginal,
												oldProjectHandle,
												null);
										IFolderHandle newProjectHandle =
											newSourceFile.getParent();
										String newLibrary = getLibrary(repo,
											wsHandle,
											configuration,
											newProjectHandle,
											null);
										String sourceFileName = IBMiProjectResourceNameUtil.unEscapeFileName(oldSourceFile.getName());
										// A moved source file is deleted from its old library and
										// loaded again from its new location. Nothing happens when
										// the old library cannot be resolved.
										if (oldLibrary != null) {
											deleteSourceFile(oldLibrary, sourceFileName,
												as400, oldSourceFile,
												configurationOriginal);
											IBMiLibraryMetadata libraryMetadata = null;
											if (!skipMetaDataWriting)
											{
												libraryMetadata =
													new IBMiLibraryMetadata(newLibrary, as400);
												long pfTimestamp =
													FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(),
														sourceFileName, as400);
												IBMiSourceFileMetadata sourceFileMetadata =
													new IBMiSourceFileMetadata(sourceFileName, pfTimestamp, libraryMetadata, null);
												libraryMetadata.addObjectMetadata(sourceFileMetadata);
											}
											loadSourceFile(repo, wsHandle,
												componentHandle,
												newProjectHandle,
												newLibrary,
												newFolderHandle,
												libraryMetadata,
												as400, clearLibs, true, null);
											if (!skipMetaDataWriting)
												IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveLibrary(libraryMetadata, false, null);
										}
										// A moved source file is fully handled by the delete and
										// reload above, so the file-item handling below is
										// skipped.
										continue;
									}
								}
								boolean isFileItem =
									isFileItemHandle(beforeVersionableHandle);
								if (isFileItem) {
									IFileItemHandle oldFileItemHandle = null;
									IFileItem oldFileItem = null;
									IFileItemHandle newFileItemHandle = null;
									IFileItem newFileItem = null;
									String fileName = null;
									if (beforeVersionableHandle instanceof IFileItemHandle) {
										oldFileItemHandle =
											(IFileItemHandle) beforeVersionableHandle;
										oldFileItem =
											getFileItem(oldFileItemHandle, configuration, manager.versionableManager(),
												null);
										newFileItemHandle =
											(IFileItemHandle) afterVersionableHandle;
										// A move with no after state is skipped.
										if (newFileItemHandle == null)
											continue;
										newFileItem =
											getFileItem(newFileItemHandle, configuration, manager.versionableManager(),
												null);
										fileName = oldFileItem.getName();
										printMessage(NLS.bind(Messages.LoadCmd_110,fileName));
									}
									// member
									boolean isMember =
										isMember(newFileItem, configuration, manager.versionableManager(), null);
									if (isMember) {
										printMessage(Messages.LoadCmd_112);
										IFileItem oldMember = oldFileItem;
										// This removal is best-effort. If the old source file or
										// project can no longer be resolved, the wrapped
										// ItemNotFoundException is ignored and the member is still
										// loaded at its new location. Any other failure is
										// rethrown.
										try {
											IFolderHandle oldSourceFileHandle =
												oldMember.getParent();
											IFolder oldSourceFile =
												getFolder(oldSourceFileHandle, configurationOriginal, manager.versionableManager(), null);
											IFolderHandle oldProjectHandle =
												oldSourceFile.getParent();
											String oldLibrary =
												getLibraryForDeletedProject(repo,
													wsHandle,
													configurationOriginal,
													oldProjectHandle,
													null);
											String oldSourceFileName =
												oldSourceFile.getName();
											String memberName =
												getMemberName(fileName);
											if (oldLibrary != null) {
												removeMember(oldLibrary,
													oldSourceFileName,
													memberName, as400);
											}
										}
										// the old member's location may no longer be found
										catch (FileSystemStatusException e)
										{
											if (e.getCause() instanceof ItemNotFoundException) {
												// do nothing
											} else {
												throw e;
											}
										}
										IFileItemHandle newMemberHandle = newFileItemHandle;
										IFileItem newMember = newFileItem;
										IFolderHandle newSourceFileHandle =
											newMember.getParent();
										IFolder newSourceFile = getFolder(newSourceFileHandle, configuration, manager.versionableManager(), null);
										IFolderHandle newProjectHandle =
											newSourceFile.getParent();
										String newLibrary =
											getLibrary(repo, wsHandle,
												configuration,
												newProjectHandle,
												null);
										String newSourceFileName =
											IBMiProjectResourceNameUtil.unEscapeFileName(newSourceFile.getName());
										if (newLibrary != null) {
											IBMiLibraryMetadata libraryMetadata = null;
											long pfTimestamp = 0L;
											IBMiSourceFileMetadata sourceFileMetadata = null;
											if (!skipMetaDataWriting)
											{
												libraryMetadata =
													new IBMiLibraryMetadata(newLibrary, as400);
												// source file metadata
												pfTimestamp =
													FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(), 
														newSourceFileName, as400);
												sourceFileMetadata =
													new IBMiSourceFileMetadata(newSourceFileName, pfTimestamp, libraryMetadata, null);
												libraryMetadata.addObjectMetadata(sourceFileMetadata);
											}

											IBMiMemberMetadata memberMetadata = loadMember(repo, wsHandle,
												componentHandle,
												newProjectHandle,
												newLibrary,
												newSourceFileHandle,
												newMemberHandle,
												as400, sourceFileMetadata, clearLibs, null);
											if (!skipMetaDataWriting) {
												if (memberMetadata != null) {
													pfTimestamp =
														FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(),
															newSourceFileName, as400);
													sourceFileMetadata.setIbmiMetadataLastModification(pfTimestamp);
													sourceFileMetadata.addMemberMetadata(memberMetadata);
												}
												IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveMember(memberMetadata, pfTimestamp, -2L, null);
											}
										}
									} else {
										boolean isBinaryObject = isBinaryObject(oldFileItem, configuration, manager.versionableManager(), null);
										if (isBinaryObject) {
											// binary object
											printMessage("CRTCI5118I: Processing binary object"); //$NON-NLS-1$
											IFileItem oldBinaryObject = oldFileItem;
											IFolderHandle oldProjectHandle = oldBinaryObject.getParent();
											IFolder oldProject = getFolder(oldProjectHandle, configuration, manager.versionableManager(), null);
											String oldLibrary =
												getLibrary(repo, wsHandle,
													configuration,
													oldProjectHandle,
													null);
											oldLibrary = getBinaryLibrary(oldLibrary, oldProject.getName(), objectLibrariesPerProject);
											BinaryObjectMinimal bo =
												getBinaryObject(fileName);

											IFileItemHandle newBinaryObjectHandle = newFileItemHandle;
											IFileItem newBinaryObject = newFileItem;
											IFolderHandle newProjectHandle = newBinaryObject.getParent();
											IFolder newProject = getFolder(newProjectHandle, configuration, manager.versionableManager(), null);
											String newLibrary =
												getLibrary(repo, wsHandle,
													configuration,
													newProjectHandle,
													null);
											newLibrary = getBinaryLibrary(newLibrary, newProject.getName(), objectLibrariesPerProject);

											// remove binary object from old
											// library
											deleteObject(oldLibrary,
												bo.getName(),
												bo.getType(),
												bo.getSubtype(),
												as400);

											// add binary object to new library
											IBMiLibraryMetadata libraryMetadata = new IBMiLibraryMetadata(newLibrary, as400);
											// The moved binary object is loaded into the new
											// project's object library.
											loadBinaryObject(repo, wsHandle,
												componentHandle,
												newProjectHandle,
												newLibrary,
												newBinaryObjectHandle,
												libraryMetadata,
												as400,
												clearLibs,
												monitor);
										} else {
											// save file
											boolean isSaveFile =
												isSaveFile(oldFileItem, configuration, manager.versionableManager(), null);
											if (isSaveFile) {
												printMessage("CRTCI5117I: Processing save file"); //$NON-NLS-1$
												IFileItem oldSaveFile = oldFileItem;
												IFolderHandle oldProjectHandle = oldSaveFile.getParent();
												String oldLibrary =
													getLibrary(repo, wsHandle,
														configuration,
														oldProjectHandle,
														null);

												IFileItemHandle newSaveFileHandle = newFileItemHandle;
												IFileItem newSaveFile = newFileItem;
												IFolderHandle newProjectHandle = newSaveFile.getParent();
												String newLibrary =
													getLibrary(repo, wsHandle,
														configuration,
														newProjectHandle,
														null);
												String saveFileName =
													getSaveFileName(fileName);
												if (newLibrary != null) {
													// As with binary objects, the delete comes before
													// the load, so a move within one library leaves the
													// freshly loaded save file in place. The old copy is
													// deleted only when a new library was resolved.
													deleteSaveFile(oldLibrary, saveFileName, as400);
													IBMiLibraryMetadata libraryMetadata = new IBMiLibraryMetadata(newLibrary, as400);
													loadSaveFile(repo, wsHandle,
														componentHandle,
														newProjectHandle,
														newLibrary,
														newSaveFileHandle,
														libraryMetadata,
														as400,
														clearLibs,
														null);
													if (!skipMetaDataWriting)
														IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveLibrary(libraryMetadata, false, null);
												}
											}
										}
									}
								}
							}
						}
						catch (TeamRepositoryException e) {
							// In log mode, a failing change is recorded and processing moves on to
							// the next change. Otherwise the exception reaches the outer handler,
							// which ends the load. An IOException from writing the log here also
							// reaches that handler.
							if (loadLogWriter != null) {
								// don't fail the entire load if a single change fails
								printStackTrace(e);
								encounteredError = true;
								// Errors are written one per line so the log lists each failed
								// change.
								loadLogWriter.write(String.valueOf(e.getMessage()));
								loadLogWriter.write("\n"); //$NON-NLS-1$
							}
							else {
								throw e;
							}
						} catch (Exception e) {
							if (loadLogWriter != null) {
								// don't fail the entire load if a single change fails
								printStackTrace(e);
								encounteredError = true;
								loadLogWriter.write(String.valueOf(e.getMessage()));
								loadLogWriter.write("\n"); //$NON-NLS-1$
							}
							else {
								throw e;
							}
						}
					}
				} catch (Exception e) {
					// Cleanup runs before the log is closed and the failure is thrown, so the host
					// is left tidied even when the load is aborted.
					performCleanup();
					try
					{
						if (loadLogWriter != null) {
							loadLogWriter.flush();
							loadLogWriter.close();
						} 
					}
					catch (Exception ex)
					{
						// do nothing
					}
					// Every failure that ends the load is reported with code 3, wrapping the
					// original exception.
					throw createFailureException(e.getLocalizedMessage(), 3, e);
				}
			}
		} else {
			// Without an accept report there are no individual changes to replay, so the workspace
			// is loaded by the other overload.
			loadWorkspace(repo, wsHandle, as400, clearLibs, objectLibrariesPerProject, monitor);
		}

		// A true result from cleanup is treated as an error and counts toward the final failure
		// check.
		if (performCleanup()) {
			encounteredError = true;
		}

		try
		{
			if (loadLogWriter != null) {
				loadLogWriter.flush();
				loadLogWriter.close();
			}
		}
		catch (Exception ex)
		{
			// do nothing
		}

		// The load fails here only in log mode, and only after the log is flushed and closed, so
		// the log holds every recorded error first. The writer is not reset to null after closing,
		// so this test still tells log mode apart from fail-fast mode. Because the component-load
		// flag is static, a flag set on any instance during this run also fails the load.
		if ((loadLogWriter != null) && (encounteredComponentLoadException || encounteredError)) {
			throw createFailureException(Messages.LoadCmd_OneOrMoreErrorsEncounterErrorMsg, 3, null);
		}

	}

}
