/*
 * Runs a subclass's performAction in an Eclipse background Job each time the action fires. It
 * reports the start and the finish to registered listeners on the display thread of the shell
 * provider. The run method hands off to runWithDescription, which can change the description used
 * as the job name for that run only. The most recently scheduled job is kept so that cancel can
 * stop it.
 */
package com.ibm.teami.filesystem.ide.ui.compare.actions;

import com.ibm.teami.filesystem.ide.ui.LoggingHelper;
import com.ibm.teami.filesystem.ide.ui.compare.views.ActionUIUpdateEvent;
import com.ibm.teami.filesystem.ide.ui.compare.views.IActionUIUpdateListener;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.IShellProvider;

public abstract class AbstractUIUpdateAction extends Action{

	protected IShellProvider shellProvider;
	protected ListenerList listeners;
	protected String description;
	protected Job job;
	/**
	 * The constructor sets this to false, so cancel does nothing unless the flag is changed later.
	 */
	protected boolean supportCancel;
	
	public AbstractUIUpdateAction(IShellProvider shellProvider, String text, String description) {
		super(text);
		this.shellProvider = shellProvider;
		this.description = description;
		supportCancel = false;
	}

	/**
	 * A non-null description replaces the current one before the job is named, and the old one is
	 * restored when the job ends. For example, with "Compare" current,
	 * runWithDescription("Refresh") names the job "Refresh", and the description returns to
	 * "Compare" once the job finishes.
	 */
	public final void runWithDescription(final String description){
		final String oldDescription = getDescription();
		if (description != null){
			setDescription(description);
		}
		final AbstractUIUpdateAction action = this;
		// Each call overwrites job, so cancel only reaches the latest run.
		job = new Job(action.getDescription()){

			protected IStatus run(IProgressMonitor monitor) {
				IStatus status = Status.OK_STATUS;
				try{
					// 1 = action started
					AbstractUIUpdateAction.this.fireActionRunningEvent(new ActionUIUpdateEvent(status, 1, action));
					status = AbstractUIUpdateAction.this.performAction(monitor);
				}catch(CoreException ex){
					LoggingHelper.error("com.ibm.teamp.filesystem.ide.ui", ex.getMessage(), ex); //$NON-NLS-1$
					// The CoreException is logged and its status becomes the job result, so it
					// never leaves the job.
					status = ex.getStatus();
				}catch(RuntimeException ex){
					// Before rethrowing, status is set so that the finish event carries an ERROR
					// status.
					status = new Status(IStatus.ERROR, "com.ibm.teamp.filesystem.ide.ui", ex.getMessage(), ex); //$NON-NLS-1$
					throw ex;
				}finally{
					if (description != null)
						AbstractUIUpdateAction.this.setDescription(oldDescription);
					// 2 = action finished
					AbstractUIUpdateAction.this.fireActionRunningEvent(new ActionUIUpdateEvent(status, 2, action));
				}
				
				return status;
			}
			
		};
		job.schedule();
	}

	@Override
	public final void run() {
		runWithDescription(null);
	}
	
	protected abstract IStatus performAction(IProgressMonitor monitor) throws CoreException;

	/**
	 * This does nothing until a listener has been added and a shell provider is present. Events
	 * are queued on the display thread, so listeners may receive them after the job has moved on.
	 */
	protected void fireActionRunningEvent(final ActionUIUpdateEvent event){
		if (listeners != null && shellProvider != null){
			shellProvider.getShell().getDisplay().asyncExec(new Runnable(){

				@Override
				public void run() {
					Object [] tempListeners = AbstractUIUpdateAction.this.listeners.getListeners();
					for (int i = 0; i < tempListeners.length; i++){
						IActionUIUpdateListener listener = (IActionUIUpdateListener) tempListeners[i];
						listener.actionPerformed(event);
					}
				}
				
			});
		}
		return;
	}
	
	public void addActionRunningListener(IActionUIUpdateListener listener){
		if (listeners ==  null){
			// The list is created lazily on the first add.
			listeners = new ListenerList();
		}
		listeners.add(listener);
	}
	
	public void removeActionRunningListener(IActionUIUpdateListener listener){
		if (listeners != null){
			listeners.remove(listener);
		}
	}
	
	public String getDescription(){
		if (description == null){
			// A null description is stored as an empty string, so callers always get a non-null
			// value.
			description="";  //$NON-NLS-1$
		}
		return description;
	}
	
	public void setDescription(String description){
		this.description = description;
	}
	
	public void cancel(){
		if (supportCancel){
			// The job is null until the first run.
			if (job != null){
				job.cancel();
			}
		}
	}
	
	public boolean isCancelAllow(){
		return supportCancel;
	}
}
