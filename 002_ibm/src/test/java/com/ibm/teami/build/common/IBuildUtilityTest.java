package com.ibm.teami.build.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

/** The project-to-library maps the mapping controls write and the pre-build task and editors read back. */
public class IBuildUtilityTest {

	@Test
	public void nameValuePairsSplitOnDoubleSemicolonAndDropPairsWithoutLibrary() {
		// as ProjectMappingControl.getLoadLibProperty writes it: BILLING has no library yet
		Hashtable<String, String> map = IBuildUtility.parseNameValuePairFormat("PAYROLL=PAYSRC;;BILLING=;;ORDERS=ORDLIB"); //$NON-NLS-1$
		assertEquals(2, map.size());
		assertEquals("PAYSRC", map.get("PAYROLL")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("ORDLIB", map.get("ORDERS")); //$NON-NLS-1$ //$NON-NLS-2$
		// so IBMIPreBuildTask.shouldBuild finds no mapping for it
		assertEquals(null, map.get("BILLING")); //$NON-NLS-1$
		// a definition without mappings
		assertTrue(IBuildUtility.parseNameValuePairFormat("  ").isEmpty()); //$NON-NLS-1$
	}
}
