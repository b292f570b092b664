/* Stand-in for the team server client API: handle of an auditable item. */
package com.ibm.team.repository.common;

public interface IAuditableHandle extends IManagedItemHandle {
}
