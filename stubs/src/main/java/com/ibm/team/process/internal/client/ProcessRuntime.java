/*
 * Stand-in for the team process runtime (plain): before an operation runs, it runs the advisors that the project
 * area's process specification lists as preconditions of that operation for the user's roles (members.properties;
 * every user also has the default role), and collects their problems.
 */
package com.ibm.team.process.internal.client;

import com.ibm.team.process.common.IProcessConfigurationElement;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.advice.AdvisableOperation;
import com.ibm.team.process.common.advice.IAdvisorInfo;
import com.ibm.team.process.common.advice.IAdvisorInfoCollector;
import com.ibm.team.process.common.advice.IParticipantReport;
import com.ibm.team.process.common.advice.IProcessReport;
import com.ibm.team.process.common.advice.runtime.IOperationAdvisor;
import com.ibm.team.process.internal.common.model.settings.BehaviorElement;
import com.ibm.team.process.internal.common.model.settings.BehaviorRoleElement;
import com.ibm.team.process.internal.common.model.settings.OperationBehaviorConfiguration;
import com.ibm.team.process.internal.common.model.specification.ProcessSpecificationModel;
import com.ibm.team.process.internal.common.model.specification.TeamConfigurationElement;
import com.ibm.team.process.internal.common.standin.PluginRegistry;
import com.ibm.team.process.internal.common.util.AbstractProcess;
import com.ibm.team.process.internal.service.ProcessStore;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Runs only the precondition advisors listed for the operation, in this client. Follow-up actions
 * in the specification are not run, unlike the library's runtime.
 */
public class ProcessRuntime {
	public static final String ADVISORS_POINT = "com.ibm.team.process.client.operationAdvisors"; //$NON-NLS-1$

	/** The report of one advisor run: its name and description from plugin.xml. */
	public static class ParticipantReport implements IParticipantReport {
		private final String description;

		public ParticipantReport(String description) {
			this.description = description;
		}

		public String getDescription() {
			return description;
		}
	}

	/** A problem an advisor reported, with the operation it stopped. */
	public static class AdvisorInfo implements IAdvisorInfo {
		private final String summary, description, type;
		private final AdvisableOperation operation;
		private final IProcessReport report;
		private Object problemObject;

		AdvisorInfo(String summary, String description, String type, AdvisableOperation operation, IProcessReport report) {
			this.summary = summary;
			this.description = description;
			this.type = type;
			this.operation = operation;
			this.report = report;
		}

		public String getIdentifier() {
			return type;
		}

		public String getSummary() {
			return summary;
		}

		public String getDescription() {
			return description;
		}

		/**
		 * The severity is fixed at error and cannot be set, so every reported problem counts as an
		 * error. The library lets an advisor lower a problem's severity to a warning.
		 */
		public int getSeverity() {
			return SEVERITY_ERROR;
		}

		public Object getProblemObject() {
			return problemObject;
		}

		public void setProblemObject(Object problemObject) {
			this.problemObject = problemObject;
		}

		public IProcessReport getProcessReport() {
			return report;
		}

		public AdvisableOperation getOperation() {
			return operation;
		}

		@Override
		public String toString() {
			return summary;
		}
	}

	/** Runs the operation's advisors; the problems they found (none: the operation may go on). */
	public static List<IAdvisorInfo> advise(final AdvisableOperation operation, IProgressMonitor monitor) throws TeamRepositoryException {
		if (monitor == null)
			monitor = new NullProgressMonitor(); // advisors report to it
		IProjectArea area = (IProjectArea) operation.getProcessArea().getProjectArea();
		ITeamRepository repository = (ITeamRepository) area.getOrigin();
		ProcessSpecificationModel model = new ProcessSpecificationModel();
		Exception e = model.initialize(ProcessItemService.compiledXml(area));
		if (e != null)
			throw new TeamRepositoryException(e);
		List<String> roles = new ArrayList<String>(ProcessStore.forURI(repository.getRepositoryURI()).rolesOf(area.getName(), repository.getUserId()));
		roles.add(AbstractProcess.fgDefaultRole.getId());

		final List<IAdvisorInfo> problems = new ArrayList<IAdvisorInfo>();
		TeamConfigurationElement config = model.getRoot().getTeamConfiguration();
		BehaviorElement behavior = config == null ? null : config.getBehavior();
		if (behavior == null)
			return problems;
		Set<String> done = new HashSet<String>();
		for (BehaviorRoleElement role : behavior.getRoleElements()) {
			if (!roles.contains(role.getId()))
				continue;
			for (OperationBehaviorConfiguration op : role.getOperations()) {
				if (!operation.getOperationId().equals(op.getId()))
					continue;
				for (IProcessConfigurationElement preconditions : op.getElements()) {
					if (!"preconditions".equals(preconditions.getName())) //$NON-NLS-1$
						continue;
					for (IProcessConfigurationElement precondition : preconditions.getChildren()) {
						String id = precondition.getAttribute("id"); //$NON-NLS-1$
						if (id != null && done.add(id))
							runAdvisor(id, operation, precondition, problems, monitor);
					}
				}
			}
		}
		return problems;
	}

	private static void runAdvisor(String id, final AdvisableOperation operation, IProcessConfigurationElement configuration,
			final List<IAdvisorInfo> problems, IProgressMonitor monitor) throws TeamRepositoryException {
		for (IConfigurationElement element : PluginRegistry.elements(ADVISORS_POINT)) {
			if (!id.equals(element.getAttribute("id"))) //$NON-NLS-1$
				continue;
			IOperationAdvisor advisor;
			try {
				advisor = (IOperationAdvisor) element.createExecutableExtension("class"); //$NON-NLS-1$
			} catch (CoreException e) {
				throw new TeamRepositoryException(e);
			}
			IConfigurationElement[] description = element.getChildren("description"); //$NON-NLS-1$
			final IProcessReport report = new ParticipantReport(element.getAttribute("name") //$NON-NLS-1$
					+ (description.length > 0 ? ": " + description[0].getValue() : "")); //$NON-NLS-1$ //$NON-NLS-2$
			advisor.run(operation, configuration, new IAdvisorInfoCollector() {
				public IAdvisorInfo createProblemInfo(String summary, String desc, String type) {
					return new AdvisorInfo(summary, desc, type, operation, report);
				}

				public void addInfo(IAdvisorInfo info) {
					problems.add(info);
				}
			}, monitor);
			return;
		}
	}
}
