/* Stand-in for the IBM i tools class SequentialFileReader: reads the text (SRCDTA) of a stand-in member, a line per record. */
package com.ibm.etools.iseries.util;

import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.Record;
import com.ibm.as400.access.SequentialFile;
import com.ibm.as400.access.StandInHost;

/**
 * Loads the whole member into memory when constructed: each record's third field, with trailing
 * whitespace stripped, becomes one line; this stub ignores the ccsid argument.
 */
public class SequentialFileReader extends BufferedReader {
    public SequentialFileReader(AS400 as400, int ccsid, String library, String file, String member)
            throws AS400Exception, AS400SecurityException, InterruptedException, IOException, PropertyVetoException {
        super(new StringReader(read(as400, library, file, member)));
    }

    private static String read(AS400 as400, String library, String file, String member)
            throws AS400Exception, AS400SecurityException, InterruptedException, IOException, PropertyVetoException {
        SequentialFile sf = new SequentialFile(as400, StandInHost.qsysPath(library, file, "FILE") + "/" + member.trim().toUpperCase() + ".MBR");
        StringBuilder b = new StringBuilder();
        for (Record r : sf.readAll()) b.append(((String) r.getField(2)).replaceAll("\\s+$", "")).append('\n');
        return b.toString();
    }
}
