/*
 * Metadata for an SCM component: it keeps the component handle, the workspace metadata that owns
 * it, and its libraries in insertion order, and reports SCM origin.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.team.scm.common.IComponentHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScmComponentMetadata extends AbstractMetadata {
	protected IComponentHandle componentHandle;
	protected List<ScmLibraryMetadata> libraries;
	protected ScmWorkspaceMetadata scmWorkspace;
	
	public ScmComponentMetadata(String name, IComponentHandle componentHandle, ScmWorkspaceMetadata scmWorkspace) {
		// A component has no timestamps, so each is -1.
		super(name, -1L, -1L, -1L, new Attributes());
		this.componentHandle = componentHandle;
		libraries = new ArrayList<ScmLibraryMetadata>();
		this.scmWorkspace = scmWorkspace;
	}
	
	public int origin() {
		return SCM_ORIGIN;
	}
	
	public void addLibraryMetadata(ScmLibraryMetadata library) {
		libraries.add(library);
	}
	
	public void addAllLibraryMetadatas(List<ScmLibraryMetadata> libraries){
		this.libraries.addAll(libraries);
	}
	
	/**
	 * List.remove(Object) removes only the first entry equal to the argument.
	 */
	public void removeLibraryMetadata(ScmLibraryMetadata library){
		libraries.remove(library);
	}
	
	public int getLibraryMetadataCount() {
		return libraries.size();
	}	
	
	public boolean hasLibraryMetadatas() {
		if (libraries.size() > 0) {
			return true;
		}
		else {
			return false;
		}
	}	
	
	public Iterator<ScmLibraryMetadata> libraryMetadatas() {
		return libraries.iterator();
	}	
	
	public IComponentHandle getComponentHandle() {
		return componentHandle;
	}
	
	/**
	 * Returns the live list, so changes the caller makes alter this component.
	 * getLibraryMetadatas, by contrast, returns a new array.
	 */
	public List<ScmLibraryMetadata> getLibraryMetadataList() {
		return libraries;
	}
	
	public ScmLibraryMetadata[] getLibraryMetadatas() {
		return libraries.toArray(new ScmLibraryMetadata[libraries.size()]);
	}
	
	public ScmWorkspaceMetadata getScmWorkspaceMetadata(){
		return scmWorkspace;
	}
	

}
