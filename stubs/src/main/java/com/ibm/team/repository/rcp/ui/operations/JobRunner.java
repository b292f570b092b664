/* Stand-in for the team client's job runner: runs enqueued operations one after another in a background job. */
package com.ibm.team.repository.rcp.ui.operations;

import java.util.LinkedList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class JobRunner {
	private final String fName;
	private final boolean fSystem;
	private final LinkedList<Object[]> fQueue = new LinkedList<>();
	private Job fJob;

	public JobRunner(String name, boolean system) {
		fName = name;
		fSystem = system;
	}

	public synchronized void enqueue(String name, Operation operation) {
		if (operation == null)
			return;
		fQueue.add(new Object[] { name, operation });
		if (fJob == null) {
			fJob = new Job(fName) {
				protected IStatus run(IProgressMonitor monitor) {
					while (true) {
						Object[] next;
						synchronized (JobRunner.this) {
							if (fQueue.isEmpty()) {
								fJob = null;
								return Status.OK_STATUS;
							}
							next = fQueue.removeFirst();
						}
						setName((String) next[0]);
						try {
							((Operation) next[1]).run(monitor, new StatusCollectorAdapter());
						} catch (Exception e) {
							return new Status(IStatus.ERROR, "com.ibm.team.repository.rcp.ui", e.getMessage(), e);
						}
					}
				}
			};
			fJob.setSystem(fSystem);
			fJob.schedule();
		}
	}
}
