/*
 * Carries an IStatus, a type code and the action that raised it, all fixed at construction with no
 * setters. The type is meant to be EVENT_STARTED or EVENT_STOPPED, but the constructor accepts any
 * int.
 */
package com.ibm.teami.filesystem.ide.ui.compare.views;

import com.ibm.teami.filesystem.ide.ui.compare.actions.AbstractUIUpdateAction;

import org.eclipse.core.runtime.IStatus;

public class ActionUIUpdateEvent{
	public static final int EVENT_STARTED = 1;
	public static final int EVENT_STOPPED = 2;
	private int type;
	private IStatus status;
	private AbstractUIUpdateAction action;
	public ActionUIUpdateEvent(IStatus status, int type, AbstractUIUpdateAction action){
		this.status = status;
		this.type = type;
		this.action = action;
	}
	
	public IStatus getStatus(){
		return this.status;
	}
	
	public int getType(){
		return this.type;
	}
	
	public AbstractUIUpdateAction getAction() {
		return action;
	}
}
