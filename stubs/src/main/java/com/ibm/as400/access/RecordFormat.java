/* Stand-in for the IBM i toolbox class RecordFormat: the source record format (SRCSEQ 6, SRCDAT 6, SRCDTA) of a stand-in source file. */
package com.ibm.as400.access;

public class RecordFormat {
    private final String name;
    private final int recordLength;
    final int ccsid;

    RecordFormat(String name, int recordLength, int ccsid) {
        this.name = name;
        this.recordLength = recordLength;
        this.ccsid = ccsid;
    }

    int getRecordLength() {
        return recordLength;
    }

    public Record getNewRecord() {
        return new Record(this);
    }
}
