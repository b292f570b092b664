/* Stand-in for the IBM i toolbox class JobList: lists the jobs submitted on the stand-in system (<system>/.jobs/), selected by name, user and number, sorted. */
package com.ibm.as400.access;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class JobList {
    public static final int SELECTION_JOB_NAME = 1;
    public static final int SELECTION_USER_NAME = 2;
    public static final int SELECTION_JOB_NUMBER = 3;

    private final AS400 system;
    private String jobName, userName, jobNumber;

    public JobList(AS400 system) {
        this.system = system;
    }

    public void addJobSelectionCriteria(int selectionType, Object value) {
        String v = value == null ? null : value.toString().trim().toUpperCase();
        // Unknown selection types are silently ignored here; the toolbox JobList throws an
        // ExtendedIllegalArgumentException for them.
        if (selectionType == SELECTION_JOB_NAME) jobName = v;
        else if (selectionType == SELECTION_USER_NAME) userName = v;
        else if (selectionType == SELECTION_JOB_NUMBER) jobNumber = v;
    }

    /**
     * Both arguments are ignored; the toolbox JobList sorts on the attributes added here.
     */
    public void addJobAttributeToSortOn(int attribute, boolean sortOrder) {
        // always sorted by user, then number
    }

    public Enumeration getJobs() throws AS400Exception, AS400SecurityException, ErrorCompletingRequestException, InterruptedException, IOException, ObjectDoesNotExistException {
        system.connectService(AS400.COMMAND);
        List<Job> jobs = new ArrayList<Job>();
        File[] files = new File(StandInHost.systemDir(system), ".jobs").listFiles((d, n) -> n.endsWith(".properties"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                Properties p = StandInHost.load(f);
                Job j = new Job(system, p.getProperty("NAME"), p.getProperty("USER"), p.getProperty("NUMBER"), f);
                if (jobName != null && !jobName.equals("*ALL") && !jobName.equalsIgnoreCase(j.getName())) continue;
                if (userName != null && !userName.equals("*ALL") && !userName.equalsIgnoreCase(j.getUser())) continue;
                if (jobNumber != null && !jobNumber.equals("*ALL") && !jobNumber.equals(j.getNumber())) continue;
                jobs.add(j);
            }
        }
        jobs.sort((a, b) -> (a.getUser() + "/" + a.getNumber()).compareTo(b.getUser() + "/" + b.getNumber()));
        return Collections.enumeration(jobs);
    }
}
