/* Stand-in for the IBM i tools' events-file FILEID record:
   FILEID revision source-id line length file-name timestamp temporary-flag. */
package com.ibm.etools.iseries.util.evfparser;

public class QSYSEventsFileFileIDRecord {
    private final String sourceId;
    private final String filename;

    public QSYSEventsFileFileIDRecord(String sourceId, String filename) {
        this.sourceId = sourceId;
        this.filename = filename;
    }

    public String getSourceId() { return sourceId; }

    public String getFilename() { return filename; }
}
