/* Stand-in for the team server source control API: IItemUpdateReport. */
package com.ibm.team.scm.common.dto;

import com.ibm.team.repository.common.*;
import com.ibm.team.scm.common.*;

public interface IItemUpdateReport {
	IVersionableHandle item();

	IComponentHandle getComponent();

	IComponentHandle getPriorComponent();

	IVersionableHandle getNewCurrentState();

	IVersionableHandle getPreviousState();
}
