/* Stand-in for the team server client API: the EMF model interface SimpleItem. */
package com.ibm.team.repository.common.model;

import com.ibm.team.repository.common.*;

public interface SimpleItem extends ManagedItem, SimpleItemHandle, ISimpleItem {
}
