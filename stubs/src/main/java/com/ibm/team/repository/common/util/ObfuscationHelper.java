/* Stand-in for the team server client API: ObfuscationHelper, which scrambles stored passwords (reversibly). */
package com.ibm.team.repository.common.util;

public class ObfuscationHelper {
	private static final byte[] KEY = "jazz-standin".getBytes();

	public static byte[] encrypt(byte[] clear) {
		return java.util.Base64.getEncoder().encode(xor(clear));
	}

	public static byte[] decrypt(byte[] scrambled) {
		return xor(java.util.Base64.getDecoder().decode(new String(scrambled).trim()));
	}

	private static byte[] xor(byte[] in) {
		byte[] out = new byte[in.length];
		for (int i = 0; i < in.length; i++)
			out[i] = (byte) (in[i] ^ KEY[i % KEY.length]);
		return out;
	}
}
