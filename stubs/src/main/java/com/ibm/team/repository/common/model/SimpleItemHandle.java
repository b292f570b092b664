/* Stand-in for the team server client API: the EMF model interface SimpleItemHandle. */
package com.ibm.team.repository.common.model;

import com.ibm.team.repository.common.*;

public interface SimpleItemHandle extends ManagedItemHandle, ISimpleItemHandle {
}
