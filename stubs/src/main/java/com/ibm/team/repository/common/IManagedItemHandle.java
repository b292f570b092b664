/* Stand-in for the team server client API: handle of a managed item. */
package com.ibm.team.repository.common;

public interface IManagedItemHandle extends IItemHandle {
}
