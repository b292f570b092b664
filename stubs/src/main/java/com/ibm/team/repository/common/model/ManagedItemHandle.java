/* Stand-in for the team server client API: the EMF model interface ManagedItemHandle. */
package com.ibm.team.repository.common.model;

import com.ibm.team.repository.common.*;

public interface ManagedItemHandle extends ItemHandle, IManagedItemHandle {
}
