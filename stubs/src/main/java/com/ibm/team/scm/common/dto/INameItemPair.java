/* Stand-in for the team server source control API: INameItemPair. */
package com.ibm.team.scm.common.dto;

import com.ibm.team.repository.common.*;
import com.ibm.team.scm.common.*;

public interface INameItemPair {
	String getName();

	IVersionableHandle getItem();
}
