package com.ibm.teami.filesystem.common.validators;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The IBM i name rules the library entry, project mapping and property page dialogs check. */
public class NameValidatorsTest {

	@Test
	public void libraryNamesStartWithALetterOrNationalCharacterAndHaveAtMostTenCharacters() {
		for (String ok : new String[] { "QGPL", "mylib", "$LIB", "#LIB", "@LIB", "MY_LIB.1", "ABCDEFGHIJ" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			assertTrue(ok, IBMiLibraryValidator.isValidLibraryName(ok));
		for (String bad : new String[] { "", "1LIB", "_LIB", ".LIB", "MY-LIB", "MY LIB", "ABCDEFGHIJK" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			assertFalse(bad, IBMiLibraryValidator.isValidLibraryName(bad));
	}

	@Test
	public void quotedLibraryNamesTakeAnyCharacterButQuotesAndWildcards() {
		assertTrue(IBMiLibraryValidator.isValidLibraryName("\"my lib-1\"")); //$NON-NLS-1$
		for (String bad : new String[] { "\"", "\"mylib", "\"a*b\"", "\"a?b\"", "\"a'b\"", "\"abcdefghi\"" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			assertFalse(bad, IBMiLibraryValidator.isValidLibraryName(bad));
	}

	@Test
	public void objectNamesFollowTheLibraryRulesAndRefuseWildcards() {
		assertTrue(IBMiObjectValidator.isValidObjectName("PGM1")); //$NON-NLS-1$
		assertTrue(IBMiObjectValidator.isValidObjectName("\"my pgm\"")); //$NON-NLS-1$
		for (String bad : new String[] { "*ALL", "PGM*", "1PGM" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertFalse(bad, IBMiObjectValidator.isValidObjectName(bad));
	}
}
