/* Stand-in for the team build API: handle of a build definition. */
package com.ibm.team.build.common.model;

import com.ibm.team.repository.common.IAuditableHandle;

public interface IBuildDefinitionHandle extends IAuditableHandle {
}
