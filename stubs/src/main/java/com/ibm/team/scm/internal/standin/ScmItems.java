/* Stand-in for the team server's source control items (workspaces and streams, components, folders, files,
 * snapshots and their baselines, change sets), made from the repository folder (see DESIGN.md). */
package com.ibm.team.scm.internal.standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.ibm.team.filesystem.common.IFileContent;
import com.ibm.team.filesystem.common.IFileItem;
import com.ibm.team.filesystem.common.IFileItemHandle;
import com.ibm.team.repository.common.IAuditableHandle;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.model.impl.ItemHandleImpl;
import com.ibm.team.repository.common.model.impl.ItemImpl;
import com.ibm.team.repository.internal.standin.ItemTypes;
import com.ibm.team.repository.internal.standin.TeamRepository;
import com.ibm.team.scm.client.SCMPlatform;
import com.ibm.team.scm.common.*;
import com.ibm.team.scm.common.internal.CurrentFlows;
import com.ibm.team.scm.common.internal.Workspace;

/**
 * Defines handle and item classes for workspaces and streams, components, folders, files,
 * snapshots, baselines and change sets, and builds item objects on request instead of holding
 * them. registerTypes binds each type name to its handle and item constructors and sends lookups
 * in both namespaces to fetch. fetch picks a lookup on the repository's workspace manager by the
 * handle's type name, and returns null for a type name it does not list or for an id the manager
 * does not find. The item fields are package-private, so only code in this package can set them;
 * handle and item put id, state and origin on new instances.
 */
public class ScmItems {
	public static final String NS = "com.ibm.team.scm";
	public static final String FS = "com.ibm.team.filesystem";

	public static class WorkspaceHandle extends ItemHandleImpl implements IWorkspaceHandle {
	}

	public static class WorkspaceItem extends ItemImpl implements Workspace {
		String name, description;
		boolean stream;
		IAuditableHandle owner;
		UUID defaultAcceptFlow;

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public boolean isStream() {
			return stream;
		}

		public IAuditableHandle getOwner() {
			return owner;
		}

		public CurrentFlows getCurrentFlows() {
			return new CurrentFlows(defaultAcceptFlow);
		}
	}

	public static class ComponentHandle extends ItemHandleImpl implements IComponentHandle {
	}

	public static class ComponentItem extends ItemImpl implements IComponent {
		String name;

		public String getName() {
			return name;
		}
	}

	public static class FolderHandle extends ItemHandleImpl implements IFolderHandle {
	}

	public static class FolderItem extends ItemImpl implements IFolder {
		String name;
		IFolderHandle parent;

		public String getName() {
			return name;
		}

		public IFolderHandle getParent() {
			return parent;
		}
	}

	public static class FileItemHandle extends ItemHandleImpl implements IFileItemHandle {
	}

	public static class FileItem extends ItemImpl implements IFileItem {
		String name, contentType;
		IFolderHandle parent;
		FileContent content;
		Date timestamp;
		Map<String, String> userProperties;

		public String getName() {
			return name;
		}

		public IFolderHandle getParent() {
			return parent;
		}

		public IFileContent getContent() {
			return content;
		}

		public Date getFileTimestamp() {
			return timestamp;
		}

		public String getContentType() {
			return contentType;
		}

		public Map<String, String> getUserProperties() {
			return userProperties;
		}
	}

	/** A file's content: its SHA-1, kept in the place's file (and in content/<hash> once the file changes). */
	public static class FileContent implements IFileContent {
		final String hash, encoding, contentType;
		final long size;
		final File location;

		FileContent(String hash, long size, String encoding, String contentType, File location) {
			this.hash = hash;
			this.size = size;
			this.encoding = encoding;
			this.contentType = contentType;
			this.location = location;
		}

		public String getHash() {
			return hash;
		}

		public UUID getContentId() {
			return UUID.nameUUID("content:" + hash);
		}

		public String getContentType() {
			return contentType;
		}

		public String getCharacterEncoding() {
			return encoding;
		}

		public long getRawLength() {
			return size;
		}
	}

	public static class BaselineSetHandle extends ItemHandleImpl implements IBaselineSetHandle {
	}

	public static class BaselineSetItem extends ItemImpl implements IBaselineSet {
		String name, comment;
		List<IBaselineHandle> baselines = new ArrayList<IBaselineHandle>();
		IWorkspaceHandle owner;

		public String getName() {
			return name;
		}

		public String getComment() {
			return comment;
		}

		public List getBaselines() {
			return baselines;
		}

		public IWorkspaceHandle getOwner() {
			return owner;
		}
	}

	public static class BaselineHandle extends ItemHandleImpl implements IBaselineHandle {
	}

	public static class BaselineItem extends ItemImpl implements IBaseline {
		String name;
		IComponentHandle component;
		String snapshotId, componentName;

		public String getName() {
			return name;
		}

		public IComponentHandle getComponent() {
			return component;
		}
	}

	public static class ChangeSetHandle extends ItemHandleImpl implements IChangeSetHandle {
	}

	public static class ChangeSetItem extends ItemImpl implements IChangeSet {
		IComponentHandle component;
		List<IChange> changes = new ArrayList<IChange>();
		String comment;

		public IComponentHandle getComponent() {
			return component;
		}

		public List changes() {
			return changes;
		}

		public String getComment() {
			return comment;
		}
	}

	public static class Change implements IChange {
		final int kind;
		final IVersionableHandle before, after, item;

		Change(int kind, IVersionableHandle before, IVersionableHandle after) {
			this.kind = kind;
			this.before = before;
			this.after = after;
			IVersionableHandle any = after != null ? after : before;
			this.item = (IVersionableHandle) any.getItemType().createItemHandle(any.getItemId(), null);
		}

		public int kind() {
			return kind;
		}

		public IVersionableHandle beforeState() {
			return before;
		}

		public IVersionableHandle afterState() {
			return after;
		}
	}

	static ItemHandleImpl handle(IItemType type, UUID id, UUID state, Object origin) {
		ItemHandleImpl h = (ItemHandleImpl) type.createItemHandle(id, state);
		h.setOrigin(origin);
		return h;
	}

	static ItemImpl item(IItemType type, UUID id, UUID state, Object origin) {
		ItemImpl i = (ItemImpl) type.createItem();
		i.setItemId(id);
		i.setStateId(state);
		i.setOrigin(origin);
		return i;
	}

	public static void registerTypes() {
		ItemTypes.register("Workspace", NS, WorkspaceHandle::new, WorkspaceItem::new);
		ItemTypes.register("Component", NS, ComponentHandle::new, ComponentItem::new);
		ItemTypes.register("Folder", NS, FolderHandle::new, FolderItem::new);
		ItemTypes.register("FileItem", FS, FileItemHandle::new, FileItem::new);
		ItemTypes.register("BaselineSet", NS, BaselineSetHandle::new, BaselineSetItem::new);
		ItemTypes.register("Baseline", NS, BaselineHandle::new, BaselineItem::new);
		ItemTypes.register("ChangeSet", NS, ChangeSetHandle::new, ChangeSetItem::new);
		TeamRepository.registerStore(NS, ScmItems::fetch);
		TeamRepository.registerStore(FS, ScmItems::fetch);
	}

	static IItem fetch(TeamRepository repo, IItemHandle handle) throws TeamRepositoryException {
		WorkspaceManager m = (WorkspaceManager) SCMPlatform.getWorkspaceManager(repo);
		String type = handle.getItemType().getName();
		UUID id = handle.getItemId();
		switch (type) {
		case "Workspace": {
			Place p = m.place(id);
			return p == null ? null : p.workspaceItem();
		}
		case "Component": {
			String name = m.componentName(id);
			return name == null ? null : m.componentItem(name);
		}
		case "BaselineSet": {
			Place p = m.snapshot(id);
			return p == null ? null : p.baselineSetItem();
		}
		case "Baseline":
			return m.baseline(id);
		case "ChangeSet":
			return m.changeSet(id);
		case "Folder":
		case "FileItem":
			return m.versionable((IVersionableHandle) handle);
		default:
			return null;
		}
	}
}
