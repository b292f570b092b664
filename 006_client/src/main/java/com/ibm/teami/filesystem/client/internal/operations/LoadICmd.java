package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.as400.access.AS400;
import com.ibm.team.filesystem.client.FileSystemStatusException;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.common.IChange;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.dto.IItemUpdateReport;
import com.ibm.team.scm.common.dto.IUpdateReport;
import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import org.eclipse.core.runtime.SubMonitor;

public class LoadICmd {
	private static final boolean DEBUG = true;

	private static boolean TRACING = false;

	// by default, changes to user properties alone are not loaded
	private boolean loadPropertyChanges = false;
	// whether a member is reloaded when only its metadata has changed
	private boolean reloadMemberIfMetadataChanges = false;

	private final PrintWriter writer;
	private String ccsidMapping = "";
	private final HashMap<String, String> properties;
	/** List of error messages encountered while loading */
	private String[] errorMessages;

	/** true if we should ignore metadata descriptions (Text Descriptions, Long Names, etc.) when determinming if something has changed */
	private boolean ignoreDescriptions = false;

	/** true if we should not write out any metadata like IGC data */
	private boolean skipMetaDataWriting = false;

	/** The load log file's writer object */
	private static BufferedWriter loadLogWriter = null;

	/** Whether a component exception has been reported or not */
	private static boolean encounteredComponentLoadException = false;

	private final static int SEQ_NUM_MAX = 999999;
	private final static int SEQ_NUM_START = 100;
	private final static int SEQ_NUM_INCREMENT = 100;

	private final HashMap<String, String> srcFilesExistence;
	private final HashMap<String, String> libraryExistence;
	private final HashMap<IFolderHandle, IFolderHandle> ibmiFolderByProject;
	private final HashMap<IFolderHandle, HashMap<String, IFolderHandle>> ibmiFolderBySourcePhysicalFile;
	private final ArrayList<IBMiSourcePhysicalFile> sourcePhysicalFileForPotentialDeletion;
	private final ArrayList<String> membersAdded;
	/**
	 * properties must not be null. Each flag keeps its default unless its property is present, and
	 * Boolean.parseBoolean treats any value other than "true" (any case) as false.
	 */
	public LoadICmd(PrintWriter writer, String ccsidMapping, HashMap<String, String> properties) {
		/**
		 * Used to store if a directory component exists or not
		 */
		srcFilesExistence = new HashMap<String, String>();
		libraryExistence = new HashMap<String, String>();
		ibmiFolderByProject = new HashMap<IFolderHandle, IFolderHandle>();
		ibmiFolderBySourcePhysicalFile = new HashMap<IFolderHandle, HashMap<String, IFolderHandle>>();
		sourcePhysicalFileForPotentialDeletion = new ArrayList<IBMiSourcePhysicalFile>();
		membersAdded = new ArrayList<String>();
		this.writer = writer;
		this.ccsidMapping = ccsidMapping;
		this.properties = properties;

		String ignoreDescriptionsProperty = properties.get("teamp.build.ignore.description.changes"); //$NON-NLS-1$
		if (ignoreDescriptionsProperty != null) {
			ignoreDescriptions = Boolean.parseBoolean(ignoreDescriptionsProperty);
		}
		// TRACING is static, so this setting applies to every instance. A later instance whose
		// properties lack this key does not reset it.
		String tracingProperty = properties.get("teamp.build.tracing"); //$NON-NLS-1$
		if (tracingProperty != null) {
			TRACING = Boolean.parseBoolean(tracingProperty);
		}
		String skipMetaDataWritingProperty = properties.get("teamp.build.skip.metadata.writing"); //$NON-NLS-1$
		if (skipMetaDataWritingProperty != null) {
			skipMetaDataWriting = Boolean.parseBoolean(skipMetaDataWritingProperty);
		}

		String loadPropertyChangesProperty = properties.get("teamp.build.load.property.changes"); //$NON-NLS-1$
		if (loadPropertyChangesProperty != null) {
			loadPropertyChanges = Boolean.parseBoolean(loadPropertyChangesProperty);
		}

		String reloadMemberIfMetadataChangesProperty = properties.get("teamp.build.load.metadata.changes"); //$NON-NLS-1$
		if (reloadMemberIfMetadataChangesProperty != null) {
			reloadMemberIfMetadataChanges = Boolean.parseBoolean(reloadMemberIfMetadataChangesProperty);
		}


	}

	private class IBMiSourcePhysicalFile {
		private String library;
		private String name;
		private AS400 as400;
		public IBMiSourcePhysicalFile(String library, String name, AS400 as400) {
			setLibrary(library);
			setName(name);
			setAs400(as400);
		}
		public void setLibrary(String library) {
			this.library = library;
		}
		public String getLibrary() {
			return library;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}
		public void setAs400(AS400 as400) {
			this.as400 = as400;
		}
		public AS400 getAs400() {
			return as400;
		}
	}

	/**
	 * Before and after versions of one item. beforeState is null for an add and afterState is null
	 * for a delete.
	 */
	private class IBMiChange {
		private IVersionableHandle beforeState;
		private IVersionableHandle afterState;
		public IBMiChange(IVersionableHandle beforeState,
				IVersionableHandle afterState) {
			setBeforeState(beforeState);
			setAfterState(afterState);
		}
		public void setBeforeState(IVersionableHandle beforeState) {
			this.beforeState = beforeState;
		}
		public IVersionableHandle getBeforeState() {
			return beforeState;
		}
		public void setAfterState(IVersionableHandle afterState) {
			this.afterState = afterState;
		}
		public IVersionableHandle getAfterState() {
			return afterState;
		}
	}

	public class SourceFileMetadataProperties {
		private String ccsid;
		private String recordLength;
		private String igcData;
		private String textDescription;
		private long timestamp;
		public SourceFileMetadataProperties(String ccsid, String recordLength, String textDescription, String igcData, long timestamp) {
			setCcsid(ccsid);
			setRecordLength(recordLength);
			setTextDescription(textDescription);
			setIgcData(igcData);
			setTimestamp(timestamp);
		}
		public void setCcsid(String ccsid) {
			this.ccsid = ccsid;
		}
		public String getCcsid() {
			return ccsid;
		}
		public void setRecordLength(String recordLength) {
			this.recordLength = recordLength;
		}
		public String getRecordLength() {
			return recordLength;
		}
		public void setIgcData(String igcData) {
			this.igcData = igcData;
		}
		public String getIgcData() {
			return igcData;
		}
		public void setTextDescription(String textDescription) {
			this.textDescription = textDescription;
		}
		public String getTextDescription() {
			return textDescription;
		}
		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}
		public long getTimestamp() {
			return timestamp;
		}
	}

	/**
	 * Pairs one change kind with the before and after handles it applies to.
	 */
	public class ChangeKind {
		private int changeKind = 0;
		private IBMiChange change;
		public void setChangeKind(int kind) {
			changeKind = kind;
		}
		public void setChange(IBMiChange change) {
			this.change = change;
		}
		public int getChangeKind() {
			return changeKind;
		}
		public IBMiChange getChange() {
			return change;
		}
		public ChangeKind(int changeKind, IBMiChange change) {
			this.changeKind = changeKind;
			this.change = change;
		}
	}

	// change kinds: 1 = add, 2 = modify, 4 = rename, 6 = rename and modify, 8 = reparent, 16 = delete
	public class ChangeRequest {
		/**
		 * The first entry in changes is mainChange until an add is replaced by a later rename.
		 * changeKind is kept separately and can differ from the kind held by mainChange after
		 * addAdditionalChange.
		 */
		private IComponentHandle componentHandle;
		private final List<ChangeKind> changes = new ArrayList<ChangeKind>();
		int changeKind;
		private ChangeKind mainChange;
		public ChangeRequest(int changeKind, IBMiChange change, IComponentHandle componentHandle) {
			mainChange = new ChangeKind(changeKind, change);
			this.changeKind = changeKind;
			changes.add(mainChange);
			setComponentHandle(componentHandle);
		}
		public void setChangeKind(int kind) {
			changeKind = kind;
			mainChange.setChangeKind(kind);
		}
		public void setChange(IBMiChange change) {
			mainChange.setChange(change);
		}
		public int getChangeKind() {
			return changeKind;
		}
		public IBMiChange getChange() {
			return mainChange.getChange();
		}
		/**
		 * Folds a further change to the same item into this request. Invariant: at most one entry
		 * in changes holds kind 6, and it is always the most recently added rename, so the modify
		 * part rides on the latest name. Example: entries [4, 6] plus an incoming 4 become [4, 4,
		 * 6].
		 */
		public void addAdditionalChange(int kind, IChange additionalChange) {
			// An incoming rename-and-modify takes the modify flag away from any earlier entry. The
			// request-level kind is raised from 4 to 6 so callers still see that content changed.
			if (kind == 6) {
				for (ChangeKind change : changes) {
					if (change.getChangeKind() == 6) {
						change.setChangeKind(4);
					}
				}
				if (changeKind == 4) {
					changeKind = 6;
				}
			} else
			if (kind == 4) {
				for (ChangeKind change : changes) {
					if (change.getChangeKind() == 6) {
						change.setChangeKind(4);
						kind = 6;
					}
				}
			}
			ChangeKind newChangeKind = new ChangeKind(kind, new IBMiChange(additionalChange.beforeState(), additionalChange.afterState()));
			changes.add(newChangeKind);
			// An add followed by a rename loads as a single rename-and-modify of the new state.
			// The add entry is always at index 0, because the constructor inserts mainChange
			// first. Once mainChange holds kind 6 this branch cannot fire again, so remove(0)
			// never drops a rename.
			if (mainChange.getChangeKind() == 1 &&
				(kind == 6 || kind == 4)) {
				mainChange = newChangeKind;
				changeKind = 6;
				newChangeKind.setChangeKind(changeKind);
				// don't need the change kind for the add anymore
				changes.remove(0);
			}
		}
		public List<ChangeKind> getChanges() {
			return changes;
		}
		public void setComponentHandle(IComponentHandle componentHandle) {
			this.componentHandle = componentHandle;
		}
		public IComponentHandle getComponentHandle() {
			return componentHandle;
		}
	}

	/**
	 * Returns the live list, so additions made later by this command are visible to the caller.
	 */
	public List<String> getMembersAdded() {
		return membersAdded;
	}

	/**
	 * Turns the update report into one ChangeRequest per changed file or folder. An update report
	 * of null gives an empty list, and items that show no relevant difference produce no request.
	 */
	public List<ChangeRequest> filterChanges(AcceptIReport report, ITeamRepository repo, IWorkspaceConnection wsConn, IWorkspaceManager manager, SubMonitor progress) throws FileSystemStatusException {
		List<ChangeRequest> cleanedUpChanges = new ArrayList<ChangeRequest>();
		IUpdateReport updateReport = report.getUpdateReport();
		if (updateReport != null) {
			Collection<IItemUpdateReport> updates = updateReport.updates();

			if (TRACING) {
				printMessage("Update Report Contents: "); //$NON-NLS-1$
			}
			for(IItemUpdateReport itemReport : updates) {
				IVersionableHandle newStateHandle = itemReport.getNewCurrentState();
				IVersionableHandle prevStateHandle = itemReport.getPreviousState();
				// deleted object
				if (newStateHandle == null) {
					cleanedUpChanges.add(new ChangeRequest(16, new IBMiChange(itemReport.getPreviousState(), itemReport.getNewCurrentState()), itemReport.getComponent()));
					if (TRACING) {
						try {
							IComponentHandle prevComponentHandle = itemReport.getPriorComponent();
							IConfiguration prevConfiguration = wsConn.configuration(prevComponentHandle);
							if (prevStateHandle instanceof IFileItemHandle) {
								IFileItem state = getFileItem((IFileItemHandle) prevStateHandle, prevConfiguration, manager.versionableManager(), progress);
								printMessage(state.getName() + " - " + "DELETE"); //$NON-NLS-1$//$NON-NLS-2$
							} else {
								IFolder state = getFolder((IFolderHandle) prevStateHandle, prevConfiguration, manager.versionableManager(), progress);
								printMessage(state.getName() + " - " + "DELETE"); //$NON-NLS-1$//$NON-NLS-2$
							}
						} catch (TeamRepositoryException e) {
							printStackTrace(e);
						}
					}
					continue;
				}
				// added object
				if (prevStateHandle == null) {
					cleanedUpChanges.add(new ChangeRequest(1, new IBMiChange(itemReport.getPreviousState(), itemReport.getNewCurrentState()), itemReport.getComponent()));
					if (TRACING) {
						try {
							IComponentHandle newComponentHandle = itemReport.getComponent();
							IConfiguration newConfiguration = wsConn.configuration(newComponentHandle);
							if (newStateHandle instanceof IFileItemHandle) {
								IFileItem state = getFileItem((IFileItemHandle) newStateHandle, newConfiguration, manager.versionableManager(), progress);
								printMessage(state.getName() + " - " + "ADD"); //$NON-NLS-1$//$NON-NLS-2$
							} else {
								IFolder state = getFolder((IFolderHandle) newStateHandle, newConfiguration, manager.versionableManager(), progress);
								printMessage(state.getName() + " - " + "ADD"); //$NON-NLS-1$//$NON-NLS-2$
							}
						} catch (TeamRepositoryException e) {
							printStackTrace(e);
						}
					}
					continue;
				}

				try {
					// modified item
					if (newStateHandle instanceof IFileItemHandle) {
						IComponentHandle newComponentHandle = itemReport.getComponent();
						IComponentHandle prevComponentHandle = itemReport.getPriorComponent();
						IConfiguration newConfiguration = wsConn.configuration(newComponentHandle);
						IConfiguration prevConfiguration = wsConn.configuration(prevComponentHandle);

						IFileItem newState = getFileItem((IFileItemHandle) newStateHandle, newConfiguration, manager.versionableManager(), progress);
						IFileItem prevState = getFileItem((IFileItemHandle) prevStateHandle, prevConfiguration, manager.versionableManager(), progress);

						boolean rename = false;
						boolean modify = false;
						boolean reparent = false;
						boolean propertyChange = false;
						// check to see if rename or modify is called for
						if (!newState.getName().equals(prevState.getName())) {
							rename = true;
						}
						if (!newState.getContent().getHash().equals(prevState.getContent().getHash())) {
							modify = true;
						}
						// A move to another component counts as a reparent as well as a parent
						// change.
						if (!newState.getParent().getItemId().equals(prevState.getParent().getItemId()) ||
								!newComponentHandle.equals(prevComponentHandle)) {
							reparent = true;
						}
						// Changes to user properties only count when nothing else changed and
						// teamp.build.load.property.changes is true. They are then loaded as a
						// modify, kind 2.
						if (!rename && !modify && !reparent && loadPropertyChanges) {
							if (!newState.getUserProperties().equals(prevState.getUserProperties())) {
								propertyChange = true;
							}
						}
						// Reparent takes precedence, so a moved file that was also renamed or
						// edited is reported only as kind 8. Rename with modify gives 6, which is
						// rename 4 plus modify 2.
						if (reparent) {
							cleanedUpChanges.add(new ChangeRequest(8, new IBMiChange(itemReport.getPreviousState(), itemReport.getNewCurrentState()), itemReport.getComponent()));
							if (TRACING) {
								printMessage(prevState.getName() + " - REPARENT"); //$NON-NLS-1$
							}
						} else if (rename && modify) {
							cleanedUpChanges.add(new ChangeRequest(6, new IBMiChange(itemReport.getPreviousState(), itemReport.getNewCurrentState()), itemReport.getComponent()));
							if (TRACING) {
								printMessage(prevState.getName() + " - RENAME AND MODIFY"); //$NON-NLS-1$
							}
						} else if (rename) {
							cleanedUpChanges.add(new ChangeRequest(4, new IBMiChange(itemReport.getPreviousState(), itemReport.getNewCurrentState()), itemReport.getComponent()));
							if (TRACING) {
								printMessage(prevState.getName() + " - RENAME - NEW NAME: " + newState.getName()); //$NON-NLS-1$
							}
						} else if (modify) {
							cleanedUpChanges.add(new ChangeRequest(2, new IBMiChange(itemReport.getPreviousState(), itemReport.getNewCurrentState()), itemReport.getComponent()));
							if (TRACING) {
								printMessage(prevState.getName() + " - MODIFY"); //$NON-NLS-1$
							}
						} else if (propertyChange) {
							cleanedUpChanges.add(new ChangeRequest(2, new IBMiChange(itemReport.getPreviousState(), itemReport.getNewCurrentState()), itemReport.getComponent()));
							if (TRACING) {
								printMessage(prevState.getName() + " - PROPERTY CHANGE"); //$NON-NLS-1$
							}
						}
						if (TRACING) {
							if (!reparent && !rename && !modify && !propertyChange) {
								printMessage(prevState.getName() + " - LOOKS IDENTICAL TO PREVIOUS STATE NOT LOADING"); //$NON-NLS-1$
							}
						}
					} else if (newStateHandle instanceof IFolderHandle) {
						IComponentHandle newComponentHandle = itemReport.getComponent();
						IComponentHandle prevComponentHandle = itemReport.getPriorComponent();
						IConfiguration newConfiguration = wsConn.configuration(newComponentHandle);
						IConfiguration prevConfiguration = wsConn.configuration(prevComponentHandle);

						// get the actual item info for the versionable handle that was sent to us
						IFolder newState = getFolder((IFolderHandle) newStateHandle, newConfiguration, manager.versionableManager(), true, progress);
						IFolder prevState = getFolder((IFolderHandle) prevStateHandle, prevConfiguration, manager.versionableManager(), true, progress);

						// compare the parent and component of the previous state against the new
						if (!newState.getParent().getItemId().equals(prevState.getParent().getItemId()) ||
							!newComponentHandle.equals(prevComponentHandle)) {
							cleanedUpChanges.add(new ChangeRequest(8, new IBMiChange(itemReport.getPreviousState(), itemReport.getNewCurrentState()), itemReport.getComponent()));
							if (TRACING) {
								printMessage(prevState.getName() + " - REPARENT"); //$NON-NLS-1$
							}
						} else if (!newState.getName().equals(prevState.getName())) {
							cleanedUpChanges.add(new ChangeRequest(4, new IBMiChange(itemReport.getPreviousState(), itemReport.getNewCurrentState()), itemReport.getComponent()));
							if (TRACING) {
								printMessage(prevState.getName() + " - RENAME - NEW NAME: " + newState.getName()); //$NON-NLS-1$
							}
						} else {
							if (TRACING) {
								printMessage(prevState.getName() + " - FOLDER NOT LOADING IF ANY MEMBERS IN IT WILL BE CREATED BY CHANGES FROM THOSE"); //$NON-NLS-1$
							}
						}

					}
				} catch (TeamRepositoryException e) {
					throw wrap(e, e.getLocalizedMessage());
				}
			}
		}
		return cleanedUpChanges;
	}
}
