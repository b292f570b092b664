/* Stand-in for the team server client API: a simple item. */
package com.ibm.team.repository.common;

public interface ISimpleItem extends IManagedItem, ISimpleItemHandle {
}
