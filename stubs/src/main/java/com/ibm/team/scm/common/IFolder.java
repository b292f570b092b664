/* Stand-in for the team server source control API: IFolder. */
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.*;

public interface IFolder extends IVersionable, IFolderHandle {
	IItemType ITEM_TYPE = IItemType.IRegistry.INSTANCE.getItemType("Folder", "com.ibm.team.scm");
}
