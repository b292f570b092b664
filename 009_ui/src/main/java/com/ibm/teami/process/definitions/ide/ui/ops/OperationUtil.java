package com.ibm.teami.process.definitions.ide.ui.ops;

import com.ibm.team.process.client.IClientProcess;
import com.ibm.team.process.client.IProcessItemService;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IRole;
import com.ibm.team.process.internal.common.util.AbstractProcess;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * Utilities for looking up the user roles of a project area
 * 
 */
public class OperationUtil {

	/**
	 * Get Default Role
	 * 
	 * @return IRole Default Role
	 */
	public static IRole getDefaultRole() {
		return AbstractProcess.fgDefaultRole;
		
	}
	
	/**
	 * Get User Roles
	 * 
	 * @param projectArea
	 * @param sort
	 * @param monitor
	 * @return the roles of the project area, or only the default role if it has none
	 * @throws TeamRepositoryException
	 */
	public static IRole[] getUserRoles(IProjectArea projectArea, boolean sort, IProgressMonitor monitor) throws TeamRepositoryException {
		// Callers may pass null, as the role page does; a null monitor is replaced so the calls
		// below need no checks.
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		monitor.beginTask("", 100);
		IRole[] roles = null;
		ITeamRepository repository = (ITeamRepository) projectArea.getOrigin();
		IProcessItemService service = (IProcessItemService) repository.getClientLibrary(IProcessItemService.class);
		// The two sub-monitors of 50 each use up the 100 units begun above.
		IClientProcess clientProcess = service.getClientProcess(projectArea, new SubProgressMonitor(monitor, 50));
		roles = clientProcess.getRoles(projectArea, new SubProgressMonitor(monitor, 50));
		// A null or empty result becomes the default role alone, so callers always get at least
		// one role.
		if (roles == null || roles.length == 0) {
			roles = new IRole[1];
			roles[0] = AbstractProcess.fgDefaultRole;
		}
		if (sort) {
			sortRoles(roles);
		}
		return roles;
	}

	/**
	 * Sort User Roles
	 * 
	 * @param roles
	 */
	private static void sortRoles(IRole[] roles) {
		// Read once, outside the comparator, rather than on every comparison.
		final String defaultId = AbstractProcess.fgDefaultRole.getId();
		Arrays.sort(roles, new Comparator<IRole>() {
			public int compare(IRole role1, IRole role2) {
				// Sort the default role first
				if (role1.getId().equals(defaultId)) return -1;
				if (role2.getId().equals(defaultId)) return 1;
				// Other roles go in case-sensitive id order, so "Z" comes before "a".
				return role1.getId().compareTo(role2.getId());
			}
		});
	}
	
}
