/* Stand-in for the team server client API: the EMF model interface Item. */
package com.ibm.team.repository.common.model;

import com.ibm.team.repository.common.*;

public interface Item extends ItemHandle, IItem {
}
