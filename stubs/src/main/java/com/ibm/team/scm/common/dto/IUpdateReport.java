/* Stand-in for the team server source control API: IUpdateReport. */
package com.ibm.team.scm.common.dto;

import com.ibm.team.repository.common.*;
import com.ibm.team.scm.common.*;

public interface IUpdateReport {
	java.util.List<IItemUpdateReport> updates();
}
