/* Stand-in for the IBM i toolbox class Job: a job of the stand-in system: the server job of a connection, or a submitted job kept in <system>/.jobs/. */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class Job {
    public static final int CODED_CHARACTER_SET_ID = 302;
    public static final int USER_NAME = 305;
    public static final int INQUIRY_MESSAGE_REPLY = 901;

    private final AS400 system;
    private final String name;
    private final String user;
    private final String number;
    private final Map<Integer, Object> values = new LinkedHashMap<Integer, Object>();
    private final Map<Integer, Object> pending = new LinkedHashMap<Integer, Object>();
    private final File record; // submitted jobs only
    final List<String> libraryList = new ArrayList<String>();
    String currentLibrary;

    Job(AS400 system, String name, String user, String number, File record) {
        this.system = system;
        this.name = name;
        this.user = user;
        this.number = number;
        this.record = record;
        // Every stub job starts with the inquiry reply *RQD, while the toolbox's Job reads this
        // value from the system.
        values.put(INQUIRY_MESSAGE_REPLY, "*RQD");
    }

    static synchronized String nextNumber(AS400 system) throws IOException {
        File f = new File(StandInHost.systemDir(system), ".jobs/.next");
        Properties p = StandInHost.load(f);
        int n = Integer.parseInt(p.getProperty("number", "100000")) + 1;
        p.setProperty("number", String.valueOf(n));
        StandInHost.store(f, p);
        return String.valueOf(n);
    }

    static Job newServerJob(AS400 system) throws IOException {
        return new Job(system, "QZRCSRVS", StandInHost.pad(system.getUserId(), 10).trim(), nextNumber(system), null);
    }

    public String getName() {
        return name;
    }

    public String getUser() {
        return user;
    }

    public String getNumber() {
        return number;
    }

    /** *ACTIVE while the job (its local process) runs, else *OUTQ; server jobs are active. */
    public String getStatus() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
        // This stub reports only *ACTIVE or *OUTQ and never *JOBQ, which the toolbox's Job can
        // report for a job waiting on a job queue.
        if (record == null) return "*ACTIVE";
        Properties p = StandInHost.load(record);
        long pid = Long.parseLong(p.getProperty("PID", "-1"));
        boolean alive = pid > 0 && ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false);
        return alive ? "*ACTIVE" : "*OUTQ";
    }

    public int getCodedCharacterSetID() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
        return ccsid();
    }

    public Object getValue(int attribute) throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
        if (attribute == USER_NAME) return user;
        if (attribute == CODED_CHARACTER_SET_ID) return Integer.valueOf(getCodedCharacterSetID());
        return values.get(attribute);
    }

    public void setValue(int attribute, Object value) throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
        pending.put(attribute, value);
    }

    public void commitChanges() throws AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
        values.putAll(pending);
        pending.clear();
    }

    int ccsid() {
        Object v = values.get(CODED_CHARACTER_SET_ID);
        return v == null ? system.getCcsid() : ((Number) v).intValue();
    }

    void setCcsid(int ccsid) {
        values.put(CODED_CHARACTER_SET_ID, Integer.valueOf(ccsid));
    }

    @Override
    public String toString() {
        return number + "/" + user + "/" + name;
    }
}
