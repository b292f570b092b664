/*
 * Static wrappers that send a message, with an optional throwable, to the commons-logging Log for
 * componentId. Each call fetches that Log again from the repository LogFactory, and the class
 * keeps no state. The info, error, warn and fatal methods log without any check, while trace and
 * debug first ask the Log whether their level is enabled.
 */
package com.ibm.teami.filesystem.ide.ui;

import com.ibm.team.repository.common.LogFactory;

import org.apache.commons.logging.Log;

public class LoggingHelper {

	/**
	 * The componentId picks the logger. The message object is passed on as given, so the Log
	 * implementation decides how to render it.
	 */
	public static void info(String componentId, Object message) {
		Log logger = LogFactory.getLog(componentId);
		logger.info(message);
	}
	
	/**
	 * The throwable overloads pass the exception along with the message, so the log can record its
	 * stack trace.
	 */
	public static void info(String componentId, Object message, Throwable t) {
		Log logger = LogFactory.getLog(componentId);
		logger.info(message, t);
	}
		
	public static void error(String componentId, Object message) {
		Log logger = LogFactory.getLog(componentId);
		logger.error(message);
	}
	
	public static void error(String componentId, Object message, Throwable t) {
		Log logger = LogFactory.getLog(componentId);
		logger.error(message, t);
	}
	
	public static void warn(String componentId, Object message) {
		Log logger = LogFactory.getLog(componentId);
		logger.warn(message);
	}
	
	public static void warn(String componentId, Object message, Throwable t) {
		Log logger = LogFactory.getLog(componentId);
		logger.warn(message, t);
	}
	
	public static void fatal(String componentId, Object message) {
		Log logger = LogFactory.getLog(componentId);
		logger.fatal(message);
	}
	
	public static void fatal(String componentId, Object message, Throwable t) {
		Log logger = LogFactory.getLog(componentId);
		logger.fatal(message, t);
	}
	
	/**
	 * Nothing is written unless trace is enabled for this component's Log.
	 */
	public static void trace(String componentId, Object message) {
		Log logger = LogFactory.getLog(componentId);
		if (logger.isTraceEnabled()) {
			logger.trace(message);
		}
	}
	
	public static void trace(String componentId, Object message, Throwable t) {
		Log logger = LogFactory.getLog(componentId);
		if (logger.isTraceEnabled()) {		
			logger.trace(message, t);
		}
	}
	
	/**
	 * Debug output has the same guard, using the debug level instead.
	 */
	public static void debug(String componentId, Object message) {
		Log logger = LogFactory.getLog(componentId);
		if (logger.isDebugEnabled()) {
			logger.debug(message);
		}
	}
	
	public static void debug(String componentId, Object message, Throwable t) {
		Log logger = LogFactory.getLog(componentId);
		if (logger.isDebugEnabled()) {
			logger.debug(message, t);
		}
	}
}
