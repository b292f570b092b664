/* Stand-in for the team server client API: LogFactory, which hands out commons-logging logs. */
package com.ibm.team.repository.common;

import org.apache.commons.logging.Log;

public class LogFactory {
	public static Log getLog(String name) {
		return org.apache.commons.logging.LogFactory.getLog(name);
	}
}
