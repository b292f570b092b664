/*
 * Subclasses the build toolkit's internal PasswordHelper without adding any members.
 */
package com.ibm.teami.build;

import com.ibm.team.build.internal.PasswordHelper;

public class IBMIPasswordHelper extends PasswordHelper {
}
