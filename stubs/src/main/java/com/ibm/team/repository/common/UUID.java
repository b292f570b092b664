/* Stand-in for the team server client API: item ids (see DESIGN.md). */
package com.ibm.team.repository.common;

import java.nio.charset.StandardCharsets;

public final class UUID implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private final String value;

	private UUID(String value) {
		this.value = value;
	}

	public static UUID valueOf(String value) {
		if (value == null || value.trim().length() == 0)
			throw new IllegalArgumentException("Not a UUID: " + value);
		return new UUID(value.trim());
	}

	public static UUID generate() {
		return new UUID("_" + java.util.UUID.randomUUID().toString().replace("-", ""));
	}

	/** Name-based id: the same name always gives the same UUID. */
	public static UUID nameUUID(String name) {
		return new UUID("_" + java.util.UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
	}

	public String getUuidValue() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof UUID && ((UUID) o).value.equals(value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
