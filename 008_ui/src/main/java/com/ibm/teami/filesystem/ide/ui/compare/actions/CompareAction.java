/*
 * Compares an SCM workspace with the host libraries its projects map to, and builds a tree of diff
 * nodes: workspace root, then components, libraries, objects and members. performAction first
 * makes sure the host connection is up, prompting on the UI thread if needed, and sets the job
 * CCSID. It then walks each component's libraries and calls compareLibraries, which calls
 * compareSourceFiles, compareMembers and compareSaveFiles. Callers set the workspace, the host and
 * the refresh flag before running the action, and read the tree back with getWorkspaceDiffNode.
 */
package com.ibm.teami.filesystem.ide.ui.compare.actions;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.CommandCall;
import com.ibm.teami.filesystem.common.util.IBMiProjectResourceNameUtil;
import com.ibm.teami.filesystem.common.util.IIBMiPropertyKeyConstants;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.scm.common.IFolderHandle;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiHelperFactory;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiLibraryMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiMemberMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiMetadataReader;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiSaveFileMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IBMiSourceFileMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.IMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.MemberMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ObjectMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmComponentMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmLibraryMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmMemberMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmMetadataReader;
import com.ibm.teami.filesystem.client.internal.metadata.ScmSaveFileMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmSourceFileMetadata;
import com.ibm.teami.filesystem.client.internal.metadata.ScmWorkspaceMetadata;
import com.ibm.teami.filesystem.ide.ui.Activator;
import com.ibm.teami.filesystem.ide.ui.compare.dialogs.SelectHostDialog;
import com.ibm.teami.filesystem.ide.ui.compare.views.LibraryDiffNode;
import com.ibm.teami.filesystem.ide.ui.compare.views.MemberDiffNode;
import com.ibm.teami.filesystem.ide.ui.compare.views.ObjectDiffNode;
import com.ibm.teami.filesystem.ide.ui.compare.views.RootNode;
import com.ibm.teami.filesystem.ide.ui.compare.views.SaveFileDiffNode;
import com.ibm.teami.filesystem.ide.ui.compare.views.ScmComponentNode;
import com.ibm.teami.filesystem.ide.ui.compare.views.SourceFileDiffNode;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IProjectToLibraryMap;
import com.ibm.teami.scm.common.IProjectToLibraryMapHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.osgi.util.NLS;

public class CompareAction extends AbstractUIUpdateAction {
	/**
	 * Source of the components and libraries to compare; performAction returns a warning and
	 * builds nothing while this is null.
	 */
	protected ScmWorkspaceMetadata scmWorkspace;
	/**
	 * Tree built by the last performAction; nodes are added as they are compared, so after a
	 * cancel or failure it holds a partial tree.
	 */
	protected RootNode workspaceDiffNode;
	/**
	 * Host to compare against; attemptToConnectToHost can replace it with a new instance built
	 * from the sign-on dialog.
	 */
	protected AS400 as400;
	/**
	 * When true, project-to-library mappings are fetched again from the repository and each
	 * library's metadata is re-read before comparing.
	 */
	protected boolean refreshScmWorkspace = false;

	/**
	 * Written by attemptToConnectToHost, including from inside the UI runnable, and read right
	 * after it returns.
	 */
	private boolean isConnected;
	/**
	 * Property keys compared for members; a key is reported as changed when its values differ on
	 * the two sides.
	 */
	private static final String[] comparingMemberAttributes = new String[] {
		IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString()
	};
	private static final String[] comparingSaveFileAttributes = new String[] {
		IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString()
	};
	/**
	 * Source files compare three properties, while members and save files compare only the text
	 * description.
	 */
	private static final String[] comparingSourceFileAttributes = new String[] {
		IIBMiPropertyKeyConstants.KEY_CCSID.toString(),
		IIBMiPropertyKeyConstants.KEY_TEXT_DESCRIPTION.toString(),
		IIBMiPropertyKeyConstants.KEY_RECORD_LENGTH.toString()
	};
	
	public CompareAction(IShellProvider shellProvider) {
		super(shellProvider, Messages.COMPARE_ACTION_TEXT, Messages.COMPARE_ACTION_DESCRIPTION);
	}

	public void setScmWorkspaceMetadata(ScmWorkspaceMetadata scmWorkspace) {
		this.scmWorkspace = scmWorkspace;
	}

	public void setAS400(final AS400 as400) {
		this.as400 = as400;
	}

	@Override
	protected IStatus performAction(IProgressMonitor monitor) throws CoreException {
		// Without a workspace the tree field is left as it was, so getWorkspaceDiffNode still
		// returns any earlier result.
		if( scmWorkspace == null )
			return new Status(IStatus.WARNING, "com.ibm.teamp.filesystem.ide.ui",Messages.ERROR_NO_WORKSPACE_SELECTED); //$NON-NLS-1$
		workspaceDiffNode = new RootNode(scmWorkspace.getName());
		String ccsidJob = Activator.getDefault().getPreferenceStore().getString("teamp.build.jobCCSID"); //$NON-NLS-1$
		// if user connect to host in the wizard, then it already has valid as400
		isConnected = as400 == null ? true : as400.isConnected(AS400.FILE);
		if( !isConnected ) {
			// The CCSID is set before connecting so the new connection uses it; a value that is
			// not a whole number makes new Integer throw, and a warning is returned before any
			// connect attempt.
			if( ccsidJob!=null && !ccsidJob.equals("") ) {
				try {
			        as400.setCcsid(new Integer(ccsidJob)); 
				} catch( Exception e ) {
					return new Status(IStatus.WARNING, "com.ibm.teamp.filesystem.ide.ui", NLS.bind(Messages.WARNING_JOB_CCSID_USE, ccsidJob));
				}
			}
	  	    // May swap as400 for a host entered in the dialog; the result is read from the
	  	    // isConnected field, not a return value.
	  	    attemptToConnectToHost(ccsidJob);
			if( !isConnected )
				return new Status(IStatus.WARNING, "com.ibm.teamp.filesystem.ide.ui",Messages.ERROR_HOST_CONNECTION_INVALID); //$NON-NLS-1$
		}
		// Runs CHGJOB on the host job, e.g. preference "37" sends "CHGJOB CCSID(37)"; a false
		// result or any exception stops the action with a warning, before any comparison.
		if( ccsidJob!=null && !ccsidJob.equals("") ) {
			CommandCall command = new CommandCall(as400);
			String changeJobCommandString = new StringBuilder("CHGJOB CCSID(").append(ccsidJob).append(")").toString();
			
			try {
				boolean ok = command.run(changeJobCommandString);
				if (!ok) { 
					return new Status(IStatus.WARNING, "com.ibm.teamp.filesystem.ide.ui", NLS.bind(Messages.WARNING_JOB_CCSID_USE, ccsidJob));
				}
			} catch (Exception e) {
		        return new Status(IStatus.WARNING, "com.ibm.teamp.filesystem.ide.ui", NLS.bind(Messages.WARNING_JOB_CCSID_USE, ccsidJob));
			}
		}
		
		ITeamRepository repository = null;
		IWorkspaceHandle workspaceHandle = null;
		IBMiMetadataReader ifsMetadataReader = null;
		ScmMetadataReader scmMetadataReader = null;

		// Any failure while building either reader is reported as an invalid repository with ERROR
		// severity; a null result falls through to the check below.
		try {
			repository = scmWorkspace.getRepository();
			workspaceHandle = scmWorkspace.getWorkspaceHandle();
			scmMetadataReader = new ScmMetadataReader(repository, workspaceHandle);
			ifsMetadataReader = IBMiHelperFactory.instance().getIFSMetadataReader(as400);
			
		} catch( Exception e ) {
			return new Status(IStatus.ERROR, "com.ibm.teamp.filesystem.ide.ui",Messages.ERROR_REPOSITORY_INVALID); //$NON-NLS-1$
		}
		
		if( repository!=null && workspaceHandle!=null && ifsMetadataReader!=null ) {
			try {
				List<IProjectToLibraryMap> mappings = null;
				// mappings stays null when not refreshing, which is fine because getLibraryMapping
				// is only called under the same flag.
				if( refreshScmWorkspace ) { // fetch the current project to library mappings from the repository
					mappings = getIProjectToLibraryMappings(repository, workspaceHandle, monitor);
				}
				Iterator<ScmComponentMetadata> iterator = scmWorkspace.scmComponentMetadatas();
				while( iterator.hasNext() ) {
					ScmComponentMetadata scmComponent = iterator.next();
					ScmComponentNode componentDiffNode = new ScmComponentNode(scmComponent);
					Iterator<ScmLibraryMetadata> libraryIterator = scmComponent.libraryMetadatas();
					while( libraryIterator.hasNext() ) {
						ScmLibraryMetadata scmLibrary = libraryIterator.next();
						if( refreshScmWorkspace ) { // re-read the library metadata using the current mapping
							String mappingLibrary = getLibraryMapping(mappings, scmLibrary.getProjectHandle());
							// The re-read can return null, and the null check below then drops the
							// library.
							scmLibrary = scmMetadataReader.getLibraryMetadata(scmComponent, scmLibrary.getProjectHandle(), mappingLibrary, monitor);
						}
						
						// Libraries without a mapped host library get no node at all, so they
						// never show as differences.
						if( scmLibrary!=null && scmLibrary.hasMappingLibrary() ) {
							IBMiLibraryMetadata ibmiLibrary = new IBMiLibraryMetadata(scmLibrary.getMappingLibrary(), as400, true);
							// parseLibrary reports whether the host library exists; if it does
							// not, the node's code is forced to 2 whatever compareLibraries chose.
							boolean isLibraryExist = ifsMetadataReader.parseLibrary(ibmiLibrary, monitor);
							LibraryDiffNode libraryDiffNode = compareLibraries(scmLibrary, ibmiLibrary);
							if( !isLibraryExist )
								libraryDiffNode.setChangeType(2);
							componentDiffNode.addChild(libraryDiffNode);
						}
					}
					// Each component is added even when none of its libraries produced a node.
					workspaceDiffNode.addChild(componentDiffNode);
				}
			} catch( OperationCanceledException e) {
				// A cancel is passed through as CANCEL_STATUS rather than as a warning; other
				// exceptions become a warning that carries their message.
				return Status.CANCEL_STATUS;
			} catch( Exception e ) {
		        return new Status(IStatus.WARNING, "com.ibm.teamp.filesystem.ide.ui", Messages.bind(Messages.ERROR_RUNNING_ACTION_2, new String[] { e.getLocalizedMessage() }));
			}
		} else 
			return new Status(IStatus.WARNING, "com.ibm.teamp.filesystem.ide.ui",Messages.ERROR_REPOSITORY_INVALID); //$NON-NLS-1$
		return Status.OK_STATUS;
	}

	/**
	 * use to get the corresponding host library name from the IProjectToLibraryMap
	 * @param mappings
	 * @param project
	 * @return the mapped library name, or null if the project has no mapping
	 */
	private String getLibraryMapping(List<IProjectToLibraryMap> mappings, IFolderHandle project) {
		// Matches on item id; the first matching mapping wins, and null is passed on to
		// getLibraryMetadata when none matches.
		for (IProjectToLibraryMap mapping : mappings ) {
			if( mapping.getFolder().sameItemId(project))
				return mapping.getLibrary();
		}
		return null;
	}

	/**
	 * use to fetch IProjectToLibraryMap from the repository
	 * @param repo
	 * @param workspaceHandle
	 * @param monitor
	 * @return list of IProjectToLibraryMap
	 * @throws Exception
	 */
	private List<IProjectToLibraryMap> getIProjectToLibraryMappings(ITeamRepository repo, IWorkspaceHandle workspaceHandle, IProgressMonitor monitor) throws Exception {
		// Gathers the project handle of every library in every component, whatever its current
		// mapping, so one repository query covers them all.
		List<IFolderHandle> projects = new ArrayList<IFolderHandle>();

		ScmComponentMetadata[] components = scmWorkspace.getAllScmComponentMetadatas();
		for( int i=0; i<components.length; i++ ) {
			Iterator<ScmLibraryMetadata> iterator = components[i].getLibraryMetadataList().iterator();
			while( iterator.hasNext() ) {
				projects.add(iterator.next().getProjectHandle());
			}
		}
		
		List<IProjectToLibraryMap> mappings = new ArrayList<IProjectToLibraryMap>();
		IScmIClientLibrary clientLibrary = (IScmIClientLibrary) repo.getClientLibrary(IScmIClientLibrary.class);
		// The server returns handles only; each one is then fetched in full one at a time, and a
		// null fetch is dropped from the list.
		List<IProjectToLibraryMapHandle> mappingHandles = clientLibrary.getProjectToLibraryMappings(clientLibrary.getWorkspaceI(workspaceHandle, null), projects, null);
		Iterator<IProjectToLibraryMapHandle> iterator2 = mappingHandles.iterator();
		while( iterator2.hasNext() ) {
			IProjectToLibraryMapHandle mapHandle = iterator2.next();
			IProjectToLibraryMap mapping = (IProjectToLibraryMap) repo.itemManager().fetchCompleteItem(mapHandle, 1, monitor);
			if( mapping!=null )
				mappings.add(mapping);
		}
		return mappings;
	}
	
	/**
	 * use to compare to library objects to see if there objects and file information
	 * is in synced of out of sync.
	 * 
	 * @param scmLibrary
	 * @param ibmiLibrary
	 */
	private LibraryDiffNode compareLibraries(ScmLibraryMetadata scmLibrary, IBMiLibraryMetadata ibmiLibrary ) {
		// Starts with code 0, so a library with no differing objects gives a node with no children
		// and code 0.
		LibraryDiffNode result = new LibraryDiffNode(scmLibrary, ibmiLibrary, 0);
		
		// both libraries don't exist. Not possible here but anyhow check it out
		if( scmLibrary==null && ibmiLibrary==null ) {
			return result;
		} else if( scmLibrary==null ) {    // new library added in iSeries
			result.setChangeType(3);
		} else if( ibmiLibrary==null ) {   // new library added in SCM
			result.setChangeType(2);
		} else {                           // need further comparison
			// Host objects already matched to an SCM object, kept so the second pass reports only
			// host-only objects; contains relies on equals.
			List<ObjectMetadata> alreadyCompare = new ArrayList<ObjectMetadata>();

			// go through each object in SCM to see if file is in sync with iSeries file 
			Iterator<ObjectMetadata> iterator = scmLibrary.objectMetadatas();
			while( iterator.hasNext() ) {
				ObjectMetadata scmObject = iterator.next();
				// SCM names are stored escaped, so they are unescaped before the host lookup by
				// name, type and subtype.
				ObjectMetadata ibmiObject = ibmiLibrary.getObjectMetadata(IBMiProjectResourceNameUtil.unEscapeFileName(scmObject.getName()), scmObject.getType(), scmObject.getSubType());

				// if it is source file, the compare on member level required. 
				if( scmObject.isSourceFile() ) {
					ObjectDiffNode pfResult = compareSourceFiles((ScmSourceFileMetadata) scmObject, (IBMiSourceFileMetadata) ibmiObject);
					// A source file is kept if the file itself differs or any member differs, even
					// when the file-level code is 0.
					if( pfResult.getChangeType()!=0 || pfResult.getChildren().length>0 )
						result.addChild(pfResult);
					
				} else if( scmObject.isSaveFile() ) {
					ObjectDiffNode pfResult = compareSaveFiles((ScmSaveFileMetadata) scmObject, (IBMiSaveFileMetadata) ibmiObject);
					if( pfResult.getChangeType()!=0 )
						result.addChild(pfResult);
				}
				if( ibmiObject!=null )
					alreadyCompare.add(ibmiObject);
			}
			// objects that exist only on the iSeries side
			iterator = ibmiLibrary.objectMetadatas();
			while( iterator.hasNext() ) {
				ObjectMetadata ibmiObject = iterator.next();
				if( alreadyCompare.contains(ibmiObject) )
					continue;
				
				ObjectDiffNode pfResult;
				if( ibmiObject.isSourceFile() ) {
					// With no SCM side, compareSourceFiles gives 5 or 3 and copies that code onto
					// every member.
					pfResult = compareSourceFiles(null, (IBMiSourceFileMetadata) ibmiObject);
				} else {
					if( ibmiObject.isSaveFile() )
						pfResult = compareSaveFiles(null, (IBMiSaveFileMetadata) ibmiObject);
					else
						pfResult = new ObjectDiffNode(null, ibmiObject, 5);
				}
				if( pfResult.getChangeType()!=0 || pfResult.getChildren().length>0 )
					result.addChild(pfResult);
			}
		}

		return result;
	}
	
	/**
	 * use to compare to PF objects to see if there file and member informations
	 * are in synced of out of sync.
	 * 
	 * @param scmSourceFile
	 * @param ibmiSourceFile
	 */
	private SourceFileDiffNode compareSourceFiles(ScmSourceFileMetadata scmSourceFile, IBMiSourceFileMetadata ibmiSourceFile ) {
		// Both sides null returns code 0 with no children.
		SourceFileDiffNode result = new SourceFileDiffNode(scmSourceFile, ibmiSourceFile, 0);
		if( scmSourceFile==null && ibmiSourceFile==null ) {
			return result;
		} else if( scmSourceFile==null ) { 
			// A host file with metadata last modification -1 gets 5, otherwise 3. Every member inherits
			// the file's code.
			if( ibmiSourceFile.getIbmiMetadataLastModification()==-1L )  // iSeries object never recorded in SCM
				result.setChangeType(5);
			else
				result.setChangeType(3);
			Iterator<MemberMetadata> iterator = ibmiSourceFile.memberMetadatas();
			while( iterator.hasNext() ) {
				result.addChild(new MemberDiffNode(null, (IBMiMemberMetadata) iterator.next(), result.getChangeType()));
			}
		} else if( ibmiSourceFile==null ) {
			// A file missing on the host gets 2, and each SCM member is added with the same code.
			result.setChangeType(2);
			Iterator<MemberMetadata> iterator = scmSourceFile.memberMetadatas();
			while( iterator.hasNext() ) {
				result.addChild(new MemberDiffNode((ScmMemberMetadata) iterator.next(), null, result.getChangeType()));
			}
		} else {
			// Same two-pass pattern as compareLibraries: SCM members first, then host members no
			// SCM member matched.
			List<MemberMetadata> alreadyCompare = new ArrayList<MemberMetadata>();
			Iterator<MemberMetadata> iterator = scmSourceFile.memberMetadatas();
			while( iterator.hasNext() ) {
				ScmMemberMetadata scmMember = (ScmMemberMetadata) iterator.next();
				IBMiMemberMetadata ibmiMember = (IBMiMemberMetadata) ibmiSourceFile.getMemberMetadata(IBMiProjectResourceNameUtil.unEscapeFileName(scmMember.getName()));
				MemberDiffNode memberResult = compareMembers(scmMember, ibmiMember);
				// Members with code 0 are left out, so the file's children list only differences.
				if( memberResult.getChangeType()!=0 )
					result.addChild(memberResult);
				if( ibmiMember!=null )
					alreadyCompare.add(ibmiMember);
			}
			iterator = ibmiSourceFile.memberMetadatas();
			while( iterator.hasNext() ) {
				IBMiMemberMetadata ibmiMember = (IBMiMemberMetadata) iterator.next();
				if (!alreadyCompare.contains(ibmiMember)) {

					MemberDiffNode memberResult = compareMembers(null, ibmiMember);
					if( memberResult.getChangeType()!=0 )
						result.addChild(memberResult);
				}
			}
			
			
			// File-level status is derived from the members plus the file's own timestamps and
			// attributes, so this must run after both member passes.
			boolean fileChangedInScm = result.getAllOutgoingChangeChildren().length>0;
			// Attribute differences are credited to SCM when its attribute timestamp is newer,
			// otherwise to the host; e.g. SCM 200 against host 100 with a differing description
			// gives code 1, not 4.
			boolean attributesChangedInScm = scmSourceFile.getAttributesLastModification() > ibmiSourceFile.getAttributesLastModification();
			String[] changedAttributes = getSourceFileChangedAttributes(scmSourceFile, ibmiSourceFile);
			boolean attributesChangedInIBMi = !attributesChangedInScm && changedAttributes.length>0;
			// The host side counts as changed when the file was modified after its metadata was
			// recorded, or when any member shows an incoming change.
			boolean fileChangedInIBMi = ibmiSourceFile.getIbmiFileLastModification()>ibmiSourceFile.getIbmiMetadataLastModification() || result.getAllIncomingChangeChildren().length>0;
			boolean changeInScm = fileChangedInScm || attributesChangedInScm;
			boolean changeInIBMi = fileChangedInIBMi || attributesChangedInIBMi;
			// Both sides changed gives 7, SCM only gives 1, host only gives 4; with neither the
			// code stays 0.
			if( changeInScm && changeInIBMi )
				result.setChangeType(7);
			else if( changeInScm )
				result.setChangeType(1);
			else if( changeInIBMi )
				result.setChangeType(4);

			// The list is set even when the code stays 0, and is empty when all compared
			// properties match.
			result.setChangedAttributes(changedAttributes);
		}
		return result;
	}
	
	/**
	 * use to compare to member objects to see if there member informations
	 * are in synced of out of sync.
	 * 
	 * @param scmMember
	 * @param ibmiMember
	 */
	private MemberDiffNode compareMembers(ScmMemberMetadata scmMember, IBMiMemberMetadata ibmiMember ) {
		MemberDiffNode result = new MemberDiffNode(scmMember, ibmiMember, 0);
		if( scmMember==null && ibmiMember== null ) {
			return result;
		} else if( scmMember==null ) {
			// A host member whose metadata modification is -1 gets 5; any other host-only member
			// gets 3.
			result.setChangeType(ibmiMember.getIbmiMetadataLastModification()==-1L ? 5 : 3);
		} else if( ibmiMember==null ) {
			result.setChangeType(2);
		} else {
			// Compares the SCM modification stored on each side, e.g. SCM 500 against host 400
			// means the SCM copy is newer.
			boolean fileChangedInScm = scmMember.getScmLastModification() > ibmiMember.getScmLastModification();
			boolean attributesChangedInScm = scmMember.getAttributesLastModification() > ibmiMember.getAttributesLastModification();
			boolean fileChangedInIBMi = ibmiMember.getIbmiFileLastModification() > ibmiMember.getIbmiMetadataLastModification();
			String[] changedAttributes = getMemberChangedAttributes(scmMember, ibmiMember);
			boolean attributesChangedInIBMi = changedAttributes.length>0 && !attributesChangedInScm;
			boolean changeInScm = fileChangedInScm || attributesChangedInScm;
			boolean changeInIBMi = fileChangedInIBMi || attributesChangedInIBMi;
			if( changeInScm && changeInIBMi )
				result.setChangeType(7);
			else if( changeInScm )
				result.setChangeType(1);
			else if( changeInIBMi )
				result.setChangeType(4);
			
			result.setChangedAttributes(changedAttributes);
		}
		return result;
		
	}

	/**
	 * use to compare to save file objects to see if there attribute is in synced
	 * or out of sync.
	 * 
	 * @param scmMember
	 * @param ibmiMember
	 */
	private SaveFileDiffNode compareSaveFiles(ScmSaveFileMetadata scmMember, IBMiSaveFileMetadata ibmiMember ) {
		// Same decision rules as compareMembers, but only the save-file attribute list is
		// compared; the parameters hold save files despite their names.
		SaveFileDiffNode result = new SaveFileDiffNode(scmMember, ibmiMember, 0);
		if( scmMember==null && ibmiMember== null ) {
			return result;
		} else if( scmMember==null ) {
			result.setChangeType(ibmiMember.getIbmiMetadataLastModification()==-1L ? 5 : 3);
		} else if( ibmiMember==null ) {
			result.setChangeType(2);
		} else {
			boolean fileChangedInScm = scmMember.getScmLastModification() > ibmiMember.getScmLastModification();
			boolean attributesChangedInScm = scmMember.getAttributesLastModification() > ibmiMember.getAttributesLastModification();
			boolean fileChangedInIBMi = ibmiMember.getIbmiFileLastModification() > ibmiMember.getIbmiMetadataLastModification();
			String[] changedAttributes = getSaveFileChangedAttributes(scmMember, ibmiMember);
			boolean attributesChangedInIBMi = changedAttributes.length>0 && !attributesChangedInScm;
			boolean changeInScm = fileChangedInScm || attributesChangedInScm;
			boolean changeInIBMi = fileChangedInIBMi || attributesChangedInIBMi;
			if( changeInScm && changeInIBMi )
				result.setChangeType(7);
			else if( changeInScm )
				result.setChangeType(1);
			else if( changeInIBMi )
				result.setChangeType(4);
			
			result.setChangedAttributes(changedAttributes);
		}
		return result;
		
	}

	/**
	 * Valid only after performAction has run; before that it is null.
	 */
	public RootNode getWorkspaceDiffNode() {
		return workspaceDiffNode;
	}

	
	private static String[] getMemberChangedAttributes(ScmMemberMetadata scmMember, IBMiMemberMetadata ibmiMember) {
		return getChangedAttributes(comparingMemberAttributes, scmMember, ibmiMember);
	}

	private static String[] getSourceFileChangedAttributes(ScmSourceFileMetadata scmSourceFile, IBMiSourceFileMetadata ibmiSourceFile) {
		return getChangedAttributes(comparingSourceFileAttributes, scmSourceFile, ibmiSourceFile);
	}
	
	private static String[] getSaveFileChangedAttributes(ScmSaveFileMetadata scmSaveFile, IBMiSaveFileMetadata ibmiSaveFile) {
		return getChangedAttributes(comparingSaveFileAttributes, scmSaveFile, ibmiSaveFile);
	}
	
	/**
	 * A null value is compared as the text "null", so two nulls match and so do a null and a
	 * literal "null". Returned names keep the order of the attributes array, and the array is
	 * empty when nothing differs.
	 */
	private static String[] getChangedAttributes(String[] attributes, IMetadata scmMember, IMetadata ibmiMember ) {
		List<String> results = new ArrayList<String>();
		for( int i=0; i<attributes.length; i++  ) {
			String attr1 = scmMember.getAttribute(attributes[i]);
			String attr2 = ibmiMember.getAttribute(attributes[i]);
			attr1 = attr1==null ? "null" : attr1; //$NON-NLS-1$
			attr2 = attr2==null ? "null" : attr2; //$NON-NLS-1$
			if( !attr1.equals(attr2) )
				results.add(attributes[i]);
		}
		return (String[]) results.toArray(new String[results.size()]);
	}
	
	public String getIHostName() {
		// Returns an empty name when no host is set.
		return as400!=null ? as400.getSystemName() : ""; //$NON-NLS-1$
	}

	public String getIHostUserId() {
		return as400!=null ? as400.getUserId() : ""; //$NON-NLS-1$
	}

	/**
	 * Must be set before performAction, which reads the flag both when fetching mappings and for
	 * each library.
	 */
	public void setRefreshScmWorkspace(boolean refreshFromScm) {
		refreshScmWorkspace = refreshFromScm;
	}
	
	private void attemptToConnectToHost(final String ccsidJob) {
		// First tries the existing host credentials silently and returns without prompting if that
		// works.
		isConnected = connectToAS400FileSystem();
		if (isConnected)
			return;
		// The plugin has not authenticated to the iSeries host yet so prompt for host name, user name.
		shellProvider.getShell().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				SelectHostDialog dialog = new SelectHostDialog(shellProvider.getShell());
				// Prefills the dialog from the current host, which must be non-null here.
				dialog.setHostName(as400.getSystemName());
				dialog.setUserName(as400.getUserId());

				int rc = dialog.open();
				if( rc==Dialog.OK ) {
					// On OK a new host replaces the field and gets the same job CCSID, and is
					// registered with IBMiHelperFactory before connecting; on cancel isConnected
					// stays false and performAction returns a connection warning.
					as400 = new AS400(dialog.getHostName(), dialog.getUserName(), dialog.getPassword());
					if( ccsidJob!=null && !ccsidJob.equals("") )
						as400.setCcsid(new Integer(ccsidJob));
					IBMiHelperFactory.instance().setAS400(dialog.getHostName(), dialog.getUserName(), dialog.getPassword(), as400);
					isConnected = connectToAS400FileSystem();
				}
			}
		});
	}	
	
	private boolean connectToAS400FileSystem() {
		// try to connect to active iSeries account
		try {
			// Turning off the toolbox GUI stops it from showing its own sign-on prompt, so any
			// failure comes back as an exception instead.
			as400.setGuiAvailable(false);
			// With a blank system name or user id no connect is attempted and the current state is
			// returned; any exception while connecting yields false.
			if( !as400.getSystemName().equals("") && !as400.getUserId().equals("") )
				as400.connectService(AS400.FILE);
		} catch (Exception e) {
			return false;
		}
 		return as400.isConnected(AS400.FILE);
	}
	
}
