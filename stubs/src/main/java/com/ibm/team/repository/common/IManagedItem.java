/* Stand-in for the team server client API: a managed item. */
package com.ibm.team.repository.common;

public interface IManagedItem extends IItem, IManagedItemHandle {
}
