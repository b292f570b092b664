package com.ibm.teami.filesystem.client.internal.operations;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.ProgramCall;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.Record;
import com.ibm.as400.access.SequentialFile;
import com.ibm.as400.access.SystemValue;
import com.ibm.as400.access.User;
import com.ibm.etools.iseries.comm.ISeriesRetrieveDatabaseFileDescription;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectBasic;
import com.ibm.etools.iseries.comm.interfaces.ISeriesHostObjectLock;
import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.filesystem.client.FileSystemStatusException;
import com.ibm.team.filesystem.common.IFileContent;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.LicenseNotGrantedException;
import com.ibm.team.repository.common.PermissionDeniedException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IConfiguration;
import com.ibm.team.scm.client.IVersionableManager;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.IWorkspaceManager;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.IChange;
import com.ibm.team.scm.common.IComponent;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IFolder;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.scm.common.dto.IAncestorReport;
import com.ibm.team.scm.common.dto.IItemUpdateReport;
import com.ibm.team.scm.common.dto.INameItemPair;
import com.ibm.team.scm.common.dto.IUpdateReport;
import com.ibm.teami.filesystem.client.internal.ISeriesCodepageConverter;
import com.ibm.teami.filesystem.client.internal.Messages;
import com.ibm.teami.filesystem.client.internal.metadata.Attributes;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiHelperFactory;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiLibraryMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiMemberMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiSaveFileMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiSourceFileMetadata;
import com.ibm.teami.filesystem.client.util.FileSystemIUtil;
import com.ibm.teami.filesystem.common.util.FileSequenceNumberChecker;
import com.ibm.teami.filesystem.common.util.IBMiProjectResourceNameUtil;
import com.ibm.teami.filesystem.common.util.IIBMiPropertyKeyConstants;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IProjectToLibraryMap;
import com.ibm.teami.scm.common.IProjectToLibraryMapHandle;
import com.ibm.teami.scm.common.IWorkspaceIHandle;
import java.beans.PropertyVetoException;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.nio.charset.MalformedInputException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.osgi.util.NLS;

/**
 * An instance holds the caches and lists for one load run. The report path of loadWorkspace builds
 * a second instance for the components the accept added, so the two keep separate caches. They
 * still share the static load log writer and the static component-failure flag, because both of
 * those belong to the class rather than to an instance.
 */
public class LoadICmd {
	private static final boolean DEBUG = true;

	/**
	 * Static, and overwritten by every constructor that finds the teamp.build.tracing property, so
	 * the most recently built instance decides tracing for all instances. When true, filterChanges
	 * prints how it classified each update report item, including items it decided not to load.
	 */
	private static boolean TRACING = false;

	// by default, changes to user properties alone are not loaded
	private boolean loadPropertyChanges = false;
	// whether a member is reloaded when only its metadata has changed
	private boolean reloadMemberIfMetadataChanges = false;

	/**
	 * Extra log destination. printMessage and printStackTrace write here when it is not null and
	 * write to standard output in every case; the nested instance built in loadWorkspace is given
	 * the same writer.
	 */
	private final PrintWriter writer;
	/**
	 * Comma-separated source:target CCSID pairs read by getMappedCcsid, for example
	 * "37:1140,500:1148". An empty or blank value leaves every CCSID unchanged and suppresses the
	 * warning that getMappedCcsid prints.
	 */
	private String ccsidMapping = "";
	/**
	 * Build properties. The constructor reads five boolean switches from it and loadWorkspace
	 * reads the load log location, so a null map fails in the constructor; the same map is handed
	 * to the nested instance for added components.
	 */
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

	/**
	 * Six-digit sequence number ceiling plus the default start and step, the same values
	 * loadMember writes as literals when it prefixes member lines that carry no sequence numbers
	 * of their own.
	 */
	private final static int SEQ_NUM_MAX = 999999;
	private final static int SEQ_NUM_START = 100;
	private final static int SEQ_NUM_INCREMENT = 100;

	/**
	 * Keyed "LIBRARY/SOURCEFILE" with the unescaped source file name; the value is the host name
	 * loadMember must use in its commands. An entry means the file is known to exist or has just
	 * been created, which lets loadMember skip its host query. Cleared by performCleanup at the
	 * end of each load.
	 */
	private final HashMap<String, String> srcFilesExistence;
	/**
	 * Maps a library name as given by a project mapping to the name used on the host after the
	 * existence check or CRTLIB. Later projects, source files and members targeting the same
	 * library then skip the host lookup, and loadProject treats a cache hit as a library already
	 * handled, so it does not clear it again.
	 */
	private final HashMap<String, String> libraryExistence;
	/**
	 * Project folder handle to the handle of its .ibmi child. A null value is stored as well, so a
	 * project without .ibmi is looked up only once; the lookups use containsKey, not get, to tell
	 * a cached null from an absent key.
	 */
	private final HashMap<IFolderHandle, IFolderHandle> ibmiFolderByProject;
	/**
	 * For each .ibmi folder, the source file name mapped to its metadata subfolder handle, again
	 * caching nulls; shared by the source file and member metadata lookups so repeated members of
	 * one file do not repeat the child listing.
	 */
	private final HashMap<IFolderHandle, HashMap<String, IFolderHandle>> ibmiFolderBySourcePhysicalFile;
	/**
	 * Source files whose deletion was requested by a delete or a move. Their members are removed
	 * at once, but the file itself is deleted only by checkSourcePhysicalFilesForDeletion during
	 * cleanup, and only when no member is left in it by then.
	 */
	private final ArrayList<IBMiSourcePhysicalFile> sourcePhysicalFileForPotentialDeletion;
	/**
	 * Each member written by loadMember in this run as "LIBRARY/SOURCEFILE(MEMBER)", plus new
	 * names recorded by renameMember. Delete, move and rename handling checks this list so that a
	 * member brought back by another change in the same accept is not removed again afterwards.
	 */
	private final ArrayList<String> membersAdded;
	/**
	 * Boolean.parseBoolean accepts only "true" in any letter case, so a property such as "yes" or
	 * "1" leaves its switch off; an absent property keeps the field's default of false.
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
		String tracingProperty = properties.get("teamp.build.tracing"); //$NON-NLS-1$
		if (tracingProperty != null) {
			// This assignment reaches every instance because the field is static, including
			// instances built earlier in the same run.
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

	/**
	 * Remembers the library, the unescaped file name and the host connection so that the deletion
	 * can run later, after every change of the load has been applied and every re-added member has
	 * been written.
	 */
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
	 * Before and after versionable handles of one update report item. For additions the before
	 * state is null and for deletions the after state is null, which is why loadWorkspace
	 * classifies the after handle for adds and the before handle for deletes.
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

	/**
	 * Values read from a source file's .properties file, already in CL parameter form: igcData is
	 * *YES or *NO, and missing entries default to *JOB, 112 and an empty description. The
	 * timestamp is the metadata file's time, or -1 when there is no metadata file at all.
	 */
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
	 * One kind code paired with the change it applies to. A ChangeRequest holds one or more of
	 * these, and loadWorkspace processes them in list order, so a merged request can run a rename
	 * before a reload.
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
		 * Component of the item's new state. loadWorkspace reads this component's configuration
		 * from both the current and the original workspace connection, so the same handle serves
		 * for present and pre-accept lookups.
		 */
		private IComponentHandle componentHandle;
		/**
		 * Holds mainChange as its first entry; addAdditionalChange appends further entries and can
		 * drop that first one when an add turns into a rename.
		 */
		private final List<ChangeKind> changes = new ArrayList<ChangeKind>();
		/**
		 * Kind of the request as a whole, kept in step with mainChange by setChangeKind and
		 * adjusted by addAdditionalChange when a rename-and-modify is merged in.
		 */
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
		 * Merges a further change into this request so that at most one entry carries kind 6
		 * (rename and modify). Trace: a request built with kind 1, then addAdditionalChange(4, c),
		 * appends a kind 4 entry, sees that the main change is an add, makes the new entry main
		 * with kind 6 and removes the add, leaving a single rename-and-modify entry.
		 */
		public void addAdditionalChange(int kind, IChange additionalChange) {
			// An incoming rename-and-modify demotes any earlier 6 to a plain rename (4), and a
			// request whose overall kind was 4 becomes 6 so the member is still reloaded.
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
				// An incoming plain rename takes over the 6 from an earlier entry: that entry
				// drops to 4 and the new one is recorded as 6, so the content reload follows the
				// latest rename rather than an intermediate name.
				for (ChangeKind change : changes) {
					if (change.getChangeKind() == 6) {
						change.setChangeKind(4);
						kind = 6;
					}
				}
			}
			// The before and after states of the IChange are wrapped in the same IBMiChange form
			// that filterChanges builds from update report states.
			ChangeKind newChangeKind = new ChangeKind(kind, new IBMiChange(additionalChange.beforeState(), additionalChange.afterState()));
			changes.add(newChangeKind);
			// An add that is later renamed no longer needs its own add entry, because
			// loadWorkspace reloads the member after renaming whenever the kind is 6.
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
	 * Name, type and subtype of a binary object, parsed from its repository file name.
	 */
	private static class BinaryObjectMinimal implements IBinaryObject {
		private String libraryName;
		private String name;
		private String type;
		private String subtype;
		public BinaryObjectMinimal(String name, String type, String subtype) {
			setName(name);
			setType(type);
			setSubtype(subtype);
		}
		public void setLibraryName(String arg) {
			libraryName = arg;
		}
		public String getLibraryName() {
			return libraryName;
		}
		public void setName(String arg) {
			name = arg;
		}
		public String getName() {
			return name;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getType() {
			return type;
		}
		public void setSubtype(String arg) {
			subtype = arg;
		}
		public String getSubtype() {
			return subtype;
		}
	}

	/**
	 * Returns the live list, not a copy. loadWorkspace appends the nested instance's list to its
	 * own after each added component, and performCleanup empties it at the end of the load.
	 */
	public List<String> getMembersAdded() {
		return membersAdded;
	}

	/**
	 * Builds one ChangeRequest per meaningful update report item: kind 16 when the new state is
	 * null, 1 when the previous state is null, and for files 8, 6, 4 or 2 from comparing parent
	 * and component, name, content hash and optionally user properties. Folders yield 8 or 4 only.
	 * Items that compare equal produce nothing; fetch failures while comparing are wrapped and
	 * thrown, while failures that only affect tracing output are printed.
	 */
	public List<ChangeRequest> filterChanges(AcceptIReport report, ITeamRepository repo, IWorkspaceConnection wsConn, IWorkspaceManager manager, SubMonitor progress) throws FileSystemStatusException {
		List<ChangeRequest> cleanedUpChanges = new ArrayList<ChangeRequest>();
		// No update report yields an empty list, so loadWorkspace then has no changes to apply
		// after the added components.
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
						// For tracing only: the deleted item is named by reading its previous
						// state through the prior component's configuration, since it has no
						// current state.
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
					// The add is recorded against the new component; what kind of host object it
					// becomes is decided later in loadWorkspace.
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
						// Both states are fetched, each through its own component's configuration,
						// so that a move between components can be compared by parent and by
						// component.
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
							// A different name means a rename, for example PGM1.RPGLE becoming
							// PGM2.RPGLE.
							rename = true;
						}
						// Equal content hashes mean the bytes did not change, even when timestamps
						// or properties did.
						if (!newState.getContent().getHash().equals(prevState.getContent().getHash())) {
							modify = true;
						}
						// A different parent folder or a different component counts as a move,
						// because the target library or source file may then differ from the old
						// one.
						if (!newState.getParent().getItemId().equals(prevState.getParent().getItemId()) ||
								!newComponentHandle.equals(prevComponentHandle)) {
							reparent = true;
						}
						// User properties are compared only when nothing else changed and
						// teamp.build.load.property.changes is true; such a change is then
						// reported as kind 2, so the item is reloaded just like a content change.
						if (!rename && !modify && !reparent && loadPropertyChanges) {
							if (!newState.getUserProperties().equals(prevState.getUserProperties())) {
								propertyChange = true;
							}
						}
						// The order of these tests decides the single kind: a move wins over
						// everything else, so a file that was moved and renamed is reported only
						// as kind 8 and reloaded at its new place.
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
						// Folders produce only kind 8 or 4 here; content changes inside a folder
						// arrive as items of their own in the same report.
						IComponentHandle newComponentHandle = itemReport.getComponent();
						IComponentHandle prevComponentHandle = itemReport.getPriorComponent();
						IConfiguration newConfiguration = wsConn.configuration(newComponentHandle);
						IConfiguration prevConfiguration = wsConn.configuration(prevComponentHandle);

						// get the actual item info for the versionable handle that was sent to us
						IFolder newState = getFolder((IFolderHandle) newStateHandle, newConfiguration, manager.versionableManager(), true, progress);
						// The true argument makes a missing state come back as null with a printed
						// warning instead of a thrown exception.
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
					// Repository failures become a FileSystemStatusException through wrap, which
					// picks code 18, 29 or 3 from the exception type.
					throw wrap(e, e.getLocalizedMessage());
				}
			}
		}
		return cleanedUpChanges;
	}

	/**
	 * Incremental load when a report is given: opens the optional load log, loads the components
	 * the accept added, computes the changes with filterChanges and applies each ChangeKind to the
	 * host. Without a report it delegates to the full-load overload. With a load log, a failing
	 * component or change is written to the log and the load continues, failing with code 3 at the
	 * end; without one, the first failure is thrown.
	 */
	public void loadWorkspace(ITeamRepository repo, IWorkspaceHandle wsHandle, AS400 as400, boolean clearLibs, AcceptIReport report, Hashtable<String,String> objectLibrariesPerProject,  IProgressMonitor monitor) throws FileSystemStatusException {
		boolean encounteredError = false;
		// The flag is static, so it is reset here before this run's component and project loads
		// can set it.
		encounteredComponentLoadException = false;
		// Fails early with code 52 or 51 when the host sign-on cannot be validated, before the log
		// file is touched.
		validateSignon( as400 );
		if (report != null) {
			// open the load log file
			try
			{
				// The log file is deleted and recreated for each load. If it cannot be opened, the
				// IOException is ignored, loadLogWriter stays null and the whole run uses
				// fail-fast mode.
				String loadLogFileLocation = properties.get("teamp.build.load.log.file.location"); //$NON-NLS-1$
				if (loadLogFileLocation != null) {
					File loadLog = new File(loadLogFileLocation);
					loadLog.delete();
					loadLogWriter = new BufferedWriter(new FileWriter(loadLog));
				}
			}
			catch (IOException ex)
			{
				// do nothing
			}

			// Progress budget: a child of 10 for each added component and for each of the two
			// workspace connections, then 80 for applying the changes.
			SubMonitor progress = SubMonitor.convert(monitor, 100);
			IComponentHandle[] componentHandles = report.getComponentAdds();
			// A separate instance loads the added components with empty caches of its own; its
			// members-added list is copied here after each component so that the delete and rename
			// handling below sees the members it wrote.
			LoadICmd loadICmd = new LoadICmd(writer, ccsidMapping, properties);
			for (int i = 0; i < componentHandles.length; i++) {
				try
				{
					// load initial components that were added to this workspace
					loadICmd.loadComponent(repo, wsHandle, componentHandles[i], as400, clearLibs, objectLibrariesPerProject, progress.newChild(10));
					// The nested list keeps growing across components, so addAll can copy earlier
					// entries again; the list is only queried with contains, which repeated
					// entries do not change.
					membersAdded.addAll(loadICmd.getMembersAdded());
				} catch (Exception e) {
					// Fail-fast mode: the first component failure ends the load with code 3 and
					// the exception as cause.
					if (loadLogWriter == null) {
						// loadLogWriter not set
						throw createFailureException(e.getLocalizedMessage(), 3, e);
					}
					else {
						printStackTrace(e);
						encounteredError = true;
						try
						{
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
				// Connection to the workspace as it was before the accept. Its configurations
				// still contain the items the accept deleted or moved, which delete and move
				// handling must read to find old names and libraries.
				wsConnOriginalContents = manager.getWorkspaceConnection(report.getOriginalWorkspace(),progress.newChild(10));
			} catch (TeamRepositoryException e) {
				closeLoadLog();
				throw wrap(e,NLS.bind(Messages.LoadCmd_4,wsHandle));
			}

			List<ChangeRequest> changes;
			try {
				// filterChanges already wraps repository errors; the log is closed before
				// rethrowing so that its buffered entries reach the file.
				changes = filterChanges(report,repo,wsConn, manager, progress);
			} catch (FileSystemStatusException e) {
				closeLoadLog();
				throw e;
			}

			// One unit of work per ChangeRequest, each split further for its ChangeKinds.
			SubMonitor loop1Progress = progress.newChild(80).setWorkRemaining(changes.size() * 1);
			for (ChangeRequest request : changes) {
				try {
					// detect relevant changes and perform operations on the 400
					for (ChangeKind changeKind : request.getChanges()) {
						// The handles come from this ChangeKind, which for a merged request can
						// differ from the request's main change.
						IBMiChange change = changeKind.getChange();

						int kind;
						try {
							kind = changeKind.getChangeKind();
							IComponentHandle componentHandle = request.getComponentHandle();
							// Configuration of the item's component after the accept; additions,
							// modifications and renames are resolved here.
							IConfiguration configuration = wsConn.configuration(componentHandle);
							// Same component, read from the pre-accept workspace, where deleted
							// items and old parents still exist.
							IConfiguration configurationOriginal = wsConnOriginalContents.configuration(componentHandle);
							SubMonitor loop2Progress = loop1Progress.newChild(2).setWorkRemaining(changes.size());
							loop2Progress.worked(1);

							IVersionableHandle beforeVersionableHandle = change.getBeforeState();
							IVersionableHandle afterVersionableHandle = change.getAfterState();

							// changed content
							if (kind == 2) {
								// Kind 2, changed content or properties of a file. The item is
								// classified in order as member, binary object, save file, then
								// member, source file or save file metadata file, and only the
								// first match is acted on.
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
									// A member is a file whose parent folder sits two levels below
									// the root, excluding .properties, .project, .oar, .jazzignore
									// and save files.
									if (isMember) {
										printMessage(Messages.LoadCmd_112);
										processMemberChange(repo, wsHandle, as400, clearLibs, manager, componentHandle, configuration, fileItemHandle, fileItem);
									} else {
										// Checked only for files that are not members: an .oar
										// file directly inside a project folder.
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
											// A project listed in objectLibrariesPerProject sends
											// its binary objects to that library instead of the
											// library it is mapped to.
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
											}
										} else {
											// Save files are rewritten whole: the host save file
											// is cleared or created and its bytes replaced from
											// the repository.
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
												// A project without a library mapping leaves the
												// save file unloaded and moves on.
												if (library != null) {
													IBMiLibraryMetadata libraryMetadata =
														new IBMiLibraryMetadata(library, as400);
													IBMiSaveFileMetadata loadedSaveFile = loadSaveFile(repo, wsHandle,
														componentHandle,
														projectHandle,
														library,
														saveFileHandle,
														libraryMetadata,
														as400,
														clearLibs,
														null);
													// The metadata writer records the loaded save file
													// unless teamp.build.skip.metadata.writing is true.
													if (!skipMetaDataWriting)
														IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveSaveFile(loadedSaveFile, null);
												}
											} else {
												// With teamp.build.ignore.description.changes true,
												// metadata file changes are dropped: continue moves
												// on to the request's next ChangeKind.
												if (ignoreDescriptions)
													continue;
												// member/source file metadata
												boolean isMemberMetadataFile =
													isMemberMetadataFile(fileItem);


												// A file named like PGM1.RPGLE.properties under
												// .ibmi/QRPGLESRC describes the member PGM1.RPGLE in
												// QRPGLESRC; getMemberHandleFromMetadataFile walks
												// that layout back to the member.
												if (isMemberMetadataFile) {
													printMessage(Messages.LoadCmd_114);
													IFileItemHandle memberHandle =
														getMemberHandleFromMetadataFile(fileItem, configuration, manager.versionableManager(), null);
													// Null when the metadata file does not sit in
													// .ibmi/<source file>/ or when no member of that
													// name exists in the project; the change is then
													// skipped.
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
														// Stays 0 when metadata writing is skipped, since no
														// host timestamp is read in that case.
														long pfTimestamp = 0L;
														IBMiSourceFileMetadata sourceFileMetadata = null;
														if (!skipMetaDataWriting)
														{
															// Library and source file metadata objects are built
															// only when metadata is written; they receive the
															// reloaded member afterwards.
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
														// The source file timestamp is read again after the
														// member load, because adding or changing a member
														// updates the source file on the host.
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
													// source file metadata
													boolean isSourceFileMetadataFile =
														isSourceFileMetadataFile(fileItem);
													// A file named exactly .properties describes a
													// source file; loadSourceFile is called without
													// members, so only CRTSRCPF or CHGSRCPF runs with
													// the new settings.
													if (isSourceFileMetadataFile) {
														printMessage(Messages.LoadCmd_115);
														IFolderHandle sourceFileHandle =
															getSourceFileHandleFromMetadataFile(fileItem, configuration,
																manager.versionableManager(), null);
														// Skipped when the metadata file is not inside
														// .ibmi/<source file>/ or when that source file
														// folder does not exist in the project.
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
															// When metadata writing is skipped, libraryMetadata
															// stays null and is passed as null to
															// loadSourceFile.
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
															IBMiSourceFileMetadata loadedSourceFile = loadSourceFile(repo, wsHandle,
																componentHandle,
																projectHandle,
																library,
																sourceFileHandle,
																libraryMetadata,
																as400, clearLibs, false, null);
															if (!skipMetaDataWriting)
																IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveSourceFile(loadedSourceFile, null);
														}
													} else {
														// save file metadata
														boolean isSaveFileMetadataFile =
															isSaveFileMetadataFile(fileItem);
														// A .savf.properties file carries a save file's
														// description; the whole save file is reloaded so
														// that CHGSAVF applies the new text.
														if (isSaveFileMetadataFile) {
															printMessage("CRTCI5119I: Processing save file metadata file"); //$NON-NLS-1$
															IFileItemHandle saveFileHandle = getSaveFileHandleFromMetadataFile(fileItem, configuration, manager.versionableManager(), null);
															if (saveFileHandle == null)
																continue;
															IFileItem saveFile = getFileItem(saveFileHandle, configuration, manager.versionableManager(), null);
															IFolderHandle projectHandle = saveFile.getParent();
															String library = getLibrary(repo, wsHandle, configuration, projectHandle, null);
															if (library != null) {
																IBMiLibraryMetadata libraryMetadata =
																	new IBMiLibraryMetadata(library, as400);
																IBMiSaveFileMetadata loadedSaveFile = loadSaveFile(repo, wsHandle, componentHandle, projectHandle, library, saveFileHandle, libraryMetadata, as400, clearLibs, null);
																if (!skipMetaDataWriting)
																	IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveSaveFile(loadedSaveFile, null);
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
								// Kind 1, added items. Source file folders get CRTSRCPF or
								// CHGSRCPF without members, and files go through the same member,
								// binary object, save file and metadata checks as kind 2. Added
								// folders that are not source files are not acted on.
								printMessage(Messages.LoadCmd_102);
								boolean isFolderHandle =
									isFolderHandle(afterVersionableHandle);
								// The after handle is classified, because an added item has no
								// before state.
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

											// loadMembers is false because each member of a new
											// source file arrives as its own add entry in the same
											// report.
											IBMiSourceFileMetadata loadedSourceFile = loadSourceFile(repo, wsHandle,
												componentHandle,
												projectHandle,
												library,
												sourceFileHandle,
												libraryMetadata,
												as400, clearLibs, false, null);
											if (!skipMetaDataWriting)
												IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveSourceFile(loadedSourceFile, null);
										}
									}
								} else {
									boolean isFileItem =
										isFileItemHandle(afterVersionableHandle);
									// Not a folder: a file item, classified by its new state.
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
										// Uses the short loadMember overload: contents are
										// written, and the record length comes from the source
										// file's metadata.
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
											// No library mapping for the project means the member
											// is not loaded and no metadata is written.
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
											// Checked only when the file is not a member.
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
												}
											} else {
												// Save files are checked after binary objects, both
												// only directly inside a project folder.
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
														IBMiSaveFileMetadata loadedSaveFile = loadSaveFile(repo, wsHandle,
															componentHandle,
															projectHandle,
															library,
															saveFileHandle,
															libraryMetadata,
															as400,
															clearLibs,
															null);
														if (!skipMetaDataWriting)
															IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveSaveFile(loadedSaveFile, null);
													}
												} else {
													// Same rule as for kind 2: metadata file additions
													// are dropped when descriptions are ignored.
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

																IBMiSourceFileMetadata loadedSourceFile = loadSourceFile(repo, wsHandle,
																	componentHandle,
																	projectHandle,
																	library,
																	sourceFileHandle,
																	libraryMetadata,
																	as400, clearLibs, false, null);
																if (!skipMetaDataWriting)
																	IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveSourceFile(loadedSourceFile, null);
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
								// Kind 16, deleted items, classified by their before handle.
								// Deleted source files have their members removed and are queued
								// for deletion; a deleted project has its library cleared; deleted
								// members, binary objects and save files are removed one by one.
								printMessage(Messages.LoadCmd_103);
								boolean isFolderHandle =
									isFolderHandle(beforeVersionableHandle);
								// Deleted folders are read through configurationOriginal, where
								// they still exist after the accept.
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
									// isSourceFile2 looks up the folder's ancestry in history and
									// accepts it only when exactly three name/item pairs come
									// back.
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
										// deleteSourceFile removes members not written in this run
										// and queues the file; the DLTF itself happens at cleanup
										// if the file is empty by then.
										if (library != null) {
											deleteSourceFile(library, sourceFile.getName(), as400,
												sourceFile, configurationOriginal);
										}
									} else {
										// deleted project: clear its library
										boolean isProject =
											isProject(folder, configuration, manager.versionableManager(), null);
										// A project folder is a direct child of the component root
										// that is not .ibmi.
										if (isProject) {
											printMessage(Messages.LoadCmd_115);
											IFolderHandle projectHandle = folderHandle;
											String library =
												getLibraryForDeletedProject(repo, wsHandle,
													configurationOriginal,
													projectHandle,
													null);
											if (library != null) {
												// CLRLIB empties the library but leaves it in place;
												// a library missing on the host is skipped.
												clearLibrary(library,as400);
											}
										}
									}
								} else {
									boolean isFileItem =
										isFileItemHandle(beforeVersionableHandle);
									// A deleted file: its after state is null, so the before state
									// is classified.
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
										// A report of four name/item pairs marks a deleted member;
										// the code reads entry 1 as the project and entry 2 as the
										// source file folder.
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
											.append(IBMiProjectResourceNameUtil.unEscapeFileName(sourceFileName)).append("(") //$NON-NLS-1$
											.append(IBMiProjectResourceNameUtil.unEscapeFileName(memberName)).append(")") //$NON-NLS-1$
											.toString();
											// Example: library DEVLIB, folder QRPGLESRC and file
											// PGM1.RPGLE give "DEVLIB/QRPGLESRC(PGM1)". If
											// loadMember wrote that member in this run it is kept;
											// a null library also ends in the informational
											// message instead of RMVM.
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
											// Not a member: checked as a binary object, then as a
											// save file; any other deleted file needs no host
											// action.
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
												// Example: ORDERS.PGM.oar parses to name ORDERS,
												// type *PGM and no subtype, so deleteObject runs
												// DLTPGM PGM(DEVLIB/ORDERS).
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
													// Drops the last extension: BACKUP.savf becomes
													// BACKUP.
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
								// Kinds 4 and 6, renames. Source file folders are renamed with
								// RNMOBJ, members with RNMM followed by an optional reload, binary
								// objects and save files with RNMOBJ. Old names come from the
								// before handle and new ones from the after handle.
								printMessage(Messages.LoadCmd_104);
								boolean isFolderHandle =
									isFolderHandle(afterVersionableHandle);
								// Only source file folders are renamed; any other renamed folder
								// falls through and matches nothing below.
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
									// Source file folder renamed in place: the host file is
									// renamed, and its members keep their names and contents.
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

										// The before handle gives the old name; both names are
										// still escaped, and renameObject unescapes them.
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
										// Skips the file-item handling below, which a folder
										// handle would not match anyway.
										continue;
									}
								}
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
									// A renamed member: RNMM uses the old and new names from the
									// before and after states within the same source file.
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
										// Types are compared because the extension becomes
										// SRCTYPE: PGM1.RPGLE renamed to PGM1.SQLRPGLE keeps the
										// member name but needs a reload to change the type.
										String oldType =
											getMemberType(oldFileItem.getName());
										String newType =
											getMemberType(fileName);
										if (library != null) {
											boolean forceLoad =
												renameMember(library,
													sourceFileName,
													oldMemberName,
													newMemberName, as400);
											// reload the member when its contents or type changed, or when the rename requires it
											if (kind == 6 || !newType.equals(oldType) || forceLoad) {
												// processMemberChange reloads the member under its
												// new name with its current content and description.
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
											library = getBinaryLibrary(library, folder.getName(), objectLibrariesPerProject);
											// New name, type and subtype come from the new file
											// name; only the old object name is taken from the
											// before state, so RNMOBJ runs with the new type.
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
											// Renamed save files keep their contents; only the
											// host object name changes.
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
													// renameObject does nothing when the old save file
													// is missing or the new name is already taken.
													renameSaveFile(library, oldSaveFileName, newSaveFileName, as400);
												}
											}
										}
									}
								}

								// moved items
							} else if (kind == 8 || kind == 10) {
								// Kinds 8 and 10, moves: the object is removed from where the old
								// parent placed it and loaded where the new parent places it,
								// since a move can change both library and source file.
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
										// A move without an after state is skipped.
										if (newFolderHandle == null)
											continue;
										newFolder =
											getFolder(newFolderHandle, configuration, manager.versionableManager(), null);
										folderName = oldFolder.getName();
										printMessage(NLS.bind(Messages.LoadCmd_111,folderName));
									}

									// Classified through the current configuration, while the old
									// library is resolved through the original one, where the old
									// project still exists.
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
										// Members of the old source file not written in this run
										// are removed and the file is queued for deletion; then
										// the file is created in the new library and loaded with
										// all its members (loadMembers true).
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
											IBMiSourceFileMetadata loadedSourceFile = loadSourceFile(repo, wsHandle,
												componentHandle,
												newProjectHandle,
												newLibrary,
												newFolderHandle,
												libraryMetadata,
												as400, clearLibs, true, null);
											if (!skipMetaDataWriting)
												IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveSourceFile(loadedSourceFile, null);
										}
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
									// Membership is decided on the new state, whose parent is the
									// destination source file.
									if (isMember) {
										printMessage(Messages.LoadCmd_112);
										IFileItem oldMember = oldFileItem;
										// Removal from the old location goes first; if the old
										// source file can no longer be found, the error is ignored
										// and the member is still loaded at its new place.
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
											// getFolder wraps repository errors, so the original
											// ItemNotFoundException is found as the cause.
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
										// A null new library leaves the member only removed,
										// without loading it anywhere else.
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
										// Old and new libraries each honour
										// objectLibrariesPerProject, so a move between projects
										// can also switch binary libraries.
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
											if (oldLibrary != null) {
												// deleteObject returns without action when the
												// library or object is absent or the type has no
												// delete command.
												deleteObject(oldLibrary,
													bo.getName(),
													bo.getType(),
													bo.getSubtype(),
													as400);
											}

											// add binary object to new library
											if (newLibrary != null) {
												IBMiLibraryMetadata libraryMetadata = new IBMiLibraryMetadata(newLibrary, as400);
												loadBinaryObject(repo, wsHandle,
													componentHandle,
													newProjectHandle,
													newLibrary,
													newBinaryObjectHandle,
													libraryMetadata,
													as400,
													clearLibs,
													monitor);
											}
										} else {
											// save file
											boolean isSaveFile =
												isSaveFile(oldFileItem, configuration, manager.versionableManager(), null);
											// A moved save file is deleted from the old project's
											// library and reloaded from the repository into the
											// new one.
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
												// The old copy is deleted only when a new library is
												// known, so a save file is not removed without being
												// reloaded.
												if (newLibrary != null) {
													deleteSaveFile(oldLibrary, saveFileName, as400);
													IBMiLibraryMetadata libraryMetadata = new IBMiLibraryMetadata(newLibrary, as400);
													IBMiSaveFileMetadata loadedSaveFile = loadSaveFile(repo, wsHandle,
														componentHandle,
														newProjectHandle,
														newLibrary,
														newSaveFileHandle,
														libraryMetadata,
														as400,
														clearLibs,
														null);
													if (!skipMetaDataWriting)
														IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveSaveFile(loadedSaveFile, null);
												}
											}
										}
									}
								}
							}
						}
						catch (TeamRepositoryException e) {
							// Log mode: this change is logged and the loop moves to the request's
							// next ChangeKind; a failing log write escapes to the outer handler
							// and ends the load.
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
						} catch (Exception e) {
							// Non-repository failures follow the same rule as repository ones.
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
					// Cleanup still runs before the load fails, so queued source file deletions
					// happen and caches are reset.
					performCleanup();
					closeLoadLog();
					throw createFailureException(e.getLocalizedMessage(), 3, e);
				}
			}
		} else {
			// Full load of every component; no load log is opened on this path, so failures are
			// thrown at once.
			loadWorkspace(repo, wsHandle, as400, clearLibs, objectLibrariesPerProject, monitor);
		}

		// True when a queued source file could not be deleted because it still holds members; in
		// log mode that fails the load below.
		if (performCleanup()) {
			encounteredError = true;
		}

		boolean logMode = (loadLogWriter != null);
		closeLoadLog();

		// The load fails here only in log mode, and only after the log is flushed and closed, so
		// the log holds every recorded error first. The writer is reset to null after closing, so
		// later loads in this JVM do not write to a closed log. Because the component-load
		// flag is static, a flag set on any instance during this run also fails the load.
		if (logMode && (encounteredComponentLoadException || encounteredError)) {
			throw createFailureException(Messages.LoadCmd_OneOrMoreErrorsEncounterErrorMsg, 3, null);
		}

	}




	/**
	 * Flushes and closes the load log, if one is open, and clears the writer.
	 */
	private static void closeLoadLog() {
		// Flush and close failures are ignored, and the writer is set to null even when they
		// occur.
		try {
			if (loadLogWriter != null) {
				loadLogWriter.flush();
				loadLogWriter.close();
			}
		} catch (Exception ex) {
			// do nothing
		}
		loadLogWriter = null;
	}

	/**
	 * Reset performance variables that are reset between loads
	 *
	 * @return boolean indicating whether or not errors occurred during
	 *         the clean-up process
	 */
	private boolean performCleanup()
	{
		boolean errorDetected = false;

		// Runs first, because the deletion queue it reads is emptied below.
		errorDetected = checkSourcePhysicalFilesForDeletion();


		FileSystemIUtil.clearISeriesListMaps();
		srcFilesExistence.clear();
		libraryExistence.clear();

		ibmiFolderByProject.clear();
		ibmiFolderBySourcePhysicalFile.clear();

		sourcePhysicalFileForPotentialDeletion.clear();
		// Emptied so that a later load on this instance does not treat this run's members as
		// re-added.
		membersAdded.clear();

		return errorDetected;
	}

	/**
	 * Deletes the source physical files flagged for potential deletion when
	 * they no longer contain any member. Files still holding members are
	 * reported in the load log.
	 *
	 * @return boolean indicating whether or not a source physical file
	 *         could not be deleted because it still contains members
	 */
	private boolean checkSourcePhysicalFilesForDeletion()
	{
		boolean errorDetected = false;

		if (sourcePhysicalFileForPotentialDeletion.size() > 0)
		{
			for (IBMiSourcePhysicalFile file : sourcePhysicalFileForPotentialDeletion)
			{
				String library = file.getLibrary();
				String name = file.getName();
				AS400 as400 = file.getAs400();
				try
				{
					// A null result from the member lookup with "*" is taken as an empty file,
					// which is then removed with DLTF through deleteFile.
					if (FileSystemIUtil.getHostMember(library, name, "*", as400) == null)
					{
						deleteSourceFile(library, name, as400);
						continue;
					}
					// A file that still has members is left in place and counted as an error; with
					// a load log its path is also written there.
					errorDetected = true;
					if (loadLogWriter != null)
					{
						loadLogWriter.write(NLS.bind(Messages.LoadCmd_61, getQSYSObjectPath(library, name)));
						loadLogWriter.write("\n");
					}
				}
				catch (Exception e)
				{
					// Host failures here are printed but do not set the error result.
					printMessage(e.getLocalizedMessage());
				}
			}
			return errorDetected;
		}

		return errorDetected;
	}



	/**
	 * Loads a changed member into its source physical file and, when metadata
	 * writing is enabled, saves the library, source file and member metadata.
	 *
	 * @throws FileSystemStatusException
	 */
	private void processMemberChange(
			ITeamRepository repo,
			IWorkspaceHandle wsHandle,
			AS400 as400,
			boolean clearLibs,
			IWorkspaceManager manager,
			IComponentHandle componentHandle,
			IConfiguration configuration,
			IFileItemHandle fileItemHandle,
			IFileItem fileItem) throws FileSystemStatusException, Exception
	{
		// Resolves the source file and project from the member's parents in the current
		// configuration, then loads the member into the project's library; a project without a
		// library leaves the change unapplied.
		IFileItemHandle memberHandle = fileItemHandle;
		IFileItem member = fileItem;
		IFolderHandle sourceFileHandle = ((IFolderHandle)member.getParent());
		IFolder sourceFile = getFolder(sourceFileHandle, configuration, manager.versionableManager(), null);
		IFolderHandle projectHandle = (IFolderHandle)sourceFile.getParent();

		String library = getLibrary(repo, wsHandle, configuration, projectHandle, null);
		String sourceFileName = IBMiProjectResourceNameUtil.unEscapeFileName(sourceFile.getName());

		if (library != null)
		{

			// Encode IBM i object and IFS object metadata.
			IBMiLibraryMetadata libraryMetadata = null;
			IBMiSourceFileMetadata sourceFileMetadata = null;
			IBMiMemberMetadata memberMetadata = null;
			long pfTimestamp=0;

			// Metadata objects are built only when metadata writing is enabled; otherwise null is
			// passed to loadMember.
			if (!skipMetaDataWriting)
			{
				libraryMetadata = new IBMiLibraryMetadata(library, as400);
				pfTimestamp = FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(), sourceFileName,  as400);
				sourceFileMetadata = new IBMiSourceFileMetadata(sourceFileName, pfTimestamp, libraryMetadata,null);
				// Set from the pre-load timestamp here and again below after a successful load.
				sourceFileMetadata.setIbmiMetadataLastModification(pfTimestamp);
				libraryMetadata.addObjectMetadata(sourceFileMetadata);
			}


			memberMetadata = loadMember(repo,
					wsHandle,
					componentHandle,
					projectHandle,
					library,
					sourceFileHandle,
					memberHandle,
					as400,
					sourceFileMetadata,
					clearLibs,
					null);

			// When metadata are enable, we save it.
			if (!skipMetaDataWriting)
			{

				// Probably because of an added member, let's update our source file metadata.
				if (memberMetadata != null)
				{
					// Read again because adding or clearing the member changed the source file on
					// the host.
					pfTimestamp = FileSystemIUtil.getHostSourceFileTimestamp(libraryMetadata.getName(), sourceFileName,  as400);
					sourceFileMetadata.setIbmiMetadataLastModification(pfTimestamp);
					sourceFileMetadata.addMemberMetadata(memberMetadata);
				}

				// Save it.


				IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveMember(memberMetadata, pfTimestamp, -2L, null);

			}
		}
	}




	/**
	 * Checks to see if a handle is a folder handle
	 *
	 * @param versionableHandle object to be compared
	 * @return boolean indicating whether or not the handle was a folder handle
	 */
	protected boolean isFolderHandle(IVersionableHandle versionableHandle)
	{
		// instanceof is false for null, so a null handle matches neither this method nor
		// isFileItemHandle.
		if(versionableHandle instanceof IFolderHandle)
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks to see if a handle is a file handle
	 *
	 * @param versionableHandle object to be compared
	 * @return boolean indicating whether or not the handle was a file handle
	 */
	protected boolean isFileItemHandle(IVersionableHandle versionableHandle)
	{
		if(versionableHandle instanceof IFileItemHandle)
		{
			return true;
		}
		return false;
	}

	/**
	 * Takes in an IVersionableHandle and returns an IFolderHandle
	 *
	 * @param versionableHandle handle that will be converted to an IFolderHandle
	 * @return IFolderHandle generated from the provided IVersionableHandle
	 */
	protected IFolderHandle getFolderHandle(IVersionableHandle versionableHandle)
	{
		// A plain cast: passing a file handle here throws ClassCastException.
		return (IFolderHandle)versionableHandle;
	}

	/**
	 * Takes in an IVersionableHandle and returns an IFileItemHandle
	 *
	 * @param versionableHandle handle that will be converted to an IFileItemHandle
	 * @return IFileItemHandle generated from the provided IVersionableHandle
	 */
	protected IFileItemHandle getFileHandle(IVersionableHandle versionableHandle)
	{
		return (IFileItemHandle)versionableHandle;
	}

	/**
	 * Given an IFolderHandle returns an IFolder
	 *
	 * @param folderHandle handle to use in the retrieval of the folder
	 * @param configuration configuration containing the folder
	 * @param versionableManager used to fetch states (if applicable)
	 * @param monitor progress monitor
	 * @return the folder object
	 * @throws FileSystemStatusException
	 */
	protected IFolder getFolder(
			IFolderHandle folderHandle,
			IConfiguration configuration,
			IVersionableManager versionableManager,
			IProgressMonitor monitor) throws FileSystemStatusException
	{
		return getFolder(folderHandle,configuration,versionableManager,false,monitor);
	}

	/**
	 * Given an IFolderHandle returns an IFolder
	 *
	 * @param folderHandle handle to use in the retrieval of the folder
	 * @param configuration configuration containing the folder
	 * @param versionableManager used to fetch states (if applicable)
	 * @param ignoreFolderNotExist ignore folder not existing (some states are not saved)
	 * @param monitor progress monitor
	 * @return the folder object
	 * @throws FileSystemStatusException
	 */
	protected IFolder getFolder(
			IFolderHandle folderHandle,
			IConfiguration configuration,
			IVersionableManager versionableManager,
			boolean ignoreFolderNotExist,
			IProgressMonitor monitor) throws FileSystemStatusException
	{

		// With ignoreFolderNotExist true the result may be null, so callers that pass that flag
		// test for null.
		IFolder folder = null;

		try
		{

			// A handle carrying a state id is read as that exact state, which can be an older
			// version; otherwise the folder is read as it stands in the given configuration.
			if(folderHandle.hasStateId())
			{
				folder = (IFolder)versionableManager.fetchCompleteState(folderHandle,monitor);
			}
			else
			{
				folder = (IFolder)configuration.fetchCompleteItem(folderHandle,monitor);
			}
		}
		catch (ItemNotFoundException e)
		{
			// Without the flag, a missing folder surfaces as a FileSystemStatusException with code
			// 3.
			if (!ignoreFolderNotExist)
				throw wrap(e, e.getLocalizedMessage());
			// We log a message and proceed.
			printMessage("Warning: Item not located in repository workspace.  This can happen if you have an addition and removal of a source physical file in the list of changes this build, should build.");
			printMessage(e.getLocalizedMessage());
		}
		catch (TeamRepositoryException e)
		{
			throw wrap(e, e.getLocalizedMessage());
		}

		return folder;
	}

	/**
	 * Given an IFileItemHandle returns an IFileItem
	 *
	 * @param fileItemHandle handle to use in the retrieval of the file item
	 * @param configuration configuration containing the file item
	 * @param versionableManager used to fetch states (if applicable)
	 * @param monitor progress monitor
	 * @return the fileItem object
	 * @throws FileSystemStatusException
	 */
	protected IFileItem getFileItem(
			IFileItemHandle fileItemHandle,
			IConfiguration configuration,
			IVersionableManager versionableManager,
			IProgressMonitor monitor) throws FileSystemStatusException
	{

		IFileItem fileItem = null;

		try
		{
			// Same state-or-current choice as getFolder; a missing item is thrown, never returned
			// as null.
			if(fileItemHandle.hasStateId())
			{
				fileItem = (IFileItem)versionableManager.fetchCompleteState(fileItemHandle,monitor);
			}
			else
			{
				fileItem = (IFileItem)configuration.fetchCompleteItem(fileItemHandle,monitor);
			}
		}
		catch (TeamRepositoryException e)
		{
			throw wrap(e, e.getLocalizedMessage());
		}

		return fileItem;
	}

	/**
	 * Determines if the handle represents a Local member
	 *
	 * @param fileItem - the file item whose handle needs to be checked
	 *
	 * @param monitor - the progress monitor
	 * @return true -> local member
	 * 		   false -> not a local member
	 */
	protected boolean isMember(IFileItem fileItem, IConfiguration configuration, IVersionableManager versionableManager, IProgressMonitor monitor) throws FileSystemStatusException
	{
		// Defaults to tolerating a missing parent, so an unreadable parent makes the answer false
		// rather than an error.
		return isMember(fileItem,configuration,versionableManager,true,monitor);
	}

	/**
	 * Determines if the handle represents a Local member
	 *
	 * @param fileItem - the file item whose handle needs to be checked
	 * @param ignoreParentNotExist - ignore if parent not found in repo. In some cases states are not stored so
	 *                         our check via IFileItem.getParent() will fail.
	 * @param monitor - the progress monitor
	 * @return true -> local member
	 * 		   false -> not a local member
	 */
	protected boolean isMember(IFileItem fileItem, IConfiguration configuration, IVersionableManager versionableManager, boolean ignoreParentNotExist, IProgressMonitor monitor)  throws FileSystemStatusException
	{
		// Example: root/PROJ/QRPGLESRC/PGM1.RPGLE is a member, while root/PROJ/ORDERS.savf and
		// root/PROJ/.ibmi/QRPGLESRC/PGM1.RPGLE.properties are not. Progress is split 30/40/30
		// across the save file check, the parent lookup and the source file check.
		SubMonitor progress = SubMonitor.convert(monitor,100);
		String name = fileItem.getName();

		if(name.endsWith(".properties")||
				name.endsWith(".project")||
				name.endsWith(".oar")||
				name.endsWith(".jazzignore"))
		{
			return false; //we known and expect these to be here so no need to log for debugging purposes
		}

		// Save files are ruled out before any parent lookup.
		if (isSaveFile(fileItem, configuration, versionableManager,progress.newChild(30)))
			return false;
		IFolderHandle parentFolderHandle = (IFolderHandle)fileItem.getParent();
		IFolder parentFolder = getFolder(parentFolderHandle,configuration,versionableManager, ignoreParentNotExist,progress.newChild(40));
		if(parentFolder == null)
		{
			return false;
		}

		if(isSourceFile(parentFolder,configuration,versionableManager,progress.newChild(30)))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Checks if a member has been deleted by looking back in the configuration history.
	 *
	 * @param fileItem - the file item to check
	 * @param ignoreParentNotExist - ignore parents that do not exist (not valued as stateless)
	 * @param monitor - the progress monitor
	 * @return IAncestorReport - null if not a deleted member, otherwise a report of the ancestor
	 */
	protected IAncestorReport isDeletedMember(IFileItem fileItem, IConfiguration configuration,
			IVersionableManager versionableManager, boolean ignoreParentNotExist, IProgressMonitor monitor)
					throws FileSystemStatusException, TeamRepositoryException
	{
		// Works from history instead of the current tree, because a deleted member's parents may
		// exist only in earlier states.
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		String name = fileItem.getName();

		if (name.endsWith(".properties") || name.endsWith(".project") || name.endsWith(".oar")
				|| name.endsWith(".jazzignore"))
		{
			return null;
		}
		if (isSaveFile(fileItem, configuration, versionableManager, progress.newChild(30)))
		{
			return null;
		}

		// determineAncestorsInHistory takes a list, so the single item is wrapped; only the first
		// report is examined.
		List fileItemList = new ArrayList();
		fileItemList.add(fileItem);
		List<IAncestorReport> ancestors = configuration.determineAncestorsInHistory(fileItemList, progress);
		if (ancestors.size() > 0)
		{
			IAncestorReport report = ancestors.get(0);
			if (report.getNameItemPairs().size() == 4) //have an ancestor 4 states back, item will be item, folder, folder, folder versioned component
			{
				return report;
			}
		}
		return null;
	}

	/**
	 * Returns boolean indicating whether the given fileItem
	 * represents an iSeries project binary object.
	 *
	 * Note: For now this is a project with a .oar extension.
	 *
	 * @param fileItem - the file item to examine
	 * @param monitor - a progress monitor
	 */
	protected boolean isBinaryObject(IFileItem fileItem, IConfiguration configuration, IVersionableManager versionableManager, IProgressMonitor monitor) throws FileSystemStatusException
	{
		// Example: root/PROJ/ORDERS.PGM.oar is a binary object; an .oar one level deeper, inside a
		// source file folder, is not. The extension test ignores case.
		SubMonitor progress = SubMonitor.convert(monitor,100);
		String name = fileItem.getName();
		if(!name.toLowerCase().endsWith(".oar"))
		{
			return false;
		}

		IFolderHandle parentFolderHandle = (IFolderHandle)fileItem.getParent();
		IFolder parentFolder = getFolder(parentFolderHandle,configuration,versionableManager,true,progress.newChild(50));
		if(parentFolder == null)
		{
			return false;
		}
		if(isProject(parentFolder,configuration,versionableManager,progress.newChild(50)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks to see if a folder represents a source file.
	 *
	 * This is considered true if the following criteria is met:
	 *
	 * 1. The parent of the folder is not the project root
	 * 2. The parent of the parent of the folder is the project root
	 *
	 * @param folder the folder to check
	 * @param monitor progress monitor
	 * @return boolean indicating whether or not the
	 *         folder represents a source file
	 */
	protected boolean isSourceFile(IFolder folder, IConfiguration configuration, IVersionableManager versionableManager, IProgressMonitor monitor) throws FileSystemStatusException
	{
		// Examples: root/PROJ/QRPGLESRC is a source file; root/PROJ is not, since its parent is
		// the root; root/PROJ/.ibmi and root/PROJ/.settings are not; root/PROJ/QRPGLESRC/SUB is
		// not, because its grandparent is PROJ.
		SubMonitor progress = SubMonitor.convert(monitor,100);
		if(isRootFolder(folder,configuration) || isMetadataFolder(folder) || isSettingsFolder(folder))
		{
			return false;
		}
		IFolderHandle parentFolderHandle = (IFolderHandle)folder.getParent();
		IFolder parentFolder = getFolder(parentFolderHandle,configuration,versionableManager,true,progress.newChild(50));
		if(parentFolder == null)
		{
			// The folder cannot be found in the repository, so we consider it is not or error.
			return false;
		}
		if(isRootFolder(parentFolder,configuration) || isMetadataFolder(parentFolder) || isSettingsFolder(parentFolder))
		{
			return false;
		}
		parentFolderHandle = (IFolderHandle)parentFolder.getParent();
		// This lookup does not tolerate a missing grandparent and throws instead.
		parentFolder = getFolder(parentFolderHandle,configuration,versionableManager,progress.newChild(50));
		if(isRootFolder(parentFolder,configuration))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the AncestorReport so we know the cursor position, instead of just a boolean. This
	 * can be used for navigation through the history for this handle.
	 */
	protected IAncestorReport isSourceFile2(IFolder folder, IConfiguration configuration,
			IVersionableManager versionableManager, IProgressMonitor monitor)
					throws FileSystemStatusException, TeamRepositoryException
					{
		// Used for deletes and moves, where the folder may exist only in history; returns the
		// report rather than a boolean so callers can read the ancestors.
		SubMonitor progress = SubMonitor.convert(monitor, 100);

		if (isRootFolder(folder, configuration) || isMetadataFolder(folder) || isSettingsFolder(folder))
		{
			return null;
		}
		IAncestorReport ancestorReport = null;

		List folderList = new ArrayList();
		folderList.add(folder);
		List<IAncestorReport> ancestors = configuration.determineAncestorsInHistory(folderList, progress);
		if (ancestors.size() > 0)
		{
			ancestorReport = ancestors.get(0);
			if (ancestorReport.getNameItemPairs().size() == 3) //have an ancestor 3 states back, item will be folder, folder, folder
			{
				return ancestorReport;
			}
		}

		return null;
					}

	/**
	 * Returns boolean indicating whether the given fileItem
	 * represents an iSeries Save File.
	 *
	 * Note: This is determined by a file with the file extension .savf
	 *
	 * @param fileItem - the fileItem to evaluate
	 * @param monitor - a progress monitor
	 */
	protected boolean isSaveFile(IFileItem fileItem, IConfiguration configuration, IVersionableManager versionableManager, IProgressMonitor monitor)
			throws FileSystemStatusException
			{
		// Example: root/PROJ/BACKUP.SAVF qualifies, case ignored; a .savf inside a source file
		// folder does not, since its parent is not a project.
		SubMonitor progress = SubMonitor.convert(monitor,100);
		String name = fileItem.getName();
		if(!name.toLowerCase().endsWith(".savf"))
		{
			return false;
		}
		IFolderHandle parentFolderHandle = (IFolderHandle)fileItem.getParent();
		IFolder parentFolder = getFolder(parentFolderHandle,configuration,versionableManager,true,progress.newChild(50));
		if(parentFolder == null)
		{
			return false;
		}
		if(isProject(parentFolder,configuration,versionableManager,progress.newChild(50)))
		{
			return true;
		}
		return false;
			}

	/**
	 * Checks to see if the given folder represents a project.
	 *
	 * @param folder represents the folder to evaluate
	 * @param monitor - progress monitor
	 * @return boolean indicating whether or not the
	 *         folder represents a project
	 */
	protected boolean isProject(IFolder folder, IConfiguration configuration, IVersionableManager versionableManager, IProgressMonitor monitor) throws FileSystemStatusException
	{
		// Unlike isSourceFile, a folder named .settings is not excluded here.
		if(isRootFolder(folder,configuration) || isMetadataFolder(folder))
		{
			return false;
		}
		IFolderHandle parentFolderHandle = (IFolderHandle)folder.getParent();
		IFolder parentFolder = getFolder(parentFolderHandle,configuration,versionableManager,true,monitor);
		if(parentFolder == null)
		{
			return false;
		}
		if(isRootFolder(parentFolder,configuration))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks to see if the given folder represents the root folder
	 *
	 * @param folder the folder to check IDs
	 * @param configuration the configuration to check against
	 * @return boolean indicating whether or not the
	 *         folder is the root folder
	 */
	protected boolean isRootFolder(IFolder folder, IConfiguration configuration) throws FileSystemStatusException
	{
		IFolderHandle rootHandle = null;
		try
		{
			// The configuration's root handle; sameItemId compares item identity, so any state of
			// the root matches.
			rootHandle = configuration.rootFolderHandle(null);
		}
		catch (TeamRepositoryException e)
		{
			throw wrap(e, e.getLocalizedMessage());
		}
		if(folder.sameItemId(rootHandle))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks to see if the given folder represents the iSeries metadata folder
	 *
	 * This is determined by the name of the folder, not the hierarchy
	 *
	 * @param folder the folder to check
	 * @return boolean indicating whether or not the
	 *         folder represents the iSeries metadata folder
	 */
	protected boolean isMetadataFolder(IFolder folder)
	{
		// Lower-cased first, so .IBMI also counts.
		String name = folder.getName().toLowerCase();
		if(name.equals(".ibmi"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Checks to see if the given folder represents the project .settings folder
	 *
	 * This is determined by the name of the folder, not the hierarchy
	 *
	 * @param folder the folder to check
	 * @return boolean indicating whether or not the
	 *         folder represents the project .settings folder
	 */
	protected boolean isSettingsFolder(IFolder folder)
	{
		String name = folder.getName().toLowerCase();
		if(name.equals(".settings"))
		{
			return true;
		}
		return false;
	}

	// ***|File Item Utility Methods|***********************************************************************************

	/**
	 * Determine based on name whether the file item represents a source file metadata file
	 *
	 *
	 * @param fileItem file item to determine source file metadata file
	 * @return boolean indicating whether or not the 
	 * 		   file item is a source file metadata file
	 */
	protected boolean isSourceFileMetadataFile(IFileItem fileItem)
	{
		// Only the exact name .properties, in any case; inside .ibmi/<source file>/ it carries
		// that source file's settings.
		String name = fileItem.getName().toLowerCase();
		if(name.equals(".properties"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Determine based on name whether the file item represents a member metadata file
	 *
	 *
	 * @param fileItem file item to determine member metadata file
	 * @return boolean indicating whether or not the 
	 * 		   file item is a member metadata file
	 */
	protected boolean isMemberMetadataFile(IFileItem fileItem)
	{
		// A save file's description file (X.savf.properties) is not a member's.
		return isMetadataFileForFileItem(fileItem) && !isSaveFileMetadataFile(fileItem);
	}

	/**
	 * Determine based on name whether the file item represents a save file metadata file
	 *
	 *
	 * @param fileItem file item to determine save file metadata file
	 * @return boolean indicating whether or not the 
	 * 		   file item is a save file metadata file
	 */
	protected boolean isSaveFileMetadataFile(IFileItem fileItem)
	{
		// Example: ORDERS.savf.properties; matched by suffix with case ignored.
		return fileItem.getName().toLowerCase().endsWith(".savf.properties");
	}

	/**
	 * Determine based on name whether the file item represents a metadata file
	 *
	 *
	 * @param fileItem file item to determine metadata file
	 * @return boolean indicating whether or not the 
	 * 		   file item is a metadata file
	 */
	protected boolean isMetadataFileForFileItem(IFileItem fileItem)
	{
		// Examples: PGM1.RPGLE.properties qualifies; a file named just .properties does not,
		// because that one belongs to a source file.
		String name = fileItem.getName().toLowerCase();
		if(name.endsWith(".properties") && !name.equals(".properties"))
		{
			return true;
		}
		return false;
	}

	/**
	 * Determine the source file handle based off the metadata file item
	 *
	 * @param fileItem the file item to use in the determination
	 * @param configuration the configuration to use in determination
	 * @param versionableManager The server side state manager.
	 * @param monitor a progress monitor
	 * @return the source file handle represented by the metadata file item
	 */
	protected IFolderHandle getSourceFileHandleFromMetadataFile(IFileItem fileItem, IConfiguration configuration, IVersionableManager versionableManager, IProgressMonitor monitor) throws FileSystemStatusException
	{
		// Expects .ibmi/<source file>/.properties below a project: the file's parent gives the
		// source file name, the grandparent must be .ibmi, and the project's child of that name is
		// returned when it is a folder. Any other layout yields null.
		SubMonitor progress = SubMonitor.convert(monitor,100);
		IFolderHandle parentHandle = (IFolderHandle)fileItem.getParent();
		IFolder parent = getFolder(parentHandle,configuration,versionableManager,true,progress.newChild(30));
		if(parent == null)
		{
			return null;
		}
		String sourceFileName = parent.getName();
		parentHandle = (IFolderHandle)parent.getParent();
		parent = getFolder(parentHandle,configuration,versionableManager,progress.newChild(30));
		if(isMetadataFolder(parent))
		{
			parentHandle = (IFolderHandle)parent.getParent();
			// Fetched without the tolerate flag, so a missing project throws; only its handle is
			// used for the child lookup.
			parent = getFolder(parentHandle,configuration,versionableManager,progress.newChild(40));
			IVersionableHandle versionableHandle = null;
			try
			{
				versionableHandle = findChildEntry(configuration,parentHandle,sourceFileName);
			}
			catch (TeamRepositoryException e)
			{
				throw wrap(e, e.getLocalizedMessage());
			}
			if(versionableHandle instanceof IFolderHandle)
			{
				IFolderHandle sourceFileHandle = (IFolderHandle)versionableHandle;
				return sourceFileHandle;
			}
		}
		return null;
	}

    protected IFileItemHandle getMemberHandleFromMetadataFile(IFileItem fileItem, IConfiguration configuration, IVersionableManager versionableManager,
            IProgressMonitor monitor) throws FileSystemStatusException {

        // Example: .ibmi/QRPGLESRC/PGM1.RPGLE.properties yields member name PGM1.RPGLE and source
        // file QRPGLESRC; the member is then looked up as PROJ/QRPGLESRC/PGM1.RPGLE. Null when the
        // layout differs or either lookup finds nothing of the right type.
        SubMonitor progress = SubMonitor.convert(monitor, 100);

        // Get name of the member
        String memberName = getMemberNameFromMetadataFileName(fileItem.getName());

        // Get parent folder - source file folder inside the .meta folder
        IFolderHandle parentHandle = fileItem.getParent();
        IFolder parent = getFolder(parentHandle, configuration, versionableManager, true, progress.newChild(30));
        if (parent == null) {
            return null;
        }

        // Get name of source file
        String sourceFileName = parent.getName();

        // Get parent folder - what should be the .meta folder
        parentHandle = parent.getParent();
        parent = getFolder(parentHandle, configuration, versionableManager, progress.newChild(30));
        if (isMetadataFolder(parent)) {
            // Get parent folder - should be the folder to scan
            parentHandle = parent.getParent();
            parent = getFolder(parentHandle, configuration, versionableManager, progress.newChild(40));

            // Search for the source file within the folder scanned
            IVersionableHandle versionableHandle = null;
            try {
                versionableHandle = findChildEntry(configuration, parentHandle, sourceFileName);
                if (versionableHandle instanceof IFolderHandle) {
                    // Get the folder containing the member
                    IFolderHandle sourceFileHandle = (IFolderHandle) versionableHandle;

                    // Search for member in the source file folder
                    versionableHandle = findChildEntry(configuration, sourceFileHandle, memberName);
                    if (versionableHandle instanceof IFileItemHandle) {
                        // Found the member
                        IFileItemHandle memberHandle = (IFileItemHandle) versionableHandle;
                        return memberHandle;
                    }
                }
            } catch (TeamRepositoryException e) {
                throw wrap(e, e.getLocalizedMessage());
            }
        }
        return null;
    }

    protected IFileItemHandle getSaveFileHandleFromMetadataFile(IFileItem fileItem, IConfiguration configuration, IVersionableManager versionableManager,
            IProgressMonitor monitor) throws FileSystemStatusException {

        // Save file metadata sits directly in .ibmi: .ibmi/ORDERS.savf.properties gives
        // ORDERS.savf, which is looked up as a file in the project folder.
        SubMonitor progress = SubMonitor.convert(monitor, 100);

        // Get name of the save file
        String saveFileName = getSaveFileNameFromMetadataFileName(fileItem.getName());

        // Get parent folder - meta folder
        IFolderHandle parentHandle = fileItem.getParent();
        IFolder parent = getFolder(parentHandle, configuration, versionableManager, progress.newChild(30));
        if (isMetadataFolder(parent)) {
            // Get parent folder - should be the folder to scan
            parentHandle = parent.getParent();
            parent = getFolder(parentHandle, configuration, versionableManager, progress.newChild(40));

            // Search for the save file within the folder scanned
            IVersionableHandle versionableHandle = null;
            try {
                versionableHandle = findChildEntry(configuration, parentHandle, saveFileName);
                if (versionableHandle instanceof IFileItemHandle) {
                    // Found the save file
                    IFileItemHandle memberHandle = (IFileItemHandle) versionableHandle;
                    return memberHandle;
                }
            } catch (TeamRepositoryException e) {
                throw wrap(e, e.getLocalizedMessage());
            }
        }
        return null;
    }

    protected String getMemberNameFromMetadataFileName(String metadataFileName) {
        return getNameFromMetadataFileName(metadataFileName);
    }

    protected String getSaveFileNameFromMetadataFileName(String metadataFileName) {
        return getNameFromMetadataFileName(metadataFileName);
    }

    protected String getNameFromMetadataFileName(String metadataFileName) {
        // Strips only the last extension: PGM1.RPGLE.properties gives PGM1.RPGLE; a name without a
        // dot gives null.
        int index = metadataFileName.lastIndexOf('.');
        if (index == -1) {
            return null;
        }
        return metadataFileName.substring(0, index);
    }

    /**
     * Resolves a project's mapped library for items present in the current configuration. Returns
     * null with a warning when the project or its mapping item is not found, and null when the
     * mapped name is blank. Throws code 301 when the client library returns no mapping, and code 3
     * for other repository failures.
     */
    protected String getLibrary(ITeamRepository repo, IWorkspaceHandle wsHandle, IConfiguration configuration, IFolderHandle projectHandle,
            IProgressMonitor monitor) throws FileSystemStatusException {

        SubMonitor progress = SubMonitor.convert(monitor, 100);

        // Get the workspace manager
        IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);

        // The name fetch only proves that the project is still in the workspace; its result is not
        // used.
        try {
            // Fetch the project name in the workspace
            configuration.fetchPartialItem(projectHandle, Collections.singletonList(IFolder.NAME_PROPERTY), monitor);
        } catch (ItemNotFoundException e) {
            // Project might have been added/removed from the workspace
            String msg;
            msg = "Warning: Item not located in repository workspace.  This can happen if you have an addition and removal of an IBM i Project in the list of changes this build, should build."; //$NON-NLS-1$
            printMessage(msg);
            printMessage(e.getLocalizedMessage());
            return null;
        } catch (TeamRepositoryException e) {
            throw wrap(e, e.getLocalizedMessage());
        }

        // Get the library for the project
        IScmIClientLibrary clientLibrary = (IScmIClientLibrary) repo.getClientLibrary(IScmIClientLibrary.class);
        String library = null;
        try {
            // The mapping is looked up per workspace and project through the IBM i client library.
            library = clientLibrary.getLibrary(wsHandle, projectHandle, progress.newChild(50));
        } catch (ItemNotFoundException e) {
            // Project might have been added/removed from the workspace
            String msg;
            msg = "Warning: Item not located in repository workspace.  This can happen if you have an addition and removal of an IBM i Project in the list of changes this build, should build."; //$NON-NLS-1$
            printMessage(msg);
            printMessage(e.getLocalizedMessage());
            return null;
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_72,
                    getFolder(projectHandle, configuration, manager.versionableManager(), null).getName(),
                    getWorkspace(repo, wsHandle).getName()));
        }

        if (library == null) {
            throw createFailureException(
                    NLS.bind(Messages.LoadCmd_72,
                            getFolder(projectHandle, configuration, manager.versionableManager(), null).getName(),
                            getWorkspace(repo, wsHandle).getName()), 301, null);
        }

        // Whitespace is trimmed, so "  " is treated as no library and callers skip the item.
        library = library.trim();
        if (library.equals("")) { //$NON-NLS-1$
            return null;
        }
        return library;
    }

    /**
     * Same as getLibrary but without first checking that the project is still in the current
     * workspace, since the projects of deleted or moved items may be gone from it.
     */
    protected String getLibraryForDeletedProject(ITeamRepository repo, IWorkspaceHandle wsHandle, IConfiguration configuration, IFolderHandle projectHandle,
            IProgressMonitor monitor) throws FileSystemStatusException {

        SubMonitor progress = SubMonitor.convert(monitor, 100);

        // Get the workspace manager
        IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);

        // Get the library for the project
        IScmIClientLibrary clientLibrary = (IScmIClientLibrary) repo.getClientLibrary(IScmIClientLibrary.class);
        String library = null;
        try {
            library = clientLibrary.getLibrary(wsHandle, projectHandle, progress.newChild(50));
        } catch (ItemNotFoundException e) {
            // Project might have been added/removed from the workspace
            String msg;
            msg = "Warning: Item not located in repository workspace.  This can happen if you have an addition and removal of an IBM i Project in the list of changes this build, should build."; //$NON-NLS-1$
            printMessage(msg);
            printMessage(e.getLocalizedMessage());
            return null;
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_72,
                    getFolder(projectHandle, configuration, manager.versionableManager(), null).getName(), getWorkspace(repo, wsHandle).getName()));
        }

        if (library == null) {
            throw createFailureException(
                    NLS.bind(Messages.LoadCmd_72,
                            getFolder(projectHandle, configuration, manager.versionableManager(), null).getName(),
                            getWorkspace(repo, wsHandle).getName()), 301, null);
        }

        library = library.trim();
        if (library.equals("")) { //$NON-NLS-1$
            return null;
        }
        return library;
    }

    /**
     * Full load: each component is loaded in turn. A component failing with code 201, meaning some
     * project lacked a library mapping, does not stop the others; after all components, one such
     * failure makes the whole call fail with code 202.
     */
    public void loadWorkspace(ITeamRepository repo, IWorkspaceHandle wsHandle, AS400 as400, boolean clearLibs,
            Hashtable objectLibrariesPerProject, IProgressMonitor monitor) throws FileSystemStatusException {

        SubMonitor progress = SubMonitor.convert(monitor, 100);

        // Get the workspace manager
        IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);

        // Fetch the workspace information
        IWorkspaceConnection wsConn = null;
        try {
            wsConn = manager.getWorkspaceConnection(wsHandle, progress.newChild(10));
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_4, wsHandle));
        }

        // Fetch the components for the workspace
        List<IComponentHandle> componentHandles = null;
        try {
            // A repository failure listing components ends the load at once.
            componentHandles = wsConn.getComponents();
        } catch (TeamRepositoryException e) {
            throw wrap(e, Messages.RepoUtil_14);
        }

        // If the workspace is not an IBM i workspace then ignore
        if (componentHandles == null) {
            // Not an IBM i workspace
            String msg = NLS.bind(Messages.LoadCmd_73, getWorkspace(repo, wsHandle).getName());
            printMessage(msg);
            return;
        }

        // If the workspace has no components, report it and return
        if (componentHandles.isEmpty()) {
            // IBM i workspace, but no components.  Can't do anything with it.
            String msg = NLS.bind(Messages.LoadCmd_74, getWorkspace(repo, wsHandle).getName());
            printMessage(msg);
            return;
        }

        // Use this to control warning about no mappings, being thrown as an exception
        boolean projectWithoutMapping = false;

        // Load each component of the workspace
        FileSystemIUtil.checkProgress(progress);
        // Each component gets an equal share of 90 progress units.
        SubMonitor loopProgress = progress.newChild(90).setWorkRemaining(componentHandles.size());
        Iterator iterator = componentHandles.iterator();
        while (iterator.hasNext()) {

            IComponentHandle coHandle = (IComponentHandle) iterator.next();

            try {
                loadComponent(repo, wsHandle, coHandle, as400, clearLibs, objectLibrariesPerProject, loopProgress.newChild(1));
            } catch (FileSystemStatusException e) {
                // Any other code stops the full load immediately.
                if (e.getStatus().getCode() == 201) {
                    // If we throw up, we do not process the next component in the workspace
                    // So watch for this exception, and indicating finding of a project without libraries
                    // Only need to find one.
                    if (!projectWithoutMapping) {
                        projectWithoutMapping = true;
                    }
                } else {
                    // Pass up all other exceptions
                    throw e;
                }
            }
        }

        if (projectWithoutMapping) {
            throw createFailureException(NLS.bind(Messages.LoadCmd_70, getWorkspace(repo, wsHandle).getName()),
                    202, null);
        }
    }

    /**
     * Loads one component: finds its IBM i projects, the workspace-level IBM i record and the
     * project-to-library mappings, then loads each mapped project. Missing records or mappings
     * throw code 201 after printing which projects lack a mapping; per-project failures follow the
     * load log rule.
     */
    public void loadComponent(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle, AS400 as400, boolean clearLibs,
            Hashtable objectLibrariesPerProject, IProgressMonitor monitor) throws FileSystemStatusException {

        SubMonitor progress = SubMonitor.convert(monitor, 100);

        // Check signon status
        validateSignon(as400);

        // Get the workspace manager
        IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);

        // Fetch the IProjects for the component
        IWorkspaceConnection wsConn = null;
        IConfiguration configuration = null;
        try {
            wsConn = manager.getWorkspaceConnection(wsHandle, progress.newChild(10));
            configuration = wsConn.configuration(coHandle);
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_4, wsHandle));
        }

        List<IFolderHandle> projectHandles = null;
        try {
            // A null list means the component is not an IBM i component and an empty one that it
            // has no projects; both are reported and skipped without error.
            projectHandles = FileSystemIUtil.getInstance().getIProjects(wsHandle, coHandle, repo, progress.newChild(10));
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_22, wsHandle));
        }

        // If the component is not an IBM i component then ignore
        if (projectHandles == null) {
            // Not an IBM i component
            String msg;
            msg = NLS.bind(Messages.LoadCmd_23, getComponent(repo, coHandle, wsHandle).getName(),
                    getWorkspace(repo, wsHandle).getName());
            printMessage(msg);
            return;
        }

        // If the component has no projects, report it and return
        if (projectHandles.isEmpty()) {
            // IBM i component, but no projects bound to component.  Can't do anything with it.
            String msg;
            msg = NLS.bind(Messages.LoadCmd_24, getComponent(repo, coHandle, wsHandle).getName(),
                    getWorkspace(repo, wsHandle).getName());
            printMessage(msg);
            return;
        }

        // Fetch the IBM i information per workspace
        IScmIClientLibrary clientLibrary = (IScmIClientLibrary) repo.getClientLibrary(IScmIClientLibrary.class);
        IWorkspaceIHandle workspaceIHandle = null;
        try {
            // No IBM i record for the workspace means no project can have a mapping.
            workspaceIHandle = clientLibrary.getWorkspaceI(wsHandle, progress.newChild(10));
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_20, wsHandle));
        }

        // If there is no mapping we must be dealing with an older project, or no mappings exist
        if (workspaceIHandle == null) {
            // Report the projects that have no mapping
            printMessageForPreviousProjectOrNoProjectLibraryMappings(projectHandles, configuration, manager.versionableManager());

            String msg;
            msg = NLS.bind(Messages.LoadCmd_69, getComponent(repo, coHandle, wsHandle).getName(),
                    getWorkspace(repo, wsHandle).getName());
            throw createFailureException(msg, 201, null);
        }

        // Fetch the project to library mappings
        List<IProjectToLibraryMapHandle> mappingHandles = null;
        try {
            mappingHandles = clientLibrary.getProjectToLibraryMappings(workspaceIHandle, projectHandles, progress.newChild(10));
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_25, wsHandle));
        }

        // If the mapping handles are null
        if (mappingHandles == null) {
            // Report the projects that have no mapping
            printMessageForPreviousProjectOrNoProjectLibraryMappings(projectHandles, configuration, manager.versionableManager());

            String msg;
            msg = NLS.bind(Messages.LoadCmd_26, getComponent(repo, coHandle, wsHandle).getName(),
                    getWorkspace(repo, wsHandle).getName());
            throw createFailureException(msg, 201, null);
        }

        // If no mappings exist
        if (mappingHandles.isEmpty()) {
            // Report the projects that have no mapping
            printMessageForPreviousProjectOrNoProjectLibraryMappings(projectHandles, configuration, manager.versionableManager());

            String msg;
            msg = NLS.bind(Messages.LoadCmd_27, getComponent(repo, coHandle, wsHandle).getName(),
                    getWorkspace(repo, wsHandle).getName());
            throw createFailureException(msg, 201, null);
        }

        String msg;
        boolean projectWithoutMapping = false;
        // 100 units per mapping: 50 to fetch it and 50 for the project load.
        SubMonitor loopProgress = progress.newChild(60).setWorkRemaining(mappingHandles.size() * 100);
        Iterator it = mappingHandles.iterator();
        while (it.hasNext()) {

            IProjectToLibraryMapHandle mapHandle = (IProjectToLibraryMapHandle) it.next();

            // Fetch the object from the Repository
            IProjectToLibraryMap temp = null;
            try {
                // A mapping that cannot be fetched is skipped; its project stays in projectHandles
                // and is reported as unmapped at the end.
                temp = (IProjectToLibraryMap) repo.itemManager().fetchCompleteItem(mapHandle, 1, loopProgress.newChild(50));
            } catch (TeamRepositoryException e) {
                printStackTrace(e);
                continue;
            }

            IFolderHandle projectHandle;
            projectHandle = temp.getFolder();

            String library = "";
            library = temp.getLibrary();

            boolean isPreviousProject = false;
            try {
                // Projects on the older properties model are reported and removed from the list,
                // so they are not loaded and do not count toward the final failure.
                isPreviousProject = FileSystemIUtil.getInstance().isUsingOldPropertiesModel(projectHandle, configuration);
            } catch (TeamRepositoryException e) {
                printProjectErrorMessage(Messages.LoadCmd_34, projectHandle, configuration,
                        manager.versionableManager());
                // Go to next project
                continue;
            }

            // Ignoring older projects
            if (isPreviousProject) {
                printProjectErrorMessage(Messages.LoadCmd_33, projectHandle, configuration,
                        manager.versionableManager());
                // Go to next project
                projectHandles = FileSystemIUtil.getInstance().removeProjectHandle(projectHandle, projectHandles);
                continue;
            }

            // No library for project
            if (library == null || library.equals("")) { //$NON-NLS-1$
                // A null or empty library is reported and marks the component for a code 201
                // failure once every other project has been tried.
                printMessageForNoProjectLibraryMapping(projectHandle, configuration, manager.versionableManager());
                if (!projectWithoutMapping) {
                    projectWithoutMapping = true;
                }
                continue;
            }
            // A library of only spaces is handled the same way as an empty one.
            library = library.trim();
            if (library.equals("")) { //$NON-NLS-1$
                printMessageForNoProjectLibraryMapping(projectHandle, configuration, manager.versionableManager());
                if (!projectWithoutMapping) {
                    projectWithoutMapping = true;
                }
                continue;
            }

            try {
                // On success the project is removed from projectHandles, so whatever remains at
                // the end was not loaded.
                loadProject(repo, wsHandle, coHandle, projectHandle, library, as400, clearLibs, objectLibrariesPerProject, loopProgress.newChild(50));
                // Remove the loaded project handle, so only projects not loaded stay in the list
                projectHandles = FileSystemIUtil.getInstance().removeProjectHandle(projectHandle, projectHandles);
                continue;
            } catch (Exception e) {
                // Catch all errors for the project.  With a load log, log the error and go on with the next project
                if (loadLogWriter != null) {
                    // Log mode: the project failure is logged, the static flag makes loadWorkspace
                    // fail at the end, and the next project is loaded.
                    printStackTrace(e);
                    encounteredComponentLoadException = true;

                    // Write the error to the load log
                    try {
                        loadLogWriter.write(String.valueOf(e.getMessage()));
                        loadLogWriter.write("\n"); //$NON-NLS-1$
                    } catch (IOException e1) {
                        // Swallow
                    }
                } else {
                    // Rethrow the exception
                    throw createFailureException(e.getLocalizedMessage(), 3, e);
                }
            }
        }

        // Report the projects that are still in the list, since they were not loaded
        boolean previousProjectFound = printMessageForPreviousProjectOrNoProjectLibraryMappings(projectHandles, configuration, manager.versionableManager());
        // Throw the exception
        if (previousProjectFound || projectWithoutMapping) {
            // Thrown last, so every loadable project is loaded before the code 201 failure that
            // loadWorkspace tolerates per component.
            msg = NLS.bind(Messages.LoadCmd_71, getComponent(repo, coHandle, wsHandle).getName(),
                    getWorkspace(repo, wsHandle).getName());
            throw createFailureException(msg, 201, null);
        }
    }

    /**
     * Reports each listed project: old-model projects get LoadCmd_33, projects whose model check
     * fails get LoadCmd_34, and the rest get the no-mapping message. Returns true only when at
     * least one project fell into that last group.
     */
    protected boolean printMessageForPreviousProjectOrNoProjectLibraryMappings(List<IFolderHandle> projectHandles, IConfiguration configuration,
            IVersionableManager versionableManager) throws FileSystemStatusException {
        boolean projectWithoutMapping = false;
        if (projectHandles.size() > 0) {
            boolean isPreviousProject;
            Iterator it = projectHandles.iterator();
            while (it.hasNext()) {
                IFolderHandle projectHandle = (IFolderHandle) it.next();
                isPreviousProject = false;
                try {
                    isPreviousProject = FileSystemIUtil.getInstance().isUsingOldPropertiesModel(projectHandle, configuration);
                } catch (TeamRepositoryException e) {
                    printProjectErrorMessage(Messages.LoadCmd_34, projectHandle, configuration, versionableManager);
                    // Go to next project
                    continue;
                }

                if (isPreviousProject) {
                    printProjectErrorMessage(Messages.LoadCmd_33, projectHandle, configuration, versionableManager);
                } else {
                    printMessageForNoProjectLibraryMapping(projectHandle, configuration, versionableManager);
                    if (!projectWithoutMapping) {
                        projectWithoutMapping = true;
                    }
                }
            }
        }
        return projectWithoutMapping;
    }

    protected void printMessageForNoProjectLibraryMapping(IFolderHandle projectHandle, IConfiguration configuration,
            IVersionableManager versionableManager) throws FileSystemStatusException {
        IFolder folder = getFolder(projectHandle, configuration, versionableManager, null);
        String name = folder.getName();
        printMessage(NLS.bind(Messages.LoadCmd_28, name));
    }

    protected void printProjectErrorMessage(String errorMessage, IFolderHandle projectHandle,
            IConfiguration configuration, IVersionableManager versionableManager) throws FileSystemStatusException {
        IFolder folder = getFolder(projectHandle, configuration, versionableManager, null);
        String name = folder.getName();
        printMessage(NLS.bind(errorMessage, name));
    }

    /**
     * Used for names in messages; a fetch failure becomes code 3 with LoadCmd_67.
     */
    protected IWorkspace getWorkspace(ITeamRepository repo, IWorkspaceHandle wsHandle) throws FileSystemStatusException {
        IWorkspace wsItem;
        try {
            wsItem = (IWorkspace)repo.itemManager().fetchCompleteItem(wsHandle, 1, null);
        } catch (TeamRepositoryException e){
            throw wrap(e, NLS.bind(Messages.LoadCmd_67, wsHandle));
        }
        return wsItem;
    }

    /**
     * As getWorkspace, for component names in messages, failing with LoadCmd_68.
     */
    protected IComponent getComponent(ITeamRepository repo, IComponentHandle coHandle, IWorkspaceHandle wsHandle) throws FileSystemStatusException {
        IComponent coItem;
        try {
            coItem = (IComponent)repo.itemManager().fetchCompleteItem(coHandle, 1, null);
        } catch (TeamRepositoryException e){
            throw wrap(e, NLS.bind(Messages.LoadCmd_68, coHandle, wsHandle));
        }
        return coItem;
    }
    /**
     * Loads the specified project and associated source physical files and
     * members into the specified library, with the exception of binary
     * components that are loaded into the library associated with the project.
     *
     * @param repo the repository containing the workspace
     * @param wsHandle the workspace handle containing the component
     * @param coHandle the component containing the project
     * @param iPrjHandle the project to load
     * @param libSelector the library in which to load the project
     * @param as400 the AS400 host where code will be compiled
     * @param clearLibs true if the library should be cleared first, false otherwise
     * @param objectLibrariesPerProject mapping of projects to the libraries for their binary objects
     * @param monitor the progress monitor
     * @throws FileSystemStatusException if the project cannot be loaded
     */
    public void loadProject(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle,
            IFolderHandle iPrjHandle, String libSelector, AS400 as400, boolean clearLibs,
            Hashtable objectLibrariesPerProject, IProgressMonitor monitor) throws FileSystemStatusException {

        // Order matters: the library is ensured, and cleared when requested, before any child is
        // loaded; children follow; the library metadata is written last so it lists every source
        // and save file that loaded.
        SubMonitor progress = SubMonitor.convert(monitor, 100);

        validateSignon(as400);

        IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);
        IConfiguration configuration = null;
        try {
            IWorkspaceConnection wsConn = manager.getWorkspaceConnection(wsHandle, progress.newChild(10));
            configuration = wsConn.configuration(coHandle);
        } catch (TeamRepositoryException e) {
            throw wrap(e, NLS.bind(Messages.LoadCmd_4, wsHandle));
        }

        Map<String, IVersionableHandle> folders = null;
        String command = null;
        CommandCall cmd = null;
        boolean cmdRunResult = true;
        boolean createdLibrary = false;

        FileSystemIUtil.checkProgress(progress);

        // get/create the library
        try {

            boolean isLibraryExists = false;
            // First sight of this library name in the run: the host is asked whether it exists and
            // CRTLIB creates it if not. Example: mapping "devlib" missing on the host runs CRTLIB
            // devlib ASPDEV(*SYSTEM) and caches the name the host returns; an existing library is
            // cached under its own name.
            if(!libraryExistence.containsKey(libSelector)) {
				isLibraryExists = FileSystemIUtil.isHostLibraryExist(libSelector, as400);
				String libSelectorOld = libSelector;
				if (!isLibraryExists) {
					// create the library
					command = "CRTLIB " + libSelector + " ASPDEV(*SYSTEM)"; //$NON-NLS-1$ //$NON-NLS-2$
					printMessage(NLS.bind(Messages.LoadCmd_100, command));
					cmd = new CommandCall(as400, command);
					cmdRunResult = cmd.run();
					if (!cmdRunResult){
						printMessageList(cmd);
						throw createFailureException(NLS.bind(Messages.LoadCmd_5, libSelector), 76, null);
					}
					isLibraryExists = true;
					createdLibrary = true;
					libSelector = FileSystemIUtil.getInstance().getLibraryName(as400, libSelector);
				}
				libraryExistence.put(libSelectorOld, libSelector);
            } else {
				// Later projects mapping to the same library reuse the cached name;
				// isLibraryExists stays false, so the library is not cleared a second time.
				libSelector = libraryExistence.get(libSelector);
			}

            // if necessary, clear the library: only one that existed before and is met for the first time
            if (clearLibs && isLibraryExists && !createdLibrary) {
                // clear the library
                command = "CLRLIB " + libSelector; //$NON-NLS-1$
                // Only a library that existed before and is seen first in this run is cleared, so
                // two projects sharing a library do not wipe each other's objects.
                printMessage(NLS.bind(Messages.LoadCmd_100, command));
                cmd = new CommandCall(as400, command);
                cmdRunResult = cmd.run();
                if (!cmdRunResult){
                    printMessageList(cmd);
                    throw createFailureException(NLS.bind(Messages.LoadCmd_6, libSelector), 76, null);
                }
            }

        } catch (FileSystemStatusException e) {
            // Failures carry a code by cause: 76 for a failed command, 51 for I/O, 52 for
            // security, 53 for interruption and 54 otherwise.
            throw e;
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
        } catch (Exception e) {
            printStackTrace(e);
            throw createFailureException(e.getLocalizedMessage(), 54, e);
        }

        progress.worked(10);

        IFolder projFolder = getFolder(iPrjHandle, configuration, manager.versionableManager(), null);
        String projectName = projFolder.getName();

        // Binary objects of this project may go to a library named in objectLibrariesPerProject
        // under the project's name.
        String binaryLibrary = getBinaryLibrary(libSelector, projectName, objectLibrariesPerProject);

        try {
            // Direct children of the project by name: folders are treated as source files, files
            // as save files or binary objects, and any other file is left alone.
            folders = findAllChildrenEntry(configuration, iPrjHandle, progress.newChild(10));
        } catch (TeamRepositoryException e) {
            throw wrap(e, e.getLocalizedMessage());
        }

        SubMonitor loopProgress = progress.newChild(60).setWorkRemaining(folders.size() * 100);

        Set<String> keySet = folders.keySet();

        /*
         * Collects the metadata of the objects loaded into the library
         */
        IBMiLibraryMetadata library = new IBMiLibraryMetadata(libSelector, as400);

        for (String folderName : keySet) {
            IVersionableHandle versionableHandle = folders.get(folderName);

            // A failure in one child is logged and the loop goes on when a load log is open;
            // otherwise it ends the project with code 3.
            try {
                /** if the child is a srcPF, use loadSourceFile **/
                if (versionableHandle instanceof IFolderHandle) {

                    /*
                     * The returned source file metadata is added to the library metadata,
                     * which is written out once all children are loaded
                     */
                    IBMiSourceFileMetadata physicalFile = this.loadSourceFile(repo, wsHandle, coHandle, iPrjHandle, libSelector,
                            (IFolderHandle)versionableHandle, library, as400, clearLibs, true, createdLibrary, loopProgress.newChild(100));
                    // Null for folders that are hidden or missing; those are not recorded in the
                    // library metadata.
                    if (physicalFile != null) {
                        library.addObjectMetadata(physicalFile);
                    }

                } else if (versionableHandle instanceof IFileItemHandle) {

                    /** otherwise if the child is a save file, we need to load it differently **/
                    IFileItemHandle fileItemHandle = (IFileItemHandle) versionableHandle;
                    IFileItem fileItem = getFileItem(fileItemHandle, configuration, manager.versionableManager(), loopProgress.newChild(50));

                    if (isSaveFile(fileItem, configuration, manager.versionableManager(), null)) {
                        IBMiSaveFileMetadata saveFile = loadSaveFile(repo, wsHandle, coHandle, iPrjHandle, libSelector,
                                fileItemHandle, library, as400, false,loopProgress.newChild(50));
                        if (saveFile != null) {
                            library.addObjectMetadata(saveFile);
                        }
                    } else {
                        /** otherwise if the child is a binary resource, load to binary library **/
                        if (isBinaryObject(fileItem, configuration, manager.versionableManager(), null)) {
                            // Binary objects are restored into the binary library and are not
                            // added to the library metadata.
                            loadBinaryObject(repo, wsHandle, coHandle, iPrjHandle, binaryLibrary, fileItemHandle, library, as400, clearLibs, loopProgress.newChild(50));
                        }
                    }
                }
            } catch (Exception e) {
                if(loadLogWriter != null) {
					printStackTrace(e);
					encounteredComponentLoadException = true;
					try {
						loadLogWriter.write(String.valueOf(e.getMessage()));
						loadLogWriter.write("\n");//$NON-NLS-1$
					} catch (IOException e1) {
					}
				} else {
					throw createFailureException(e.getLocalizedMessage(), 3, e);
				}
            }
        }

        //If the save physical file meta data has not been disabled, write the meta data for our
        //library to the metadata save location
        try {
            // Written after all children so the metadata includes every loaded source and save
            // file.
            if (!skipMetaDataWriting){
                IBMiHelperFactory.instance().getIFSMetadataWriter(as400)
                    .saveLibrary(library, clearLibs, progress.newChild(10));
            }
        } catch (Exception e) {
            throw createFailureException(e.getLocalizedMessage(), 3, e);
        }
    }

    /**
     * Creates or updates the specified source physical file.
     *
     * @param repo the repository containing the workspace
     * @param wsHandle the workspace handle containing the component
     * @param coHandle the component containing the project
     * @param iPrjHandle the project containing the source physical file
     * @param libSelector the library in which to load the source physical file
     * @param iSrcFileHandle the source physical file to load
     * @param library the metadata of the library holding the source physical file
     * @param as400 the AS400 host where the member will be built
     * @param clearLibs true if clearing libraries
     * @param loadMembers true if members should loaded as well, false if only
     *            the source physical file should be loaded
     * @param monitor the progress monitor
     * @throws FileSystemStatusException
     */
    public IBMiSourceFileMetadata loadSourceFile(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle,
            IFolderHandle iPrjHandle, String libSelector, IFolderHandle iSrcFileHandle,
            IBMiLibraryMetadata library, AS400 as400, boolean clearLibs, boolean loadMembers,
            IProgressMonitor monitor) throws FileSystemStatusException {

    	// libraryCreated false: the library and source file are checked on the host unless already
    	// cached.
    	return loadSourceFile(repo,wsHandle,coHandle,iPrjHandle,libSelector,iSrcFileHandle,library,as400,clearLibs,loadMembers,false,monitor);
    }

    /**
     * When libraryCreated is true, the name cached under libSelector is used when present, as
     * loadProject caches it before calling here. Otherwise the library is resolved on the host
     * as usual. The flag also skips the source-file existence check, so CRTSRCPF
     * is always issued.
     */
    public IBMiSourceFileMetadata loadSourceFile(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle,
            IFolderHandle iPrjHandle, String libSelector, IFolderHandle iSrcFileHandle,
            IBMiLibraryMetadata library, AS400 as400, boolean clearLibs, boolean loadMembers, boolean libraryCreated,
            IProgressMonitor monitor) throws FileSystemStatusException {

        // Flow: resolve the host library name, read the folder's name, skip hidden folders, read
        // its .ibmi settings, run CRTSRCPF or CHGSRCPF, load members when asked, then record the
        // host timestamp.
        SubMonitor progress = SubMonitor.convert(monitor, 100);

        validateSignon(as400);

        // get/create the library
        try {
			// When the caller just created the library, its cached host name is reused.
			if (libraryCreated && libraryExistence.containsKey(libSelector)){
				libSelector = libraryExistence.get(libSelector);
			} else if(!libraryExistence.containsKey(libSelector)) {
				// First sight: an existing library is looked up for its host name, otherwise
				// CRTLIB creates it, and the result is cached.
				String libSelectorOld = libSelector;
				if (FileSystemIUtil.isHostLibraryExist(libSelector, as400)) {
					libSelector = FileSystemIUtil.getInstance().getLibraryName(as400, libSelector);
				} else {
			    	libSelector = createLibrary(libSelector, as400);
				}
				libraryExistence.put(libSelectorOld, libSelector);
			} else {
				libSelector = libraryExistence.get(libSelector);
			}

        } catch (Exception e) {
            printStackTrace(e);
            throw createFailureException(e.getLocalizedMessage(), 54, e);
        }

        IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);
        IConfiguration configuration = null;
        try {
            IWorkspaceConnection wsConn = manager.getWorkspaceConnection(wsHandle, progress.newChild(10));
            configuration = wsConn.configuration(coHandle);
        } catch (TeamRepositoryException e1) {
            throw wrap(e1, NLS.bind(Messages.LoadCmd_4, wsHandle));
        }

        IFolder folder = null;

        try {
            // Only the name property is fetched; a folder missing from the workspace returns null
            // after a warning.
            folder = (IFolder) configuration.fetchPartialItem(iSrcFileHandle, Collections.singletonList(IFolder.NAME_PROPERTY), monitor);
        } catch (ItemNotFoundException e) {
            printMessage("Warning: Item not located in repository workspace.  This can happen if you have an addition and removal of a source physical file in the list of changes this build, should build."); //$NON-NLS-1$
            printMessage(e.getLocalizedMessage());
            return null;
        } catch (TeamRepositoryException e) {
            throw wrap(e, e.getLocalizedMessage());
        }

        Map<String, IVersionableHandle> files = null;

        String folderName = IBMiProjectResourceNameUtil.unEscapeFileName(folder.getName());

        // Folders that FileSystemIUtil.isHiddenFolder reports as hidden are not loaded, and null
        // tells the caller to record nothing.
        if (FileSystemIUtil.isHiddenFolder(folderName)) {
            return null;
        }

        FileSystemIUtil.checkProgress(progress);

        IBMiSourceFileMetadata physicalFile = new IBMiSourceFileMetadata(folderName, -1L, library, null);

        String command = null;
        CommandCall cmd = null;
        boolean cmdRunResult = true;
        boolean createdSourceFile = false; //boolean flag for created source file
        String recordLength = null; //Record length of this physical file, set in the try block below

        try {
            // Settings are looked up with the escaped repository name, the name the folder has
            // under .ibmi.
            SourceFileMetadataProperties metadataProperties =
                getSourceFileMetadataProperties(configuration, iPrjHandle, folder.getName());

            Attributes attributes = new Attributes(metadataProperties.getTimestamp());
            physicalFile.setAttributes(attributes);

            // get the ccsid from the source file metadata
            String ccsid = metadataProperties.getCcsid();

            String textDescription = metadataProperties.getTextDescription();

            textDescription = FileSystemIUtil.getInstance().massageTextDescription(textDescription);
            recordLength = metadataProperties.getRecordLength();

            // Determine if source physical file exists
            boolean isSourceFileExists = false;
			// In a library created moments ago the source file cannot exist, so the host query is
			// skipped and CRTSRCPF runs.
			if (!libraryCreated) {
				// The cache key uses the unescaped name, as loadMember does.
				if(!srcFilesExistence.containsKey(libSelector+"/"+folderName)) { //$NON-NLS-1$
					isSourceFileExists = FileSystemIUtil.isHostObjectExist(libSelector, folderName, "*FILE", "PF-SRC", as400); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					isSourceFileExists = true;
				}
			}
            // if source file does not exist
            if ( !isSourceFileExists) {
                // get igc value
                String igcData = metadataProperties.getIgcData();

                // Example without metadata: CRTSRCPF FILE(DEVLIB/QRPGLESRC) CCSID(*JOB)
                // RCDLEN(112) IGCDTA(*NO) TEXT(''). createdSourceFile then lets members skip their
                // own existence checks.
                command =
                    "CRTSRCPF FILE(" + libSelector + "/" + folderName + ") CCSID(" + ccsid + ") " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                    + "RCDLEN(" + recordLength + ") IGCDTA(" + igcData + ") TEXT('" + textDescription + "')"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                createdSourceFile = true;
            } else {
                // An existing file only gets its text updated; CCSID, record length and IGC
                // setting stay as they are on the host.
                command =
                    "CHGSRCPF FILE(" + libSelector + "/" + folderName + ") TEXT('" + textDescription + "')"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            printMessage(NLS.bind(Messages.LoadCmd_100, command));
            cmd = new CommandCall(as400, command);
            cmdRunResult = cmd.run();
            // add the source file to srcFilesExistence
            srcFilesExistence.put(libSelector+"/"+folderName, folderName); //$NON-NLS-1$
            // A failed command prints the host messages and ends with code 76 naming LIBRARY/FILE.
            if (!cmdRunResult) {
            	printMessageList(cmd);
            	throw createFailureException(NLS.bind(Messages.LoadCmd_7, getQSYSObjectPath(libSelector,folderName)), 76, null);
            }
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
        }

        progress.worked(10);

        // Members are loaded only when asked; each child file becomes a member, folders inside are
        // ignored, and failures follow the load log rule.
        if (loadMembers) {
            try {
                files = findAllChildrenEntry(configuration, iSrcFileHandle, progress.newChild(10));
            } catch (TeamRepositoryException e) {
                throw wrap(e, e.getLocalizedMessage());
            }

            SubMonitor loopProgress = progress.newChild(60).setWorkRemaining(files.size());
            Set<String> keySet = files.keySet();

            for (String name : keySet) {
                IVersionableHandle fileHandle = files.get(name);
                try {
                    if (fileHandle != null && fileHandle instanceof IFileItemHandle) {

                    	// Passes the folder, createdSourceFile and the record length just read, so
                    	// loadMember need not fetch them again.
                    	IBMiMemberMetadata member = loadMember(repo, wsHandle, coHandle, iPrjHandle, libSelector,
                                iSrcFileHandle, folder, (IFileItemHandle) fileHandle, as400, physicalFile, clearLibs,false, createdSourceFile, recordLength,loopProgress.newChild(1));
                        if (member != null) {
                            physicalFile.addMemberMetadata(member);
                        }
                    }
                } catch (Exception e) {
                	if(loadLogWriter != null) {
						printStackTrace(e);
						encounteredComponentLoadException = true;
						try {
							loadLogWriter.write(String.valueOf(e.getMessage()));
							loadLogWriter.write("\n");//$NON-NLS-1$
						} catch (IOException e1) {
						}
					} else {
						throw createFailureException(e.getLocalizedMessage(), 3, e);
					}
                }
            }
        }

        //Record the host timestamp of the source physical file in its metadata

        try {
            if (!skipMetaDataWriting) {
                //Read the last modification timestamp of the source file on the host
                long pfTimestamp = FileSystemIUtil.getHostSourceFileTimestamp(library.getName(), folderName, as400);
                // Read after the members are written, because each member change updates the
                // source file on the host.
                physicalFile.setIbmiMetadataLastModification(pfTimestamp);
            }

            return physicalFile;
        } catch (Exception e) {
            // Failures here end with code 3 and an empty message; the cause carries the detail.
            throw createFailureException("", 3, e);//$NON-NLS-1$
        }
    }

	/**
	 * Load a member into IBM i source physical file.
	 */
	public IBMiMemberMetadata loadMember(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle, IFolderHandle iPrjHandle, String libSelector, IFolderHandle iSrcFileHandle, IFolder srcFile, IFileItemHandle mbrHandle, AS400 as400, IBMiSourceFileMetadata physicalFile, boolean clearLibs, boolean updateTextDescriptionOnly, boolean createdSourceFile, String recordLengthFromIBMiMetadata, IProgressMonitor monitor) throws FileSystemStatusException {
		// Steps: resolve the library, fetch the member file, resolve or create the source file,
		// check write authority, member locks and record length, read the member's text, add or
		// change the member, clear it, then write its lines as records. Returns null when the file
		// is ignored or not found, or when a text-only update finds no member.
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		// Validate the userid and password
		validateSignon(as400);

		// check existence of library & create it as necessary
		try {
			// A created source file means an earlier load in this run already cached this
			// selector. The cached entry is used when present.
			if (createdSourceFile && libraryExistence.containsKey(libSelector)) {
				// Reuses the cached host name of a library handled earlier in this run.
				libSelector = libraryExistence.get(libSelector);
			} else if (!libraryExistence.containsKey(libSelector)) {
				String libSelectorOld = libSelector;
				if (FileSystemIUtil.isHostLibraryExist(libSelector, as400)) {
					libSelector = FileSystemIUtil.getInstance().getLibraryName(as400, libSelector);
				} else {
					libSelector = createLibrary(libSelector, as400);
				}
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
			// The member is read from the current configuration, whatever state its handle names.
			file = (IFileItem) configuration.fetchCompleteItem(mbrHandle, progress.newChild(10));
		} catch (ItemNotFoundException e) {
			printMessage(Messages.LoadCmd_AddModifyDeleteWarning);
			printMessage(e.getLocalizedMessage());

			return null;
		} catch (TeamRepositoryException e) {
			throw wrap(e, e.getLocalizedMessage());
		}

		// Names ending in properties, in any case, or in .project are metadata, not members.
		if (ignoreFile(file.getName())) {
			return null;
		}

		// The short overload passes no folder, so only its name is fetched here.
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
		// loadSourceFile has just cached this file; its cached host name is used without a host
		// query.
		if (createdSourceFile) {
			srcFileName = srcFilesExistence.get(libSelector + "/" + srcFileName);//$NON-NLS-1$
		} else if (!srcFilesExistence.containsKey(libSelector + "/" + srcFileName)) {//$NON-NLS-1$
			if(!FileSystemIUtil.isHostObjectExist(libSelector, srcFileName, "*FILE", //$NON-NLS-1$
 									"PF-SRC", as400)){//$NON-NLS-1$
				// The file was not on the host, so it is created from its .ibmi settings; the
				// returned host name, or null when the host object is then not found, is cached.
				srcFileName = createSourceFile(wsConn, coHandle, iPrjHandle, libSelector, srcFile.getName(), as400);
			}
			srcFilesExistence.put(libSelector + "/" + srcFileName, srcFileName);//$NON-NLS-1$
		} else {
			srcFileName = srcFilesExistence.get(libSelector + "/" + srcFileName);//$NON-NLS-1$
		}

		// Example: PGM1.RPGLE gives member PGM1 and SRCTYPE RPGLE; README gives member README and
		// SRCTYPE *NONE.
		String fileName = IBMiProjectResourceNameUtil.unEscapeFileName(file.getName());
		String memberName = getMemberName(fileName);
		String sourceType = getMemberExtension(fileName);

		String contentType = file.getContentType();
		// Content that is not text/plain only gets a warning; it is still loaded line by line.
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
			// Without write authority on the source file the load stops with code 98.
			if (!canWrite) {
				throw createFailureException(NLS.bind(Messages.LoadCmd_51, getQSYSObjectPath(libSelector, srcFileName)), 98, null);
			}

			// A lock held by any job stops the load with code 99 and names that job.
			ISeriesHostObjectLock lock = FileSystemIUtil.getInstance().queryMemberLock(as400, libSelector, srcFileName, memberName);
			if (lock != null) {
				throw createFailureException(NLS.bind(Messages.LoadCmd_52, getQSYSMemberPath(libSelector, srcFileName, memberName), lock.getJob()), 99, null);
			}

			// check to see if source file record length is appropriate
			int existingRecordLength = Integer.parseInt(FileSystemIUtil.getInstance().getSourceFileRecordLength(as400, libSelector, srcFileName));

			// Prefers the record length passed by loadSourceFile and otherwise reads it from
			// .ibmi, defaulting to 112.
			String propertyRecordLengthString = recordLengthFromIBMiMetadata;
			if (propertyRecordLengthString == null) {
				propertyRecordLengthString = getRecordLength(configuration, iPrjHandle, srcFile.getName());
			}

			int propertyRecordLength = Integer.parseInt(propertyRecordLengthString);
			// The host file may be wider than the metadata asks for, not narrower. Example: host
			// 92 and metadata 112 fail with code 121; host 132 and metadata 112 pass.
			if (existingRecordLength < propertyRecordLength) {
				throw createFailureException(NLS.bind(Messages.LoadCmd_59, new Object[] {
					getQSYSObjectPath(libSelector, srcFileName), String.valueOf(existingRecordLength), String.valueOf(propertyRecordLength)
				}), 121, null);
			}

			// get the text description from the stored member metadata
			Properties properties = new Properties();
			String textDescription;
			// Looks for .ibmi/<source file>/<member file>.properties, for example
			// .ibmi/QRPGLESRC/PGM1.RPGLE.properties.
			IFileItemHandle metadaFileHandle = getMemberMetadataFile(configuration, iPrjHandle, srcFile.getName(), file.getName());
			if (metadaFileHandle == null) {
				textDescription = ""; // if there is no metadata, set it to an empty string
			} else {
				InputStream inputStream;
				try {
					// Kept in metadataFile so its timestamp can be recorded in the member's
					// attributes.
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
			// A new source file has no members, so the host query is skipped.
			if (!createdSourceFile) {
				isMemberExists = FileSystemIUtil.isHostMemberExist(libSelector, srcFileName, memberName, as400);
			}
			boolean justCreatedMember = false;
			// if it doesn't exist and it's a text only update, return without taking any action
			if (!isMemberExists && updateTextDescriptionOnly) {
				// A text-only update must not create the member.
				return null;
			}
			if (isMemberExists) {
				// Example: CHGPFM FILE(DEVLIB/QRPGLESRC) MBR(PGM1) TEXT('Order entry')
				// SRCTYPE(RPGLE); ADDPFM takes the same parameters for a new member.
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
					// Text-only path: records are left as they are, and the member is not added to
					// membersAdded.
					long attributeTimestamp;
					if (metadataFile == null)
						attributeTimestamp = -1;
					else
						attributeTimestamp = metadataFile.getFileTimestamp().getTime();
					Attributes attributesMember = new Attributes(attributeTimestamp);
					// The host member timestamp fills both host timestamp fields of the metadata.
					long memberLastModification = FileSystemIUtil.getHostMemberTimestamp(libSelector, srcFileName, memberName, as400);
					
					return new IBMiMemberMetadata(fileName, file.getFileTimestamp().getTime(), memberLastModification, memberLastModification, attributesMember, physicalFile);
				}
				// Existing records are removed first because the write below adds new ones to the
				// member.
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
			// No encoding on the content means UTF-8 is assumed, with a message naming the member.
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
		// Two attempts; only an AS400Exception whose text contains CPI2417 leads to the second
		// one.
		SubMonitor loopProgress = progress.newChild(60).setWorkRemaining(numtries);
		for (int i = 0; i < numtries; i++) {
			FileSystemIUtil.checkProgress(loopProgress);
			try {
				// Example: /QSYS.LIB/DEVLIB.LIB/QRPGLESRC.FILE/PGM1.MBR.
				String path = getRemoteMemberPath(libSelector, srcFileName, memberName);
				// Any yen sign (U+00A5) in the path is replaced by '$' before the file is opened.
				if (path.contains("\u00a5")) {//$NON-NLS-1$
					path = path.replace('\u00a5', '$');
				}

				// open sequential file
				seqFile = new SequentialFile(as400, path);
				// The record format is read from the member itself, so the record length used
				// below comes from the host file.
				seqFile.setRecordFormat();
				seqFile.open(2, 4740, 3);

				boolean needsSequenceNumbers = false;
				// A first read of the content only tests for existing sequence numbers; that
				// stream is closed and the content is fetched again for writing.
				InputStream testStream = FileSystemCore.getContentManager(repo).retrieveContentStream(file, remoteContent, null);
				int hasSequenceNumbers = FileSequenceNumberChecker.hasSequenceNumbers(testStream, encoding);
				testStream.close();
				// Result 1 means the lines already carry sequence numbers; any other result makes
				// the code add them.
				if (hasSequenceNumbers == 1) {
					needsSequenceNumbers = false;
				} else {
					needsSequenceNumbers = true;
					printMessage(NLS.bind(Messages.LoadCmd_30, getQSYSMemberPath(libSelector, srcFileName, memberName)));
				}

				// write the contents of the file
				bufStream = new BufferedInputStream(FileSystemCore.getContentManager(repo).retrieveContentStream(file, remoteContent, null));
				// Lines are decoded with the content's encoding before conversion to the host
				// CCSID.
				reader = new InputStreamReader(bufStream, encoding);
				lineReader = new LineNumberReader(reader);
				String line;
				try {
					line = lineReader.readLine();
				} catch (MalformedInputException e) {
					if (e.getMessage() != null && !"".equals(e.getMessage())) {
						throw e;
					} else {
						throw createFailureException(NLS.bind(Messages.LoadCmd_117, new Object[] { encoding, memberName, lineReader.getLineNumber() + 1 + "" }), 54, e);
					}
				}
				Record newRecord = seqFile.getRecordFormat().getNewRecord();
				int recordLength = newRecord.getRecordLength();
				// Host CCSID used for conversion; getEditingCCSID describes how it is chosen.
				int ccsid = getEditingCCSID(libSelector, srcFileName, as400);
				ISeriesCodepageConverter converter = new ISeriesCodepageConverter(ccsid, as400, false);
				// A space in the host CCSID, used to pad short lines.
				byte[] spaceBytes = converter.convClientStringToHostBytes(ccsid, " ");
				List<Record> recordArray = new ArrayList<Record>();

				// Set on the first line and reused for every prefix, including a second numbering
				// pass.
				Date currDate = null;
				int seqNum = 0;
				int startSeqNum = 100;
				int incrSeqNum = 100;
				printMessage(NLS.bind(Messages.LoadCmd_31, Integer.valueOf(startSeqNum), Integer.valueOf(incrSeqNum)));
				int j = 0;
				boolean overflow = false;
				while (line != null) {
					Record aRecord = seqFile.getRecordFormat().getNewRecord();
					if (needsSequenceNumbers) {
						if (j == 0) {
							seqNum = startSeqNum;
							currDate = new Date(System.currentTimeMillis());
						} else if (j > 0) {
							if (j < 999999) {
								seqNum += incrSeqNum;
							}
							// With start 100 and step 100, the line with index 9999 (the 10,000th)
							// would get 1,000,000, past six digits; from then on lines are only
							// counted, not stored.
							if (seqNum > 999999) {
								overflow = true;
							}
						}

						if (!overflow) {
							line = getPrefixText(seqNum, currDate) + line;
						}
					}
					if (!overflow) {
						// Bytes are fitted to the record length: padded with host spaces when
						// short, cut when long.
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
					}
					// Reading continues after overflow so that j ends as the total line count used
					// for renumbering.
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

				// Renumbering: the step is divided by 10 until start + lines × step fits in six
				// digits. Example: 12,000 lines give 1,200,100 with step 100, then 120,100 with
				// step 10, so numbers run 100, 110, 120 and so on.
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

					// If even step 1 is too large, numbering starts at 0 instead of 100.
					if ((result > 999999) && (incrSeqNum == 1)) {
						startSeqNum = 0;
						result = startSeqNum + (j * incrSeqNum);
					}

					// get a new stream and reader
					lineReader.close();
					// The first stream was read to the end, so a fresh one is opened for the
					// second pass.
					bufStream = new BufferedInputStream(FileSystemCore.getContentManager(repo).retrieveContentStream(file, remoteContent, null));
					reader = new InputStreamReader(bufStream, encoding);
					lineReader = new LineNumberReader(reader);

					// Records from the first pass are discarded; every line is renumbered and
					// written.
					recordArray.clear();
					j = 0;
					seqNum = startSeqNum;
					printMessage(NLS.bind(Messages.LoadCmd_31, Integer.valueOf(startSeqNum), Integer.valueOf(incrSeqNum)));
					line = lineReader.readLine();
					while (line != null) {
						Record aRecord = seqFile.getRecordFormat().getNewRecord();
						// The first line keeps the start number; each later line adds the new
						// step.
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
				// Empty content writes nothing, leaving the member empty after ADDPFM or CLRPFM.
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
				// The metadata file's timestamp, or -1 when the member has none.
				long attributeTimestamp;
				if (metadataFile == null)
					attributeTimestamp = -1;
				else
					attributeTimestamp = metadataFile.getFileTimestamp().getTime();
				Attributes attributes = new Attributes(attributeTimestamp);
				long memberLastModification = FileSystemIUtil.getHostMemberTimestamp(libSelector, srcFileName, memberName, as400);
				// The format matches the filters built by delete and rename handling, for example
				// "DEVLIB/QRPGLESRC(PGM1)".
				membersAdded.add(libSelector + "/" + srcFileName + "(" + memberName + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return new IBMiMemberMetadata(fileName, file.getFileTimestamp().getTime(), memberLastModification, memberLastModification, attributes, physicalFile);
			} catch (AS400Exception e) {
				// On the first attempt a CPI2417 message retries the whole write; otherwise it
				// ends with code 54.
				String text = e.getMessage();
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
			} finally {
				// Streams and the sequential file are closed on every path; close errors are only
				// printed.
				try {
					if (lineReader != null)
						lineReader.close();
					if (bufStream != null)
						bufStream.close();
				} catch (Exception e) {
					printStackTrace(e);
				}
				try {
					if (seqFile != null && seqFile.isOpen())
						seqFile.close();
				} catch (Exception e) {
					printStackTrace(e);
				}
			}
		}
		return null;
	}

	public IBMiMemberMetadata loadMember(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle, IFolderHandle iPrjHandle, String libSelector,
			IFolderHandle iSrcFileHandle, IFileItemHandle mbrHandle, AS400 as400, IBMiSourceFileMetadata physicalFile, boolean clearLibs, IProgressMonitor monitor) throws FileSystemStatusException {
		// Short form: folder looked up inside, contents written, no created-file shortcut, record
		// length read from .ibmi.
		return loadMember(repo, wsHandle, coHandle, iPrjHandle, libSelector, iSrcFileHandle, null, mbrHandle, as400, physicalFile, clearLibs, false, false, null, monitor);
	}

	public void loadBinaryObject(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle, IFolderHandle iPrjHandle, String libSelector,
			IFileItemHandle binaryObjectHandle, IBMiLibraryMetadata library, AS400 as400, boolean clearLibs, IProgressMonitor monitor) throws FileSystemStatusException {
		// Checks the library on the host on every call instead of using libraryExistence, creating
		// it with CRTLIB when missing.
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		
		IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);
		String libraryName = libSelector;
		// Verify that a library of the target library name already exists on the
		// IBMi host
		
		try {
			if (FileSystemIUtil.isHostLibraryExist(libSelector, as400)) {
				libraryName = FileSystemIUtil.getInstance().getLibraryName(as400, libSelector);
			} else {
				libraryName = createLibrary(libraryName, as400);
			}
		}
		catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		
		// now load the binary object
		internalLoadBinaryObject(repo, wsHandle, coHandle, libraryName, binaryObjectHandle, as400, progress, manager);
	}
	
	/**
	 * Restores a binary object from its .oar content through ObjectArchiveResourceUtil. Each step
	 * runs only when the previous one returned OK, and any non-OK status ends with code 76 naming
	 * the file.
	 */
	private void internalLoadBinaryObject(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle, String libSelector,
			IFileItemHandle binaryObjectHandle, AS400 as400, SubMonitor progress, IWorkspaceManager manager) throws FileSystemStatusException {
		IConfiguration configuration = null;
		try {
			IWorkspaceConnection wsConn = manager.getWorkspaceConnection(wsHandle, null);
			configuration = wsConn.configuration(coHandle);
		} catch (TeamRepositoryException e) {
			throw wrap(e, NLS.bind(Messages.LoadCmd_4, wsHandle));
		}
		
		IFileItem binaryObjectFile = getFileItem(binaryObjectHandle, configuration, manager.versionableManager(), progress.newChild(50));
		IFileContent remoteContent = binaryObjectFile.getContent();

		try {
			// The archive utility gets the host connection, the message writer and the file name.
			ObjectArchiveResourceUtil oarUtil = new ObjectArchiveResourceUtil(as400, writer, binaryObjectFile.getName());
			
			InputStream inputStream = FileSystemCore.getContentManager(repo).retrieveContentStream(binaryObjectFile, remoteContent, null);
			
			// first, restore the binary object from the input stream
			IStatus status = oarUtil.restoreBinaryObject(inputStream);
			
			// now extract the oar file
			if (status.getSeverity() == IStatus.OK) {
				status = oarUtil.extractOARFile();
			}
			
			// now copy the savf to QTEMP
			if (status.getSeverity() == IStatus.OK) {
				status = oarUtil.copySavfToQTEMP();
			}
			
			// restore contents of savf to target lib
			if (status.getSeverity() == IStatus.OK) {
				// the object name is determined from the name of the binaryObjectFile
				BinaryObjectMinimal bo = getBinaryObject(binaryObjectFile.getName());
				status = oarUtil.restoreSavfContents(bo.getName(), libSelector);
			}
			if (status.getSeverity() != IStatus.OK) {
				throw createFailureException(NLS.bind(Messages.LoadCmd_55, binaryObjectFile.getName()), 76, null);
			}
			
			// clean up extracted temp files
			oarUtil.cleanUpExtractedOar();
		}
		catch (TeamRepositoryException e) {
			throw wrap(e, e.getLocalizedMessage());
		}
	}

	/**
	 * Builds the 12-character record prefix: six-digit sequence number then yyMMdd date. Example:
	 * 300 gives "000300" followed by the date. US symbols keep the digits ASCII whatever the
	 * default locale.
	 */
	private String getPrefixText(int sequenceNumber, Date date) {
		StringBuffer buf = new StringBuffer();
		
		// Format sequence number
		DecimalFormat numFormat = new DecimalFormat("000000", new DecimalFormatSymbols(Locale.US)); //$NON-NLS-1$
		String seqNumString = numFormat.format(sequenceNumber);
		buf.append(seqNumString);
		
		// Format date
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.US); //$NON-NLS-1$
		String dateString = dateFormat.format(date);
		buf.append(dateString);
		
		return buf.toString();
	}
	
	/**
	 * Loads a save file: makes sure the library exists, creates the save file or clears an
	 * existing one, streams the repository bytes into it, sets its text, and returns metadata with
	 * repository and host timestamps.
	 */
	public IBMiSaveFileMetadata loadSaveFile(ITeamRepository repo, IWorkspaceHandle wsHandle, IComponentHandle coHandle, IFolderHandle iPrjHandle,
						String libSelector, IFileItemHandle saveFileHandle, IBMiLibraryMetadata library, AS400 as400, boolean clearLibs,
						IProgressMonitor monitor) throws FileSystemStatusException {
		SubMonitor progress = SubMonitor.convert(monitor, 100);
		
		IWorkspaceManager manager = SCMPlatform.getWorkspaceManager(repo);
		String libraryName = libSelector;
		// Verify that a library of the target library name already exists on the
		// IBMi host
		
		try {
			if (FileSystemIUtil.isHostLibraryExist(libSelector, as400)) {
				libraryName = FileSystemIUtil.getInstance().getLibraryName(as400, libSelector);
			} else {
				libraryName = createLibrary(libraryName, as400);
			}
		}
		catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		
		IConfiguration configuration = null;
		IWorkspaceConnection wsConn;
		try {
			wsConn = manager.getWorkspaceConnection(wsHandle, null);
			configuration = wsConn.configuration(coHandle);
		} catch (TeamRepositoryException e) {
			throw wrap(e, NLS.bind(Messages.LoadCmd_4, wsHandle));
		}
		
		IFileItem saveFile = getFileItem(saveFileHandle, configuration, manager.versionableManager(), progress.newChild(50));
		String saveFileNameWithExtension = IBMiProjectResourceNameUtil.unEscapeFileName(saveFile.getName());
		String saveFileName = getSaveFileName(saveFileNameWithExtension);
		
		IFSFileOutputStream target = null;
		IFileContent remoteContent = saveFile.getContent();
		InputStream inputStream = null;
		
	    // Example: library DEVLIB and ORDERS give /QSYS.LIB/DEVLIB.LIB/ORDERS.FILE.
	    String targetName = QSYSObjectPathName.toPath(libraryName, saveFileName, "FILE"); //$NON-NLS-1$
	    IFSFile targetFile = new IFSFile(as400, targetName);
	    
	    int CHUNKSIZE = 262144; 	        	// 256K read buffer size
	    String command = null;
		CommandCall cmd = null;
		boolean cmdRunResult = true;
		
		FileSystemIUtil.checkProgress(progress);
		try {
			String textDescription = getSaveFileTextDescription(configuration, iPrjHandle, saveFile.getName());
			textDescription = FileSystemIUtil.getInstance().massageTextDescription(textDescription);
			// Existing save files are cleared so the bytes below replace their contents.
			if (targetFile.exists()) {
				command = new StringBuilder().append("CLRSAVF FILE(").append(libraryName).append("/").append(saveFileName).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				command = new StringBuilder().append("CRTSAVF FILE(").append(libraryName).append("/").append(saveFileName).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
			}
			printMessage(NLS.bind(Messages.LoadCmd_100, command));
			cmd = new CommandCall(as400, command);
			cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				throw createFailureException(NLS.bind(Messages.LoadCmd_10, targetName), 76, null);
			}
			
			inputStream = FileSystemCore.getContentManager(repo).retrieveContentStream(saveFile, remoteContent, null);
	        target = new IFSFileOutputStream(as400, targetName, -4, false);
	        
	        byte[] buffer = new byte[CHUNKSIZE];
			// Copies in 256 KB chunks until read reports no more bytes.
			int bytesRead = inputStream.read(buffer);
			while (bytesRead > 0) {
                target.write(buffer, 0, bytesRead);
                bytesRead = inputStream.read(buffer);
			}
			// Closed before CHGSAVF and set to null so the finally block does not close it again.
			target.close();
			target = null;
			
			command = new StringBuilder().append("CHGSAVF FILE(").append(libraryName).append("/").append(saveFileName).append(") TEXT('").append(textDescription).append("')").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			printMessage(NLS.bind(Messages.LoadCmd_100, command));
			cmd = new CommandCall(as400, command);
			cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				throw createFailureException(NLS.bind(Messages.LoadCmd_10, targetName), 76, null);
			}
			
			progress.worked(50);
			// -1 when the save file has no metadata file.
			long attributeTimestamp = getSaveFilePropertyTimestamp(wsConn.configuration(coHandle), iPrjHandle, saveFile.getName());
			Attributes attributes = new Attributes(attributeTimestamp);
			// the host timestamp is read the way the metadata reader reads it
			long saveFileTimestamp = FileSystemIUtil.getHostSaveFileTimestamp(libraryName, saveFileName, as400);
			return new IBMiSaveFileMetadata(saveFileName, saveFile.getFileTimestamp().getTime(), saveFileTimestamp, saveFileTimestamp, attributes, library);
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
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				printStackTrace(e);
			}
			try {
				if (target != null)
					target.close();
			} catch (IOException e) {
				printStackTrace(e);
			}
		}
	}

	/**
	 * Returns the name the host reports for the new library, which callers cache and use in later
	 * commands.
	 */
	private String createLibrary(String libraryName, AS400 as400) throws FileSystemStatusException {
		String command = new StringBuilder().append("CRTLIB ").append(libraryName).append(" ASPDEV(*SYSTEM)").toString();  //$NON-NLS-1$ //$NON-NLS-2$
		printMessage(NLS.bind(Messages.LoadCmd_100, command));
		CommandCall cmd = new CommandCall(as400, command);
		try {
			boolean cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				throw createFailureException(NLS.bind(Messages.LoadCmd_5, libraryName), 76, null);
			}
			libraryName = FileSystemIUtil.getInstance().getLibraryName(as400, libraryName);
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
		}
		return libraryName;
	}

	/**
	 * Does nothing when the library is not on the host; a failed CLRLIB ends with code 180.
	 */
	private void clearLibrary(String libraryName, AS400 as400) throws FileSystemStatusException {
		// If the library specified doesn't exist, then simply return this method.
		boolean isLibraryExists = false;
		try {
			isLibraryExists = FileSystemIUtil.isHostLibraryExist(libraryName, as400);
		}
		catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		if (!isLibraryExists) return;
		
		String command = new StringBuilder().append("CLRLIB LIB(").append(libraryName).append(")").toString();  //$NON-NLS-1$ //$NON-NLS-2$
		printMessage(NLS.bind(Messages.LoadCmd_100, command));
		CommandCall cmd = new CommandCall(as400, command);
		try {
			boolean cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				throw createFailureException(NLS.bind(Messages.LoadCmd_60, getQSYSLibraryPath(libraryName)), 180, null);
			}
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
		}
	}
	
	/**
	 * Creates a source file from its .ibmi settings, with defaults *JOB, 112, *NO and empty text.
	 * Returns the host object's name, or null when it cannot be found after creation.
	 */
	private String createSourceFile(IWorkspaceConnection wsConn, IComponentHandle coHandle, IFolderHandle iPrjHandle, String libraryName, String sourceFileName, AS400 as400) throws FileSystemStatusException {
		try {
			// Get the ccsid, recordlength, igcdata, and text description from the source physical's
			// property data.
			SourceFileMetadataProperties properties = getSourceFileMetadataProperties(wsConn.configuration(coHandle), iPrjHandle, sourceFileName);
			// The escaped repository name was used for the .ibmi lookup; it is unescaped only for
			// the command.
			String ccsid = properties.getCcsid();
			String textDescription = properties.getTextDescription();
			textDescription = FileSystemIUtil.getInstance().massageTextDescription(textDescription);
			String recordLength = properties.getRecordLength();
			String igcData = properties.getIgcData();
			
			sourceFileName = IBMiProjectResourceNameUtil.unEscapeFileName(sourceFileName);
			
			String command = new StringBuilder()
		     						.append("CRTSRCPF FILE(") //$NON-NLS-1$
		     						.append(libraryName)
		     						.append("/") //$NON-NLS-1$
		     						.append(sourceFileName)
		     						.append(") CCSID(") //$NON-NLS-1$
		     						.append(ccsid)
		     						.append(") RCDLEN(") //$NON-NLS-1$
		     						.append(recordLength)
		     						.append(") IGCDTA(") //$NON-NLS-1$
		     						.append(igcData)
		     						.append(") TEXT('") //$NON-NLS-1$
		     						.append(textDescription)
		     						.append("')").toString(); //$NON-NLS-1$
			printMessage(NLS.bind(Messages.LoadCmd_100, command));
			CommandCall cmd = new CommandCall(as400, command);
			boolean cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				throw createFailureException(NLS.bind(Messages.LoadCmd_7, getQSYSObjectPath(libraryName, sourceFileName)), 76, null);
			}

			// Verify that a source physical of the target source physical name exists on the
			// IBMi host
			ISeriesHostObjectBasic object = FileSystemIUtil.getHostObject(libraryName, sourceFileName, "*FILE", "PF-SRC", as400); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			
			// The returned name is what loadMember caches and uses in its commands.
			return (object == null) ? null : object.getName(); 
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
		}
	}

	/**
	 * Records a source file for potential deletion from the host. The system
	 *        will try to find all members defined in the repository and if the
	 *        member is not defined in the list of members added this method
	 *        removes the member from the host
	 * @param libraryName
	 * @param sourceFileName
	 * @param as400
	 * @param sourceFile
	 * @param configuration
	 * @throws FileSystemStatusException
	 */
	private void deleteSourceFile(String libraryName, String sourceFileName, AS400 as400, IFolder sourceFile, IConfiguration configuration)
			throws FileSystemStatusException {

		// The file is only queued here; cleanup deletes it if no member remains, so members
		// written in this run keep it alive.
		IProgressMonitor monitor = new NullProgressMonitor();
		sourceFileName = IBMiProjectResourceNameUtil.unEscapeFileName(sourceFileName);

		// add the source physical file for potential deletion
		this.sourcePhysicalFileForPotentialDeletion.add(new IBMiSourcePhysicalFile(libraryName, sourceFileName, as400));

		// Each file child of the folder names a member; those written in this run are kept, the
		// others removed with RMVM.
		try {
			Map<String, IVersionableHandle> files = findAllChildrenEntry(configuration, sourceFile, monitor);
			for (String name : files.keySet()) {
				IVersionableHandle fileHandle = files.get(name);
				if (fileHandle != null && fileHandle instanceof IFileItemHandle) {
					IFileItem file = (IFileItem) configuration.fetchCompleteItem(fileHandle, monitor);

					// unescape the member name derived from the file name
					String memberName = IBMiProjectResourceNameUtil.unEscapeFileName(getMemberName(file.getName()));

					// the member filter String
					String memberFilterString = libraryName + "/" + sourceFileName + "(" + memberName + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

					// members that were not added during this load are removed from the host
					if (!membersAdded.contains(memberFilterString)) {
						// removeMember checks the library, file and member on the host again and
						// skips whatever is missing.
						removeMember(libraryName, sourceFileName, memberName, as400);
					} else {
						printMessage(Messages.LoadCmd_MemberDoesNotNeedToBeDeletedInfoMsg);
					}
				}
			}
		} catch (ItemNotFoundException e) {
		} catch (TeamRepositoryException e) {
			throw wrap(e, e.getLocalizedMessage());
		}
	}

	/**
	 * Deletes the passed source physical file from the host
	 * 
	 * @param libraryName
	 * @param sourceFileName
	 * @param as400
	 * @throws FileSystemStatusException
	 */
	private void deleteSourceFile(String libraryName, String sourceFileName, AS400 as400) throws FileSystemStatusException {
		// Subtype PF-SRC limits the existence check to source physical files.
		deleteFile(libraryName, sourceFileName, "PF-SRC", as400); //$NON-NLS-1$
	}
	
	/**
	 * Performs a DLTF command for the passed save file on the host
	 * 
	 * @param libraryName
	 * @param saveFileName
	 * @param as400
	 * @throws FileSystemStatusException
	 */
	private void deleteSaveFile(String libraryName, String saveFileName, AS400 as400) throws FileSystemStatusException {
		// Subtype SAVF limits the existence check to save files.
		deleteFile(libraryName, saveFileName, "SAVF", as400); //$NON-NLS-1$
	}


	/**
	 * Deletes the passed file on the system. The file must be of *FILE type. Its
	 * subtype must be passed as the third parameter
	 * 
	 * @param libraryName
	 * @param fileName
	 * @param subtype
	 * @param as400
	 * @throws FileSystemStatusException
	 */
	private void deleteFile(String libraryName, String fileName, String subtype, AS400 as400)
			throws FileSystemStatusException {

		// A missing library or file makes the call a no-op; a failed DLTF ends with code 181.
		boolean isLibraryExists = false;
		try {
			isLibraryExists = FileSystemIUtil.isHostLibraryExist(libraryName, as400);
		} catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}

		// We cannot delete a physical file if the library does not exist
		if (!isLibraryExists) {
			return;
		}

		// Unescape if necessary
		fileName = IBMiProjectResourceNameUtil.unEscapeFileName(fileName);

		// check if the physical file exists on the host
		boolean isFileExists = FileSystemIUtil.isHostObjectExist(libraryName, fileName, "*FILE", subtype, as400); //$NON-NLS-1$
		if (!isFileExists) {
			return;
		}

		// build the command
		String command = new StringBuilder("DLTF FILE(").append(libraryName).append("/").append(fileName).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		printMessage(NLS.bind(Messages.LoadCmd_100, command));
		
		// create the command call from the as400 object and run the command
		CommandCall cmd = new CommandCall(as400, command);
		try {
			boolean cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				// print the messages from the command call
				printMessageList(cmd);
				// create an exception and throw it
				throw createFailureException(NLS.bind("CRTCI5051E: Could not delete file \"{0}\"", (getQSYSObjectPath(libraryName, fileName))), //$NON-NLS-1$
						181, null);
			}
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
		}
	}

	/**
	 * Deletes the passed object on the system. Unsupported object types are ignored
	 * 
	 * @param libraryName
	 * @param objectName
	 * @param objectType
	 * @param objectSubtype
	 * @param as400
	 * @throws FileSystemStatusException
	 */
	private void deleteObject(String libraryName, String objectName, String objectType, String objectSubtype, AS400 as400)
			throws FileSystemStatusException {

		// Picks a delete command by object type, replaces &L with the library and &O with the
		// object, and runs it. Example: *PGM, DEVLIB and ORDERS give DLTPGM PGM(DEVLIB/ORDERS);
		// *USRPRF takes no library. Unlisted types, a missing library or a missing object return
		// without action.
		boolean isLibraryExists = false;
		try {
			isLibraryExists = FileSystemIUtil.isHostLibraryExist(libraryName, as400);
		} catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}

		// We cannot delete an object if the library does not exist
		if (!isLibraryExists) {
			return;
		}

		// Unescape if necessary
		objectName = IBMiProjectResourceNameUtil.unEscapeFileName(objectName);

		// check if the object exists on the host
		boolean isObjectExists = FileSystemIUtil.isHostObjectExist(libraryName, objectName, objectType, objectSubtype, as400);
		if (!isObjectExists) {
			return;
		}

		String deleteCommand = null;
		if(objectType.equals("*FILE")) { //$NON-NLS-1$
			deleteCommand = "DLTF FILE(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*LIB")) { //$NON-NLS-1$
			deleteCommand = "DLTLIB LIB(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*DTAARA")) { //$NON-NLS-1$
			deleteCommand = "DLTDTAARA DTAARA(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*USRQ")) { //$NON-NLS-1$
			deleteCommand = "DLTUSRQ USRQ(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*USRSPC")) { //$NON-NLS-1$
			deleteCommand = "DLTUSRSPC USRSPC(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*OUTQ")) { //$NON-NLS-1$
			deleteCommand = "DLTOUTQ OUTQ(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*PGM")) { //$NON-NLS-1$
			deleteCommand = "DLTPGM PGM(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CMD")) { //$NON-NLS-1$
			deleteCommand = "DLTCMD CMD(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*DTAQ")) { //$NON-NLS-1$
			deleteCommand = "DLTDTAQ DTAQ(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*JOBD")) { //$NON-NLS-1$
			deleteCommand = "DLTJOBD JOBD(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*JOBQ")) { //$NON-NLS-1$
			deleteCommand = "DLTJOBQ JOBQ(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*SRVPGM")) { //$NON-NLS-1$
			deleteCommand = "DLTSRVPGM SRVPGM(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*MENU")) { //$NON-NLS-1$
			deleteCommand = "DLTMNU MENU(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*MODULE")) { //$NON-NLS-1$
			deleteCommand = "DLTMOD MODULE(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*PNLGRP")) { //$NON-NLS-1$
			deleteCommand = "DLTPNLGRP PNLGRP(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*MSGF")) { //$NON-NLS-1$
			deleteCommand = "DLTMSGF MSGF(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*MSGQ")) { //$NON-NLS-1$
			deleteCommand = "DLTMSGQ MSGQ(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*SBSD")) { //$NON-NLS-1$
			deleteCommand = "DLTSBSD SBSD(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*QRYDFN")) { //$NON-NLS-1$
			deleteCommand = "DLTQRY QRY(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*QMFORM")) { //$NON-NLS-1$
			deleteCommand = "DLTQMFORM QMFORM(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*QMQRY")) { //$NON-NLS-1$
			deleteCommand = "DLTQMQRY QMQRY(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*ALRTBL")) { //$NON-NLS-1$
			deleteCommand = "DLTALRTBL ALRTBL(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*BNDDIR")) { //$NON-NLS-1$
			deleteCommand = "DLTBNDDIR BNDDIR(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CLS")) { //$NON-NLS-1$
			deleteCommand = "DLTCLS CLS(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CRQD")) { //$NON-NLS-1$
			deleteCommand = "DLTCRQD CRQD(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CSI")) { //$NON-NLS-1$
			deleteCommand = "DLTCSI CSI(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*EDTD")) { //$NON-NLS-1$
			deleteCommand = "DLTEDTD EDTD(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*FCT")) { //$NON-NLS-1$
			deleteCommand = "DLTFCT FCT(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*FNTRSC")) { //$NON-NLS-1$
			deleteCommand = "DLTFNTRSC FNTRSC(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*FNTTBL")) { //$NON-NLS-1$
			deleteCommand = "DLTFNTTBL FNTTBL(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*FORMDF")) { //$NON-NLS-1$
			deleteCommand = "DLTFORMDF FORMDF(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*FTR")) { //$NON-NLS-1$
			deleteCommand = "DLTFTR FILTER(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*GSS")) { //$NON-NLS-1$
			deleteCommand = "DLTGSS GSS(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*JRN")) { //$NON-NLS-1$
			deleteCommand = "DLTJRN JRN(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*JRNRCV")) { //$NON-NLS-1$
			deleteCommand = "DLTJRNRCV JRNRCV(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*OVL")) { //$NON-NLS-1$
			deleteCommand = "DLTOVL OVL(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*PAGDFN")) { //$NON-NLS-1$
			deleteCommand = "DLTPAGDFN PAGDFN(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*PAGSEG")) { //$NON-NLS-1$
			deleteCommand = "DLTPAGSEG PAGSEG(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*PDG")) { //$NON-NLS-1$
			deleteCommand = "DLTPDG PDG(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*PSFCFG")) { //$NON-NLS-1$
			deleteCommand = "DLTPSFCFG PSFCFG(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*SCHIDX")) { //$NON-NLS-1$
			deleteCommand = "DLTSCHIDX SCHIDX(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*SPADCT")) { //$NON-NLS-1$
			deleteCommand = "DLTSPADCT SPADCT(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*SQLPKG")) { //$NON-NLS-1$
			deleteCommand = "DLTSQLPKG SQLPKG(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*SSND")) { //$NON-NLS-1$
			deleteCommand = "DLTSSND SSND(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*TBL")) { //$NON-NLS-1$
			deleteCommand = "DLTTBL TBL(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*USRIDX")) { //$NON-NLS-1$
			deleteCommand = "DLTUSRIDX USRIDX(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*WSCST")) { //$NON-NLS-1$
			deleteCommand = "DLTWSCST WSCST(&L/&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*AUTL")) { //$NON-NLS-1$
			deleteCommand = "DLTAUTL AUTL(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CFGL")) { //$NON-NLS-1$
			deleteCommand = "DLTCFGL CFGL(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CNNL")) { //$NON-NLS-1$
			deleteCommand = "DLTCNNL CNNL(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*COSD")) { //$NON-NLS-1$
			deleteCommand = "DLTCOSD COSD(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CSPMAP")) { //$NON-NLS-1$
			deleteCommand = "DLTCSPMAP CSPMAP(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*CTLD")) { //$NON-NLS-1$
			deleteCommand = "DLTCTLD CTLD(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*DEVD")) { //$NON-NLS-1$
			deleteCommand = "DLTDEVD DEVD(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*DTADCT")) { //$NON-NLS-1$
			deleteCommand = "DLTDTADCT DTADCT(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*IPXD")) { //$NON-NLS-1$
			deleteCommand = "DLTIPXD IPXD(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*LIND")) { //$NON-NLS-1$
			deleteCommand = "DLTLIND LIND(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*LOCALE")) { //$NON-NLS-1$
			deleteCommand = "DLTLOCALE LOCALE(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*MODD")) { //$NON-NLS-1$
			deleteCommand = "DLTMODD MODD(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*NTBD")) { //$NON-NLS-1$
			deleteCommand = "DLTNTBD NTBD(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*NWID")) { //$NON-NLS-1$
			deleteCommand = "DLTNWID NWID(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*NWSD")) { //$NON-NLS-1$
			deleteCommand = "DLTNWSD NWSD(&O)"; //$NON-NLS-1$
		} else if(objectType.equals("*USRPRF")) { //$NON-NLS-1$
			deleteCommand = "DLTUSRPRF USRPRF(&O)"; //$NON-NLS-1$
		} else {
			// leave the type and return
			return;
		}

		if (deleteCommand != null) {
			// perform library replacement if that is the case
			int idx = deleteCommand.indexOf("&L"); //$NON-NLS-1$
			// Only the first &L and &O are replaced; each template holds at most one of each.
			if (idx != -1) {
				deleteCommand = new StringBuilder(deleteCommand.substring(0, idx)).append(libraryName).append(deleteCommand.substring(idx + 2, deleteCommand.length())).toString();
			}

			// perform object replacement
			idx = deleteCommand.indexOf("&O"); //$NON-NLS-1$
			if (idx != -1) {
				deleteCommand = new StringBuilder(deleteCommand.substring(0, idx)).append(objectName).append(deleteCommand.substring(idx + 2, deleteCommand.length())).toString();
			}

			printMessage(NLS.bind(Messages.LoadCmd_100, deleteCommand));
			
			// create the command call from the as400 object and run the command
			CommandCall cmd = new CommandCall(as400, deleteCommand);
			try {
				boolean cmdRunResult = cmd.run();
				if (!cmdRunResult) {
					// print the messages from the command call
					printMessageList(cmd);
					// create an exception and throw it
					throw createFailureException(NLS.bind("CRTCI5052E: Could not delete object \"{0}\"", (getQSYSObjectPath(libraryName, objectName))), //$NON-NLS-1$
							181, null);
				}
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
			}
		}
	}

	/**
	 * Removes the passed member from the host
	 * @param libraryName
	 * @param sourceFileName
	 * @param memberName
	 * @param as400
	 * @throws FileSystemStatusException
	 */
	private void removeMember(String libraryName, String sourceFileName, String memberName, AS400 as400)
			throws FileSystemStatusException {

		// No-op when the library, source file or member is missing; a failed RMVM ends with code
		// 182.
		boolean isLibraryExists = false;
		try {
			isLibraryExists = FileSystemIUtil.isHostLibraryExist(libraryName, as400);
		} catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}

		// We cannot remove a member if the library does not exists
		if (!isLibraryExists) {
			return;
		}

		// If the source file name is not unescaped yet process now
		sourceFileName = IBMiProjectResourceNameUtil.unEscapeFileName(sourceFileName);

		// check if this is a valid source file
		boolean isSourceFileExists = FileSystemIUtil.isHostObjectExist(libraryName, sourceFileName, "*FILE", "PF-SRC", as400); //$NON-NLS-1$ //$NON-NLS-2$
		if (!isSourceFileExists) {
			return;
		}

		// If the member name is not unescaped yet do it now
		memberName = IBMiProjectResourceNameUtil.unEscapeFileName(memberName);

		boolean isSourceMemberExists = false;
		try {
			isSourceMemberExists = FileSystemIUtil.isHostMemberExist(libraryName, sourceFileName, memberName, as400);
		} catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		if (!isSourceMemberExists) {
			return;
		}

		// build the command
		String command = new StringBuilder("RMVM FILE(").append(libraryName).append("/").append(sourceFileName).append(") MBR(").append(memberName).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		// Example: RMVM FILE(DEVLIB/QRPGLESRC) MBR(PGM1).
		printMessage(NLS.bind(Messages.LoadCmd_100, command));
		
		// create the command call from the as400 object and run the command
		CommandCall cmd = new CommandCall(as400, command);
		try {
			boolean cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				// print the messages from the command call
				printMessageList(cmd);
				// create an exception and throw it
				throw createFailureException(NLS.bind(Messages.LoadCmd_62, getQSYSMemberPath(libraryName, sourceFileName, memberName)), 182, null);
			}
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
		}
		// the source file's metadata records its host timestamp after the removal
		if (!skipMetaDataWriting) {
			// The removal changed the source file, so its recorded host timestamp is refreshed.
			try {
				IBMiHelperFactory.instance().getIFSMetadataWriter(as400).saveSourceFileTimestamp(libraryName, sourceFileName,
					FileSystemIUtil.getHostSourceFileTimestamp(libraryName, sourceFileName, as400), null);
			} catch (Exception e) {
				throw createFailureException(e.getLocalizedMessage(), 3, e);
			}
		}
	}

	private void renameSourceFile(String libraryName,
								  String oldSourceFileName,
								  String newSourceFileName,
								  AS400 as400) throws FileSystemStatusException {
		renameObject(libraryName, oldSourceFileName, newSourceFileName, "*FILE", "PF-SRC", as400); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void renameSaveFile(String libraryName,
			  					String oldSaveFileName,
			  					String newSaveFileName,
			  					AS400 as400) throws FileSystemStatusException {
		renameObject(libraryName, oldSaveFileName, newSaveFileName, "*FILE", "SAVF", as400); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * No-op when the library or old object is missing or the new name is already taken; a failed
	 * RNMOBJ ends with code 184. Example: RNMOBJ OBJ(DEVLIB/QRPGLESRC) OBJTYPE(*FILE)
	 * NEWOBJ(QRPGSRC).
	 */
	private void renameObject(String libraryName,
							  String oldObjectName,
							  String newObjectName,
							  String type,
							  String subtype,
							  AS400 as400) throws FileSystemStatusException {

		//If the library file not exists, do nothing
		boolean isLibraryExists = false;
		try {
			isLibraryExists = FileSystemIUtil.isHostLibraryExist(libraryName, as400);
		}
		catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		if (!isLibraryExists) {
			return;
		}

		//If the old object does not exist, do nothing
		oldObjectName = IBMiProjectResourceNameUtil.unEscapeFileName(oldObjectName);
		boolean isOldObjectExists = FileSystemIUtil.isHostObjectExist(libraryName, oldObjectName, type, subtype, as400);			
		if (!isOldObjectExists) {
			return;
		}
		
		//If the new object already exists, do nothing
		newObjectName = IBMiProjectResourceNameUtil.unEscapeFileName(newObjectName);
		boolean isNewObjectExists = FileSystemIUtil.isHostObjectExist(libraryName, newObjectName, type, subtype, as400);
		if (isNewObjectExists) {
			return;
		}

		String command = new StringBuilder("RNMOBJ OBJ(") //$NON-NLS-1$
											   .append(libraryName)
											   .append("/") //$NON-NLS-1$
											   .append(oldObjectName)
											   .append(") OBJTYPE(") //$NON-NLS-1$
											   .append(type)
											   .append(") NEWOBJ(") //$NON-NLS-1$
											   .append(newObjectName)
											   .append(")") //$NON-NLS-1$
											   .toString();
		
		printMessage(NLS.bind(Messages.LoadCmd_100, command));		
		CommandCall cmd = new CommandCall(as400, command);
		try {
			boolean cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				throw createFailureException(NLS.bind("CRTCI5040E: Could not rename object \"{0}\"", getQSYSObjectPath(libraryName, oldObjectName)), 184, null);
			}
		} 
		catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		} 
		catch (AS400SecurityException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 52, e);
		} 
		catch (InterruptedException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 53, e);
		} 
		catch (ErrorCompletingRequestException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
	}

	/**
	 * Returns true when the caller should reload the member under its new name: when the new
	 * member already exists, the old one being removed unless written this run, or when the old
	 * one was written this run. Returns false after RNMM or when the library, source file or old
	 * member is missing.
	 */
	private boolean renameMember(String libraryName,
								 String sourceFileName,
								 String oldMemberName,
								 String newMemberName,
								 AS400 as400) throws FileSystemStatusException {
		
		//If the library file not exists, do nothing
		boolean isLibraryExists = false;
		try {
			isLibraryExists = FileSystemIUtil.isHostLibraryExist(libraryName, as400);
		}
		catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		if (!isLibraryExists) {
			return false;
		}

		//If the source file does not exist, do nothing
		sourceFileName = IBMiProjectResourceNameUtil.unEscapeFileName(sourceFileName);
		boolean isSourceFileExists = FileSystemIUtil.isHostObjectExist(libraryName, sourceFileName, "*FILE", "PF-SRC", as400); //$NON-NLS-1$ //$NON-NLS-2$
		if (!isSourceFileExists) {
			return false;
		}

		//If the old source member does not exist, do nothing
		oldMemberName = IBMiProjectResourceNameUtil.unEscapeFileName(oldMemberName);
		boolean isOldSourceMemberExists = false;
		try {
			isOldSourceMemberExists = FileSystemIUtil.isHostMemberExist(libraryName, sourceFileName, oldMemberName, as400);
		}
		catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		if (!isOldSourceMemberExists) {
			return false;
		}

		//If the new source member already exists, delete the old source member only
		newMemberName = IBMiProjectResourceNameUtil.unEscapeFileName(newMemberName);
		boolean isNewSourceMemberExists = false;
		try {
			isNewSourceMemberExists = FileSystemIUtil.isHostMemberExist(libraryName, sourceFileName, newMemberName, as400);
		}
		catch (Exception e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		String oldMemberFilterString = new StringBuilder(String.valueOf(libraryName)).append("/").append(sourceFileName).append("(").append(oldMemberName).append(")").toString();//$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$
		String newMemberFilterString = new StringBuilder(String.valueOf(libraryName)).append("/").append(sourceFileName).append("(").append(newMemberName).append(")").toString();//$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$
		// The new name is recorded as added so that later removals in this run keep it.
		if (isNewSourceMemberExists) {
			if (!membersAdded.contains(oldMemberFilterString)) {
				removeMember(libraryName, sourceFileName, oldMemberName, as400);	
				membersAdded.add(newMemberFilterString);
			}			
			return true;
		}
		// A member written this run is not renamed on the host; the caller reloads it under the
		// new name.
		if (membersAdded.contains(oldMemberFilterString)) {
			return true;
		}

		// Example: RNMM FILE(DEVLIB/QRPGLESRC) MBR(PGM1) NEWMBR(PGM2).
		String command = new StringBuilder("RNMM FILE(") //$NON-NLS-1$
											   .append(libraryName)
											   .append("/") //$NON-NLS-1$
											   .append(sourceFileName)
											   .append(") MBR(") //$NON-NLS-1$
											   .append(oldMemberName)
											   .append(") NEWMBR(") //$NON-NLS-1$
											   .append(newMemberName)
											   .append(")") //$NON-NLS-1$
											   .toString();
		
		printMessage(NLS.bind(Messages.LoadCmd_100, command));
		
		CommandCall cmd = new CommandCall(as400, command);
		try {
			boolean cmdRunResult = cmd.run();
			if (!cmdRunResult) {
				printMessageList(cmd);
				throw createFailureException(NLS.bind(Messages.LoadCmd_65, getQSYSMemberPath(libraryName, sourceFileName, oldMemberName)), 185, null);
			} 
		} 
		catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		} 
		catch (AS400SecurityException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 52, e);
		} 
		catch (InterruptedException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 53, e);
		} 
		catch (ErrorCompletingRequestException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 54, e);
		}
		return false;
	}
	
	/**
	 * Finds project/.ibmi/<source file>/.properties through the two handle caches; a missing .ibmi
	 * or subfolder gives null and is cached as null.
	 */
	private IFileItemHandle getSourcePhysicalFileMetadataFile(IConfiguration configuration, IFolderHandle prjHandle, String sourcePhysicalFileName) throws TeamRepositoryException, ItemNotFoundException {
		
		IFolderHandle ibmiFolderHandle = null;
		if (ibmiFolderByProject.containsKey(prjHandle)) {
			ibmiFolderHandle = ibmiFolderByProject.get(prjHandle);
		}
		else {
			ibmiFolderHandle = (IFolderHandle)findChildEntry(configuration, prjHandle, ".ibmi"); //$NON-NLS-1$
			ibmiFolderByProject.put(prjHandle, ibmiFolderHandle);
		}		
		if (ibmiFolderHandle == null) {
			return null;
		}

		IFolderHandle psFolderHandle = null;
		if (ibmiFolderBySourcePhysicalFile.containsKey(ibmiFolderHandle)) {
			HashMap<String, IFolderHandle> folders = ibmiFolderBySourcePhysicalFile.get(ibmiFolderHandle);
			if (folders.containsKey(sourcePhysicalFileName)) {
				psFolderHandle = folders.get(sourcePhysicalFileName);
			}
			else {
				psFolderHandle = (IFolderHandle)findChildEntry(configuration, ibmiFolderHandle, sourcePhysicalFileName);
				folders.put(sourcePhysicalFileName, psFolderHandle);
			}
		}
		else {
			psFolderHandle = (IFolderHandle)findChildEntry(configuration, ibmiFolderHandle, sourcePhysicalFileName);
			HashMap<String, IFolderHandle> folders = new HashMap<>();
			folders.put(sourcePhysicalFileName, psFolderHandle);
			ibmiFolderBySourcePhysicalFile.put(ibmiFolderHandle, folders);
		}
		if (psFolderHandle == null) {
			return null;
		}			
		
		return (IFileItemHandle)findChildEntry(configuration, psFolderHandle, ".properties"); //$NON-NLS-1$
	}
	
	/**
	 * Same walk as for the source file, then looks for <member file>.properties, for example
	 * PGM1.RPGLE.properties.
	 */
	private IFileItemHandle getMemberMetadataFile(IConfiguration configuration, IFolderHandle prjHandle, String sourcePhysicalFileName, String memberName) throws TeamRepositoryException, ItemNotFoundException {
		
		IFolderHandle ibmiFolderHandle = null;
		if (ibmiFolderByProject.containsKey(prjHandle)) {
			ibmiFolderHandle = ibmiFolderByProject.get(prjHandle);
		}
		else {
			ibmiFolderHandle = (IFolderHandle)findChildEntry(configuration, prjHandle, ".ibmi"); //$NON-NLS-1$
			ibmiFolderByProject.put(prjHandle, ibmiFolderHandle);
		}
		if (ibmiFolderHandle == null) {
			return null;
		}

		IFolderHandle psFolderHandle = null;
		if (ibmiFolderBySourcePhysicalFile.containsKey(ibmiFolderHandle)) {
			HashMap<String, IFolderHandle> folders = ibmiFolderBySourcePhysicalFile.get(ibmiFolderHandle);
			if (folders.containsKey(sourcePhysicalFileName)) {
				psFolderHandle = folders.get(sourcePhysicalFileName);
			}
			else {
				psFolderHandle = (IFolderHandle)findChildEntry(configuration, ibmiFolderHandle, sourcePhysicalFileName);
				folders.put(sourcePhysicalFileName, psFolderHandle);
			}
		}
		else {
			psFolderHandle = (IFolderHandle)findChildEntry(configuration, ibmiFolderHandle, sourcePhysicalFileName);
			HashMap<String, IFolderHandle> folders = new HashMap<>();
			folders.put(sourcePhysicalFileName, psFolderHandle);
			ibmiFolderBySourcePhysicalFile.put(ibmiFolderHandle, folders);
		}
		if (psFolderHandle == null) {
			return null;
		}	
		
		return (IFileItemHandle)findChildEntry(configuration, psFolderHandle, new StringBuilder(String.valueOf(memberName)).append(".properties").toString()); //$NON-NLS-1$
	}
	
	/**
	 * Save file metadata sits directly in .ibmi as <save file>.properties.
	 */
	private IFileItemHandle getSaveFileMetadataFile(IConfiguration configuration, IFolderHandle prjHandle, String saveFileName) throws TeamRepositoryException, ItemNotFoundException {
		
		IFolderHandle ibmiFolderHandle = null;
		if (ibmiFolderByProject.containsKey(prjHandle)) {
			ibmiFolderHandle = ibmiFolderByProject.get(prjHandle);
		}
		else {
			ibmiFolderHandle = (IFolderHandle)findChildEntry(configuration, prjHandle, ".ibmi"); //$NON-NLS-1$
			ibmiFolderByProject.put(prjHandle, ibmiFolderHandle);
		}		
		if (ibmiFolderHandle == null) {
			return null;
		}		
		return (IFileItemHandle)findChildEntry(configuration, ibmiFolderHandle, new StringBuilder(String.valueOf(saveFileName)).append(".properties").toString()); //$NON-NLS-1$
	}
		
	/**
	 * The caller must close the returned stream.
	 */
	private InputStream getInputStream(IConfiguration configuration, IFileItemHandle fileHandle) throws FileSystemStatusException {
		IFileItem file = null;
		try {
			file = (IFileItem) configuration.fetchCompleteItem(fileHandle, null);
			IFileContent content = file.getContent();
			return FileSystemCore.getContentManager(configuration.teamRepository()).retrieveContentStream(file, content, null);
		} catch (TeamRepositoryException e) {
			throw wrap(e, e.getLocalizedMessage());
		}
	}
	
	private String getCCSID(IConfiguration configuration,
							IFolderHandle prjHandle,
							String sourcePhysicalFileName) throws TeamRepositoryException, ItemNotFoundException, FileSystemStatusException {

		Properties properties = new Properties();
		IFileItemHandle metadaFileHandle = getSourcePhysicalFileMetadataFile(configuration, prjHandle, sourcePhysicalFileName);
		if (metadaFileHandle == null) {
			// *JOB when there is no metadata file or no CCSID key.
			return "*JOB"; //$NON-NLS-1$
		}
		InputStream inputStream = getInputStream(configuration, metadaFileHandle);
		try {
			properties.load(inputStream);
			String ccsid = properties.getProperty(IIBMiPropertyKeyConstants.KEY_CCSID.toString(), "*JOB"); //$NON-NLS-1$
			return ccsid;
		} catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		}
		finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				printStackTrace(e);
				throw createFailureException(e.getLocalizedMessage(), 51, e);
			}			
		}
	}
	
	private String getRecordLength(IConfiguration configuration,
								   IFolderHandle prjHandle,
								   String sourcePhysicalFileName) throws TeamRepositoryException, ItemNotFoundException, FileSystemStatusException {
		
		Properties properties = new Properties();
		IFileItemHandle metadaFileHandle = getSourcePhysicalFileMetadataFile(configuration, prjHandle, sourcePhysicalFileName);
		if (metadaFileHandle == null) {
			// 112 when there is no metadata file or no record length key.
			return "112"; //$NON-NLS-1$
		}
		InputStream inputStream = getInputStream(configuration, metadaFileHandle);
		try {
			properties.load(inputStream);
			String recordLength = properties.getProperty(IIBMiPropertyKeyConstants.KEY_RECORD_LENGTH.toString(), "112"); //$NON-NLS-1$
			return recordLength;
		} catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		}
		finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				printStackTrace(e);
				throw createFailureException(e.getLocalizedMessage(), 51, e);
			}			
		}
	}

	private String getIGCData(IConfiguration 	configuration,
							  IFolderHandle 	prjHandle,
							  String 			sourcePhysicalFileName) throws TeamRepositoryException, ItemNotFoundException, FileSystemStatusException {
		
		Properties properties = new Properties();
		IFileItemHandle metadaFileHandle = getSourcePhysicalFileMetadataFile(configuration, prjHandle, sourcePhysicalFileName);
		if (metadaFileHandle == null) {
			return "*NO"; //$NON-NLS-1$
		}		
		InputStream inputStream = getInputStream(configuration, metadaFileHandle);
		try {
			properties.load(inputStream);
			String igcData = properties.getProperty(IIBMiPropertyKeyConstants.KEY_DBCS.toString(), "false"); //$NON-NLS-1$
			// Boolean.valueOf ignores case, so "TRUE" gives *YES; any other value gives *NO.
			boolean igcDataFlag = Boolean.valueOf(igcData).booleanValue();
			if (!igcDataFlag) {
				return "*NO"; //$NON-NLS-1$
			}
			return "*YES"; //$NON-NLS-1$
		} catch (IOException e) {
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		}
		finally {
			try {				
				inputStream.close();
			} catch (IOException e) {
				printStackTrace(e);
				throw createFailureException(e.getLocalizedMessage(), 51, e);
			}			
		}
	}

    /**
     * Reads all settings with one fetch, using the same defaults as the single getters, and keeps
     * the metadata file's timestamp, or -1 without one.
     */
    private SourceFileMetadataProperties getSourceFileMetadataProperties(IConfiguration configuration, IFolderHandle prjHandle, String sourcePhysicalFileName) throws TeamRepositoryException, ItemNotFoundException, FileSystemStatusException {
    	// init default values
    	String ccsid = "*JOB"; //$NON-NLS-1$
    	String recordLength = "112"; //$NON-NLS-1$
    	String textDescription = ""; //$NON-NLS-1$
    	String igcData = "*NO"; //$NON-NLS-1$
    	long timestamp = -1;
    	Properties properties = new Properties();
        IFileItemHandle metadaFileHandle = getSourcePhysicalFileMetadataFile(configuration, prjHandle, sourcePhysicalFileName);
        if(metadaFileHandle != null) {
        	IFileItem file = null;
        	InputStream inputStream;
        	try{
				file = (IFileItem) configuration.fetchCompleteItem(metadaFileHandle, null);
				IFileContent content = file.getContent();
				inputStream = FileSystemCore.getContentManager(configuration.teamRepository()).retrieveContentStream(file, content, null);
	        }catch (TeamRepositoryException e) {
	        	throw wrap(e, e.getLocalizedMessage());
	        }
	        try {
				properties.load(inputStream);
				ccsid = properties.getProperty(IIBMiPropertyKeyConstants.KEY_CCSID.toString(), "*JOB"); //$NON-NLS-1$
				recordLength = properties.getProperty(IIBMiPropertyKeyConstants.KEY_RECORD_LENGTH.toString(), "112"); //$NON-NLS-1$
				textDescription = properties.getProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), ""); //$NON-NLS-1$
				igcData = properties.getProperty(IIBMiPropertyKeyConstants.KEY_DBCS.toString(), "false"); //$NON-NLS-1$
				boolean igcDataFlag =  Boolean.valueOf(igcData);
				if(!igcDataFlag){
					igcData = "*NO"; //$NON-NLS-1$
				}else{
					igcData = "*YES"; //$NON-NLS-1$
				}
				timestamp = file.getFileTimestamp().getTime();
	        } catch (IOException e) {
	        	printStackTrace(e);
	            throw createFailureException(e.getLocalizedMessage(), 51, e);
	        }finally{
		        try {
					inputStream.close();
				} catch (IOException e) {
					printStackTrace(e);
		            throw createFailureException(e.getLocalizedMessage(), 51, e);
				}
	        }
        }
		return new SourceFileMetadataProperties(ccsid, recordLength, textDescription, igcData, timestamp);

	}



	/**
	 * Empty text when there is no metadata file or key.
	 */
	private String getTextDescription(IConfiguration configuration, IFolderHandle prjHandle, String sourcePhysicalFileName) throws TeamRepositoryException, ItemNotFoundException, FileSystemStatusException {
    	Properties properties = new Properties();
        IFileItemHandle metadaFileHandle = getSourcePhysicalFileMetadataFile(configuration, prjHandle, sourcePhysicalFileName);
        if(metadaFileHandle == null){
        	return ""; //$NON-NLS-1$
        }
       InputStream inputStream = getInputStream(configuration, metadaFileHandle);
       try {
    	   properties.load(inputStream);
    	   String textDescription = properties.getProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), ""); //$NON-NLS-1$
    	   return textDescription;
       }catch (IOException e) {
           printStackTrace(e);
           throw createFailureException(e.getLocalizedMessage(), 51, e);
       }finally{
    	   try {
			   inputStream.close();
		   } catch (IOException e) {
			   printStackTrace(e);
			   throw createFailureException(e.getLocalizedMessage(), 51, e);
		   }
       }
    }

    /**
     * Member variant of the text lookup, found by member file name.
     */
    private String getTextDescription(IConfiguration configuration, IFolderHandle prjHandle, String sourcePhysicalFileName, String memberName) throws TeamRepositoryException, ItemNotFoundException, FileSystemStatusException {
    	Properties properties = new Properties();
        IFileItemHandle metadaFileHandle = getMemberMetadataFile(configuration, prjHandle, sourcePhysicalFileName, memberName);
        if(metadaFileHandle == null){
           	return ""; //$NON-NLS-1$
        }
       InputStream inputStream = getInputStream(configuration, metadaFileHandle);
       try {
    	   properties.load(inputStream);
    	   String textDescription = properties.getProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), ""); //$NON-NLS-1$
    	   return textDescription;
       }catch (IOException e) {
           printStackTrace(e);
           throw createFailureException(e.getLocalizedMessage(), 51, e);
       }finally{
    	   try {
			   inputStream.close();
		   } catch (IOException e) {
			   printStackTrace(e);
			   throw createFailureException(e.getLocalizedMessage(), 51, e);
		   }
       }
    }

    /**
     * Save file variant, read from .ibmi/<save file>.properties.
     */
    private String getSaveFileTextDescription(IConfiguration configuration, IFolderHandle prjHandle, String saveFileName) throws TeamRepositoryException, ItemNotFoundException, FileSystemStatusException {
    	Properties properties = new Properties();
        IFileItemHandle metadaFileHandle = getSaveFileMetadataFile(configuration, prjHandle, saveFileName);
        if(metadaFileHandle == null){
           	return ""; //$NON-NLS-1$
        }
       InputStream inputStream = getInputStream(configuration, metadaFileHandle);
       try {
    	   properties.load(inputStream);
    	   String textDescription = properties.getProperty(IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(), ""); //$NON-NLS-1$
    	   return textDescription;
       }catch (IOException e) {
           printStackTrace(e);
           throw createFailureException(e.getLocalizedMessage(), 51, e);
       }finally{
    	   try {
			   inputStream.close();
		   } catch (IOException e) {
			   printStackTrace(e);
			   throw createFailureException(e.getLocalizedMessage(), 51, e);
		   }
       }
    }

	/**
	 * Chooses the CCSID for converting member text: the user profile of the host server job first,
	 * QCCSID if that is negative, then the source file's CCSID, then the job's CCSID; the result
	 * goes through getMappedCcsid. Any failure ends with code 113.
	 */
	public int getEditingCCSID(String libraryName, String sourceFileName, AS400 as400) throws FileSystemStatusException {
    	try{
    		ProgramCall pgm = new ProgramCall(as400);
    		Job job = pgm.getServerJob();

    		//get the ccsid of the user profile
    		User user = new User(as400, (String)job.getValue(305));
    		// User profile named by an attribute of the server job that ProgramCall uses.
    		int ccsid = user.getCCSID();

    		//check the ccsid of this user profile
    		if(ccsid < 0){
    			SystemValue qccsid = new SystemValue(as400, "QCCSID"); //$NON-NLS-1$
    			ccsid = ((Integer)qccsid.getValue()).intValue();
    		}

    		// no usable CCSID yet: fall back to the source file's CCSID, then to the job's
    		if(ccsid == 65535 || ccsid == -1 || ccsid == 0){
    			// Values 65535, -1 and 0 count as unusable and move on to the next source.
    			ISeriesRetrieveDatabaseFileDescription api = new ISeriesRetrieveDatabaseFileDescription(as400);
				ccsid = api.retrieveFileCCSID(libraryName, sourceFileName);
    		if(ccsid == 65535 || ccsid == -1 || ccsid == 0){
    				//get ccsid of current job
    				ccsid = job.getCodedCharacterSetID();
    			}
    		}

    		return getMappedCcsid(ccsid);

    	}catch (Exception e) {
			throw createFailureException(e.getMessage(), 113, e);
		}
    }


	/**
	 * Example: mapping "37:1140,500:1148" turns 500 into 1148 and leaves 273 unchanged. The first
	 * match wins, and the warning is printed on each call with a non-blank mapping.
	 */
	public int getMappedCcsid(int ccsid){
		int result = ccsid;
		if(this.ccsidMapping != null && this.ccsidMapping.trim().length() > 0){
			printMessage("Although CCSID mapping is provided, the usage of it is strongly discouraged!"); //$NON-NLS-1$
			String[] entries = this.ccsidMapping.split(",");
			if(entries != null){
				for(String entry : entries){
					// Entries without exactly one colon are skipped. A non-number, such as " 500"
					// with a leading space, prints an error and the search continues.
					String[] thisMap = entry.split(":");
					if(thisMap != null && thisMap.length == 2){
						try {
							int sourceCCSID = Integer.parseInt(thisMap[0]);
							if(sourceCCSID == ccsid){
								result = Integer.parseInt(thisMap[1]);
								return result;
							}
						} catch (NumberFormatException e) {
							printMessage("Error when mapping CCSIDs.");
							printStackTrace(e);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * -1 when the source file has no metadata file.
	 */
	private long getPhysicalFilePropertyTimestamp(IConfiguration configuration, IFolderHandle prjHandle, String sourcePhysicalFileName) throws TeamRepositoryException, FileSystemStatusException{
	  	IFileItemHandle metadaFileHandle = getSourcePhysicalFileMetadataFile(configuration, prjHandle, sourcePhysicalFileName);
		if(metadaFileHandle != null){
			IFileItem file = (IFileItem) configuration.fetchCompleteItem(metadaFileHandle, null);
			if(file != null){
				return file.getFileTimestamp().getTime();
			}
		}
		return -1;
	}

	/**
	 * -1 when the member has no metadata file.
	 */
	private long getMemberPropertyTimestamp(IConfiguration configuration, IFolderHandle prjHandle, String sourcePhysicalFileName, String memberName) throws TeamRepositoryException, FileSystemStatusException{
		IFileItemHandle metadaFileHandle = getMemberMetadataFile(configuration, prjHandle, sourcePhysicalFileName, memberName);
		if(metadaFileHandle != null){
			IFileItem file = (IFileItem) configuration.fetchCompleteItem(metadaFileHandle, null);
			if(file != null){
				return file.getFileTimestamp().getTime();
			}
		}
		return -1;
	}

	/**
	 * -1 when the save file has no metadata file.
	 */
	private long getSaveFilePropertyTimestamp(IConfiguration configuration, IFolderHandle prjHandle, String saveFileName) throws TeamRepositoryException, FileSystemStatusException{
	  	IFileItemHandle metadaFileHandle = getSaveFileMetadataFile(configuration, prjHandle, saveFileName);
		if(metadaFileHandle != null){
			IFileItem file = (IFileItem) configuration.fetchCompleteItem(metadaFileHandle, null);
			if(file != null){
				return file.getFileTimestamp().getTime();
			}
		}
		return -1;
	}

	/**
	 * Prefixes the current time via Messages.LogPrefix; goes to the writer when set and to
	 * standard output in every case.
	 */
	private void printMessage(String msg){
		if(writer != null){
			writer.println(formatMessage(msg));
			writer.flush();
		}
		System.out.println(formatMessage(msg));
		System.out.flush();
	}

	private String formatMessage(String message) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //$NON-NLS-1$
		String timestamp = dateFormat.format(new Date(System.currentTimeMillis()));
		return NLS.bind(Messages.LogPrefix, timestamp, message);
	}

	private void printStackTrace(Throwable e) {
		if(writer != null){
			e.printStackTrace(writer);
		}
		e.printStackTrace();
	}

	/**
	 * Replaces errorMessages with the host messages of this failed command, so getErrorMessages
	 * returns those of the most recent failure.
	 */
	private void printMessageList(CommandCall cmd) {
		AS400Message[] messageList = cmd.getMessageList();
		errorMessages = new String[messageList.length];
		int i = 0;
		for (AS400Message msg : messageList) {
			errorMessages[i++] = msg.getText();
			printMessage(msg.getText());
		}
	}

	public String[] getErrorMessages(){
		return errorMessages;
	}

	/**
	 * "properties" is matched without its dot and ignoring case; ".project" must match exactly.
	 */
	private boolean ignoreFile(String name){
		if(name.toLowerCase().endsWith("properties") || name.endsWith(".project")){
			return true;
		}
		return false;
	}

	/**
	 * Example: PGM1.RPGLE gives PGM1; a name without a dot is returned whole.
	 */
	private String getMemberName(String fileName){
		return getSubStringBeforeDot(fileName);
	}

	/**
	 * Example: PGM1.RPGLE gives RPGLE; a name without a dot gives an empty string.
	 */
	private String getMemberType(String fileName){
		return getSubStringAfterDot(fileName);
	}

	/**
	 * Parses a name of the form NAME.TYPE[.SUBTYPE].EXT into a binary object.
	 *
	 * @param fileName
	 * @return the binary object, or null if the name has no type part
	 */
	private BinaryObjectMinimal getBinaryObject(String fileName){
		// Example: ORDERS.FILE.PF.oar loses .oar and splits into name ORDERS, type *FILE and
		// subtype PF; ORDERS.oar leaves ORDERS, which has no dot, so null is returned.
		String fullObjectName = getSubStringBeforeDot(fileName);
		int index = fullObjectName.indexOf(".");
		if(index != -1){
			String objectName = fullObjectName.substring(0, index);
			int subIndex = fullObjectName.indexOf(".", index + 1);
			String objectType = null;
			String objectSubtype = null;
			if(subIndex == -1){
				objectType = "*" + fullObjectName.substring(index + 1); //$NON-NLS-1$
			}else{
				objectType = "*" + fullObjectName.substring(index + 1, subIndex); //$NON-NLS-1$
				objectSubtype = fullObjectName.substring(subIndex + 1);
			}
			return new BinaryObjectMinimal(objectName, objectType, objectSubtype);
		}
		return null;
	}

	private String getSaveFileName(String fileName){
		return getSubStringBeforeDot(fileName);
	}

	/**
	 * Returns the part of the string before its last dot, or the whole string if it has no dot.
	 *
	 * @param str
	 * @return the string without its last extension
	 */
	private String getSubStringBeforeDot(String str) {
		int index = str.lastIndexOf('.');
		if(index!=-1){
			return str.substring(0, index);
		}
		return str;
	}

	private String getSubStringAfterDot(String str) {
		int index = str.lastIndexOf('.');
		if(index!=-1){
			return str.substring(index+1);
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Differs from getMemberType: no dot or a trailing dot gives *NONE, the SRCTYPE value for no
	 * type.
	 */
	private String getMemberExtension(String name){
	    int index = name.lastIndexOf('.');
	    if(index == -1){
	    	return "*NONE"; //$NON-NLS-1$
	    }else{
	    	if(index == (name.length() - 1)){
	    		return "*NONE"; //$NON-NLS-1$
	    	}else{
	    		return name.substring(index + 1);
	    	}
	    }
	}

	/**
	 * Pads only when the gap is a whole number of space encodings; otherwise the bytes come back
	 * unpadded. Example: 80 bytes, record length 92 and a one-byte space give 12 spaces.
	 */
	private byte[] padWithSpaces(byte[] byteArray, int length, byte[] spaceArray){
		if((length-byteArray.length)%(spaceArray.length) != 0){
			return byteArray;
		}
		byte[] paddedArray = new byte[length];
		for(int i = 0; i < byteArray.length; i ++){
			paddedArray[i] = byteArray[i];
		}
		for(int i = byteArray.length; i < length; i += spaceArray.length){
			for(int j = 0; j < spaceArray.length; j ++){
				paddedArray[i + j] = spaceArray[j];
			}
		}
		return paddedArray;
	}

	/**
	 * Keeps the first length bytes; the rest of the line is dropped.
	 */
	private byte[] trim(byte[] byteArray, int length){
		byte[] trimmedArray = new byte[length];
		for(int i = 0; i < length; i ++){
			trimmedArray[i] = byteArray[i];
		}
		return trimmedArray;
	}


	private String getQSYSLibraryPath(String libName) {
		// Get path for library
		// Example input: TESTLIB
		// Output: TESTLIB
		return libName;
	}

	private String getQSYSObjectPath(String libName, String objectName) {
		// Get path for object
		// Example input: TESTLIB, COUNTER.PGM
		// Output: TESTLIB/COUNTER.PGM
		return libName + "/" + objectName; //$NON-NLS-1$
	}

	private String getRemoteMemberPath(String libName, String sourceFileName, String memberName) {
		// Get path for member
		// Example input: TESTLIB, QTXTSRC, ASQL054
		// Output: /QSYS.LIB/TESTLIB.LIB/QTXTSRC.FILE/ASQL054.MBR <=== IFS path for that member
		return "/QSYS.LIB/" + libName + ".LIB/" + sourceFileName + ".FILE/" + memberName + ".MBR"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private String getQSYSMemberPath(String libName, String sourceFileName, String memberName) {
		// Get path for member
		// Example input: TESTLIB, QTXTSRC, ASQL054
		// Output: TESTLIB/QTXTSRC(ASQL054)
		return libName + "/" + sourceFileName + "(" + memberName + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Example: a table mapping PROJ to BINLIB sends PROJ's binary objects to BINLIB; other
	 * projects, or a null table, keep mainLibrary.
	 */
	private String getBinaryLibrary(String mainLibrary, String projName, Hashtable<String, String> projectsToObjectLibraries) {
		String library = mainLibrary;
		if (null != projectsToObjectLibraries) {
			String potentialBinaryLib = projectsToObjectLibraries.get(projName);
			if (null != potentialBinaryLib) {
				library = potentialBinaryLib;
			}
		}
		return library;
	}

	private IVersionableHandle findChildEntry(IConfiguration wsConfiguration, IFolderHandle folder, String name) throws TeamRepositoryException, ItemNotFoundException {
		// childEntries maps child names to handles; get returns null when no child has that name.
		return (IVersionableHandle) wsConfiguration.childEntries(folder, null).get(name);
	}

	private Map<String, IVersionableHandle> findAllChildrenEntry(IConfiguration wsConfiguration, IFolderHandle folder, IProgressMonitor monitor) throws TeamRepositoryException, ItemNotFoundException {
		return wsConfiguration.childEntries(folder, monitor);
	}

	private boolean validateSignon(AS400 as400) throws FileSystemStatusException{
		try{
			return as400.validateSignon();
		}catch(AS400SecurityException e){
			int returnCode = e.getReturnCode();
			// Only return codes 7 and 31 add an extra message. Every security failure still ends
			// with code 52, and I/O failures use 51, as in every other handler.
			if(returnCode == 7){
				printMessage(Messages.LoadCmd_53);
			}else if(returnCode == 31){
				printMessage(Messages.LoadCmd_54);
			}
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 52, e);
		}catch(IOException e){
			printStackTrace(e);
			throw createFailureException(e.getLocalizedMessage(), 51, e);
		}
	}

	/**
	 * A FileSystemStatusException is returned unchanged. PermissionDeniedException gives code 18
	 * with its own message and no cause, a license failure gives 29, and anything else gives 3
	 * with failureMsg.
	 */
	private FileSystemStatusException wrap(TeamRepositoryException e, String failureMsg) {
		if (e instanceof FileSystemStatusException) {
			// already carries its own code and message
			return (FileSystemStatusException) e;
		} else if (e instanceof PermissionDeniedException) {
			return createFailureException(((PermissionDeniedException)e).getLocalizedMessage(), 18, null);
		} else if (e instanceof LicenseNotGrantedException) {
			return createFailureException(NLS.bind(Messages.StatusHelper_12, e.getMessage()), 29, e);
		} else {
			return createFailureException(failureMsg, 3, e);
		}
	}

	private FileSystemStatusException createFailureException(String message, int errorCode, Throwable t) {
		// Each failure becomes an ERROR status under this plug-in id, carrying the numeric code
		// that callers read back with getStatus().getCode(), as loadWorkspace does for 201.
		return new FileSystemStatusException(new Status(IStatus.ERROR, "com.ibm.teami.filesystem.client", errorCode, message, t)); //$NON-NLS-1$
	}
}
