/*
 * Represents an SCM workspace as the root of the metadata tree, holding the repository, the
 * workspace handle and an ordered list of component metadata. Member content retrieval climbs up
 * to this object to get the repository.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScmWorkspaceMetadata extends AbstractMetadata
{
	protected List<ScmComponentMetadata> scmComponents;
	
	private ITeamRepository repository;
	private IWorkspaceHandle workspaceHandle;
	
	public ScmWorkspaceMetadata(String name, ITeamRepository repository, IWorkspaceHandle workspaceHandle)
	{
		// No timestamps apply, so all three are -1, and it starts with empty attributes.
		super(name, -1, -1, -1, new Attributes());
		this.repository = repository;
		this.workspaceHandle = workspaceHandle;
		scmComponents = new ArrayList<ScmComponentMetadata>();
	}
	
	public int origin()
	{
		return 1;
	}

	public void addScmComponentMetadata(ScmComponentMetadata scmComponent)
	{
		scmComponents.add(scmComponent);
	}
	
	public Iterator<ScmComponentMetadata> scmComponentMetadatas()
	{
		return scmComponents.iterator();
	}
	
	public List<ScmComponentMetadata> getScmComponentMetadataList()
	{
		// Returns the live list, so changes made through it alter this workspace;
		// getAllScmComponentMetadatas returns a separate array instead.
		return scmComponents;
	}
	
	public boolean hasScmComponentMetadatas()
	{
		if (scmComponents.size() > 0)
			return true;
		return false;
	}
	
	public void removeScmComponentMetadata(ScmComponentMetadata component)
	{
		// Removes only the first element equal to the argument, if there is one.
		scmComponents.remove(component);
	}
	
	public ScmComponentMetadata[] getAllScmComponentMetadatas()
	{
		return scmComponents.toArray(new ScmComponentMetadata[scmComponents.size()]);
	}

	public ITeamRepository getRepository()
	{
		return repository;
	}

	public IWorkspaceHandle getWorkspaceHandle()
	{
		return workspaceHandle;
	}
}
