/* Stand-in for the team server source control API: IAncestorReport. */
package com.ibm.team.scm.common.dto;

import com.ibm.team.repository.common.*;
import com.ibm.team.scm.common.*;

public interface IAncestorReport {
	java.util.List<INameItemPair> getNameItemPairs();
}
