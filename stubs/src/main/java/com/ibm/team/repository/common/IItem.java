/* Stand-in for the team server client API: a fetched item. */
package com.ibm.team.repository.common;

public interface IItem extends IItemHandle {
}
