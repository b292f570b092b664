/* Stand-in for the IBM i tools' events-file parser: reads the records of an events-file member
   (FILEID, ERROR; the others - TIMESTAMP, PROCESSOR, FILEEND, EXPANSION, PROGRAM, MAP, FEEDBACK - are
   skipped) as an OPTION(*EVENTF) compile writes them, blank-separated fields in the documented order. */
package com.ibm.etools.iseries.util.evfparser;

import com.ibm.etools.iseries.util.SequentialFileReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

public class EventsFileParserCore {

    private final Set<QSYSEventsFileFileIDRecord> fileIds = new LinkedHashSet<QSYSEventsFileFileIDRecord>();
    private final LinkedList<QSYSEventsFileErrorInformationRecord> errors = new LinkedList<QSYSEventsFileErrorInformationRecord>();

    public void parse(SequentialFileReader reader, int ccsid, IProgressMonitor monitor) throws IOException {
        Map<String, String> names = new HashMap<String, String>();
        for (String record; (record = reader.readLine()) != null;) {
            String[] f = record.trim().split("\\s+", 14);
            if (f[0].equals("FILEID") && f.length >= 6) {
                // FILEID rev id line length name...: the name has the given length and may hold blanks
                String rest = record.trim().split("\\s+", 6)[5];
                String name = rest.substring(0, Math.min(Integer.parseInt(f[4]), rest.length()));
                names.put(f[2], name);
                fileIds.add(new QSYSEventsFileFileIDRecord(f[2], name));
            } else if (f[0].equals("ERROR") && f.length >= 13) {
                errors.add(new QSYSEventsFileErrorInformationRecord(names.get(f[2]), Integer.parseInt(f[5]), f[9], f[10],
                        String.valueOf(Integer.parseInt(f[11])), f.length > 13 ? f[13] : ""));
            }
        }
    }

    public Set getAllFileIDRecords() { return fileIds; }

    public LinkedList getAllErrors() { return errors; }
}
