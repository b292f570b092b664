/* Stand-in for the team server client API: the EMF model interface ManagedItem. */
package com.ibm.team.repository.common.model;

import com.ibm.team.repository.common.*;

public interface ManagedItem extends Item, ManagedItemHandle, IManagedItem {
}
