/* Stand-in for the IBM i toolbox class AS400: a folder on this machine plays the system (see DESIGN.md). */
package com.ibm.as400.access;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class AS400 {
    public static final int FILE = 0;
    public static final int COMMAND = 2;
    public static final int RECORDACCESS = 5;

    private String systemName;
    private String userId;
    private String password;
    private final boolean local;
    private int ccsid = -1;
    private boolean signedOn;
    private final Set<Integer> connected = new HashSet<Integer>();
    Job serverJob;

    /** The local system, signed on as the current user. */
    public AS400() {
        systemName = "LOCALHOST";
        userId = System.getProperty("user.name", "QUSER").toUpperCase();
        local = true;
    }

    public AS400(String systemName) {
        this(systemName, null, null);
    }

    public AS400(String systemName, String userId) {
        this(systemName, userId, null);
    }

    public AS400(String systemName, String userId, String password) {
        this.systemName = systemName == null || systemName.isEmpty() ? "LOCALHOST" : systemName;
        this.userId = userId == null ? "" : userId.toUpperCase();
        this.password = password;
        local = false;
    }

    public String getSystemName() {
        return systemName;
    }

    /** The system this program runs on (new AS400() or the name LOCALHOST). */
    public boolean isLocal() {
        return local || systemName.equalsIgnoreCase("LOCALHOST");
    }

    public String getUserId() {
        return userId;
    }

    public void setGuiAvailable(boolean guiAvailable) throws PropertyVetoException {
        // no sign-on dialog in the stand-in
    }

    public void setCcsid(int ccsid) {
        this.ccsid = ccsid;
    }

    /** The job CCSID of the connection: the set one, else the system's QCCSID (37 when not set). */
    public int getCcsid() {
        if (ccsid > 0) return ccsid;
        String v = StandInHost.load(new File(StandInHost.systemDir(this), ".sysval.properties")).getProperty("QCCSID", "37");
        int c = Integer.parseInt(v.trim());
        return c == 65535 ? 37 : c;
    }

    /** Signs on against <system>/.users.properties with the return codes of the real toolbox. */
    public synchronized boolean validateSignon() throws AS400SecurityException, IOException {
        if (signedOn) return true;
        File dir = StandInHost.systemDir(this);
        if (!dir.isDirectory()) {
            if (local) {
                dir.mkdirs();
            } else {
                throw new java.net.UnknownHostException(systemName + ": Name or service not known (no folder " + dir + ")");
            }
        }
        if (!local) {
            Properties users = StandInHost.load(new File(dir, ".users.properties"));
            String pw = null;
            for (String k : users.stringPropertyNames()) {
                if (k.equalsIgnoreCase(userId)) pw = users.getProperty(k);
            }
            if (userId.isEmpty()) throw new AS400SecurityException(AS400SecurityException.USERID_NOT_SET);
            if (password == null || password.isEmpty()) throw new AS400SecurityException(AS400SecurityException.PASSWORD_NOT_SET);
            if (pw == null) throw new AS400SecurityException(AS400SecurityException.USERID_UNKNOWN);
            if (!pw.equals(password)) throw new AS400SecurityException(AS400SecurityException.PASSWORD_INCORRECT);
        }
        signedOn = true;
        return true;
    }

    public void connectService(int service) throws AS400SecurityException, IOException {
        validateSignon();
        connected.add(service);
    }

    public boolean isConnected(int service) {
        return connected.contains(service);
    }

    public void disconnectService(int service) {
        connected.remove(service);
        if (service == COMMAND) serverJob = null;
    }

    public void disconnectAllServices() {
        connected.clear();
        serverJob = null;
    }

    /** Sign-on for a service; the server job of the connection is made on first use. */
    synchronized Job job(int service) throws AS400SecurityException, IOException {
        connectService(service);
        if (serverJob == null) serverJob = Job.newServerJob(this);
        return serverJob;
    }

    @Override
    public String toString() {
        return "AS400 (system name: '" + systemName + "' user: '" + userId + "')";
    }
}
