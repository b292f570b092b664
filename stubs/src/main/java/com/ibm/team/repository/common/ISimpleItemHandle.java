/* Stand-in for the team server client API: handle of a simple item. */
package com.ibm.team.repository.common;

public interface ISimpleItemHandle extends IManagedItemHandle {
}
