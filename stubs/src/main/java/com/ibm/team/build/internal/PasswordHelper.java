/* Stand-in for the team build API: reads a password file written with ObfuscationHelper (as the engine's
   -createPasswordFile and the IBM i launcher's jbepass.txt write it). */
package com.ibm.team.build.internal;

import com.ibm.team.repository.common.util.ObfuscationHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PasswordHelper {
	public static String getPassword(File passwordFile) throws IOException {
		return new String(ObfuscationHelper.decrypt(Files.readAllBytes(passwordFile.toPath())), "UTF-8");
	}

	public static void writePasswordFile(File passwordFile, String password) throws IOException {
		Files.write(passwordFile.toPath(), ObfuscationHelper.encrypt(password.getBytes("UTF-8")));
	}
}
