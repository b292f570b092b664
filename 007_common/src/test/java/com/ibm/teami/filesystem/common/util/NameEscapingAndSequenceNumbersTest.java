package com.ibm.teami.filesystem.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import org.junit.Test;

/** How repository names map to host names, and when a member's content already carries sequence numbers. */
public class NameEscapingAndSequenceNumbersTest {

	@Test
	public void escapedCharactersBecomeHashAndThreeDigitsAndBack() {
		String escaped = IBMiProjectResourceNameUtil.escapeFileName("PGM#1/A:B"); //$NON-NLS-1$
		assertEquals("PGM#0351#047A#058B", escaped); //$NON-NLS-1$
		assertTrue(IBMiProjectResourceNameUtil.isEscaped(escaped));
		assertFalse(IBMiProjectResourceNameUtil.isUnescaped(escaped));
		// escaping twice changes nothing, and unescaping gives the host name back
		assertEquals(escaped, IBMiProjectResourceNameUtil.escapeFileName(escaped));
		assertEquals("PGM#1/A:B", IBMiProjectResourceNameUtil.unEscapeFileName(escaped)); //$NON-NLS-1$
		// plain names and unlisted "#nnn" pass through as they are
		assertEquals("QRPGLESRC", IBMiProjectResourceNameUtil.unEscapeFileName("QRPGLESRC")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("A#999", IBMiProjectResourceNameUtil.unEscapeFileName("A#999")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void sequenceNumbersAreSixDigitsFollowedByADigitOrBlankOnTheFirstFourLines() throws UnsupportedEncodingException {
		// sequence number, date, source: as a member with sequence numbers is stored
		assertEquals(FileSequenceNumberChecker.SEQUENCE_TRUE, check("000100240101     C                   RETURN\n000089\n000200 * end\n", "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(FileSequenceNumberChecker.SEQUENCE_FALSE, check("     C                   RETURN\n", "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(FileSequenceNumberChecker.SEQUENCE_FALSE, check("000100X\n", "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(FileSequenceNumberChecker.SEQUENCE_FALSE, check("000100 ok\n12\n", "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(FileSequenceNumberChecker.SEQUENCE_FALSE, check("-00001 neg\n", "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		// only the first four lines count
		assertEquals(FileSequenceNumberChecker.SEQUENCE_TRUE, check("000100\n000200\n000300\n000400\nfree text\n", null)); //$NON-NLS-1$
		assertEquals(FileSequenceNumberChecker.SEQUENCE_UNKNOWN, check("", "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(FileSequenceNumberChecker.SEQUENCE_UNKNOWN, check("000100\n", "NO-SUCH-ENCODING")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static int check(String content, String encoding) throws UnsupportedEncodingException {
		return FileSequenceNumberChecker.hasSequenceNumbers(new ByteArrayInputStream(content.getBytes("UTF-8")), encoding); //$NON-NLS-1$
	}
}
