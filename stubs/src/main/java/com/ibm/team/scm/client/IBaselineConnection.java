/* Stand-in for the team server source control API: a connection to a baseline (a component as a snapshot holds it). */
package com.ibm.team.scm.client;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.*;
import com.ibm.team.scm.common.*;
import com.ibm.team.scm.common.dto.*;

public interface IBaselineConnection {
	IConfiguration configuration();
}
