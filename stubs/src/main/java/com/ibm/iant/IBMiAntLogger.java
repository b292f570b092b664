/* Stand-in for IBM's i-Ant logger: Ant's default logger (the build engine passes it with -logger). */
package com.ibm.iant;

import org.apache.tools.ant.DefaultLogger;

public class IBMiAntLogger extends DefaultLogger {
}
