package com.ibm.teami.build.common.dependency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The "<uuid>:<Y|N>;<uuid>:<Y|N>" build order property list. */
public class BuildOrderPropertyParserTest {

	@Test
	public void encodedListDecodesToTheSameUuidsAndStates() {
		BuildOrderPropertyParser parser = BuildOrderPropertyParser.getInstance();
		List<IBuildOrderProperty> props = Arrays.<IBuildOrderProperty> asList(
				new BuildOrderProperty(() -> "_uuidRpg", true), new BuildOrderProperty(() -> "_uuidCl", false)); //$NON-NLS-1$ //$NON-NLS-2$
		String encoded = parser.encodeString(props);
		assertEquals("_uuidRpg:Y;_uuidCl:N", encoded); //$NON-NLS-1$

		// a trailing ';' adds no entry; the state is read in any case
		List<IBuildOrderProperty> decoded = parser.decodeString(encoded.replace(":Y", ":y") + ";"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(2, decoded.size());
		assertEquals("_uuidRpg", decoded.get(0).getPropertyUUID()); //$NON-NLS-1$
		assertTrue(decoded.get(0).isPropertyEnabled());
		assertEquals("_uuidCl", decoded.get(1).getPropertyUUID()); //$NON-NLS-1$
		assertFalse(decoded.get(1).isPropertyEnabled());
		assertEquals("", parser.encodeString(Arrays.<IBuildOrderProperty> asList())); //$NON-NLS-1$
	}
}
