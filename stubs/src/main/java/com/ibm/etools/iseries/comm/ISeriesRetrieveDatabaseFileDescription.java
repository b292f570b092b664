/* Stand-in for the IBM i tools class ISeriesRetrieveDatabaseFileDescription: CCSID and record format of a stand-in database file. */
package com.ibm.etools.iseries.comm;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.StandInHost;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostFormatDefinition;

public class ISeriesRetrieveDatabaseFileDescription {
    private final AS400 as400;

    public ISeriesRetrieveDatabaseFileDescription(AS400 as400) {
        this.as400 = as400;
    }

    private Properties attrs(String library, String file) throws ISeriesAPIErrorCodeException, AS400SecurityException, IOException {
        as400.connectService(AS400.COMMAND);
        File f = StandInHost.object(as400, library, file, "FILE");
        if (!f.isDirectory()) throw new ISeriesAPIErrorCodeException("CPF5715", "File " + file.trim().toUpperCase() + " in library " + library.trim().toUpperCase() + " not found.");
        return StandInHost.objectAttrs(f);
    }

    public int retrieveFileCCSID(String library, String file) throws ISeriesAPIErrorCodeException, AS400SecurityException, IOException {
        // Without a CCSID entry in the file's description, this stub returns a fixed 37 rather
        // than a value read from the host.
        return Integer.parseInt(attrs(library, file).getProperty("CCSID", "37").trim());
    }

    public IISeriesHostFormatDefinition retrieveFormatDefinition(String library, String file, String format)
            throws ISeriesAPIErrorCodeException, AS400SecurityException, IOException {
        Properties a = attrs(library, file);
        // Likewise, a missing RCDLEN gives a fixed record length of 92.
        final int length = Integer.parseInt(a.getProperty("RCDLEN", "92").trim());
        return new IISeriesHostFormatDefinition() {
            public int getLength() {
                return length;
            }
        };
    }
}
