/* Stand-in for the team server client API: an auditable item. */
package com.ibm.team.repository.common;

public interface IAuditable extends IManagedItem, IAuditableHandle {
}
