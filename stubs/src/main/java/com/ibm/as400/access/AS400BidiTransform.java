/* Stand-in for the IBM i toolbox class AS400BidiTransform: tells which CCSIDs hold bidirectional (Arabic/Hebrew) text and which of them are visual. */
package com.ibm.as400.access;

public class AS400BidiTransform {
    private static final int[] BIDI = {420, 424, 856, 862, 864, 867, 916, 1046, 1089, 1255, 1256, 8612, 12708, 62211, 62224, 62235, 62245, 62234, 62251};
    private static final int[] VISUAL = {420, 424, 856, 862, 916, 1089, 8612, 62211, 62235, 62245};

    public static boolean isBidiCcsid(int ccsid) {
        for (int c : BIDI) if (c == ccsid) return true;
        return false;
    }

    public static boolean isVisual(int ccsid) {
        for (int c : VISUAL) if (c == ccsid) return true;
        return false;
    }
}
