/*
 * Reads and writes this plugin's dialog settings: boolean flags by key, plus a remembered list of
 * host connections. The host list is stored as one string under a single key. Entries are
 * separated by ';', and each entry is a hostname optionally followed by '|' and a user ID.
 * parseHostConnectionInfos turns that string into a list, saveHostConnectionInfos writes a list
 * back, and saveHostConnectionInfo uses both to move one host to the front. Nothing is cached
 * here, so every call works on the Activator's current settings object.
 */
package com.ibm.teami.filesystem.ide.ui.util;

import com.ibm.teami.filesystem.ide.ui.Activator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.IDialogSettings;

public class DialogSettingsUtil {
    public static final String SHOW_FILES_ONLY_ON_HOST = "SHOW_FILES_ONLY_ON_HOST"; //$NON-NLS-1$
    public static final String SHOW_FILES_ONLY_IN_SCM = "SHOW_FILES_ONLY_IN_SCM"; //$NON-NLS-1$
    public static final String IBM_HOST = "IBM_HOST"; //$NON-NLS-1$
    
    /**
     * Separates host entries in the stored IBM_HOST value.
     */
    private static final String HOST_SEPARATOR = ";";
    private static final String HOST_ATTR_SEPARATOR = "|";
    
    public static final String USER_ID_ATTR = "userId"; //$NON-NLS-1$

     
    public static IDialogSettings getDialogSettings() {
        return Activator.getDefault().getDialogSettings();
    }
    
    /**
     * A null stored value gives an empty list. StringTokenizer skips empty tokens, so runs like
     * ";;" add nothing, and the zero-count check drops entries made only of '|'. Example:
     * "a|bob;b" parses to (a, bob) and (b, ""). Fields after the second are ignored.
     */
    private static List<HostConnectionInfo> parseHostConnectionInfos() {
        List<HostConnectionInfo> list = new ArrayList<HostConnectionInfo>();
        String hosts = getDialogSettings().get(IBM_HOST);
        if(hosts != null) {
            StringTokenizer st = new StringTokenizer(hosts, HOST_SEPARATOR);
            while(st.hasMoreTokens()) {
                String hostString = st.nextToken();
                StringTokenizer st1 = new StringTokenizer(hostString, HOST_ATTR_SEPARATOR);
                if (st1.countTokens() == 0) {
                    // something is wrong, empty entry
                    continue;
                }
                
                HostConnectionInfo connInfo = null;
                // A host with no user ID gets "" rather than null, because saveHostConnectionInfos
                // calls equals on the user ID.
                if (st1.countTokens() == 1) {
                    connInfo = new HostConnectionInfo(st1.nextToken(), "");
                } else {
                    connInfo = new HostConnectionInfo(st1.nextToken(), st1.nextToken());
                }
                list.add(connInfo);
            }
        
            return list;
        }
        
        return list;
    }
    
    /**
     * Inverse of parsing: (a, bob) and (b, "") become "a|bob;b", and an empty list stores "".
     * Separators go only between entries. A hostname or user ID containing ';' or '|' would be
     * split into other fields when read back.
     */
    private static void saveHostConnectionInfos(List<HostConnectionInfo> hosts) {
        StringBuffer buffer = new StringBuffer();
        Iterator<HostConnectionInfo> iterator = hosts.iterator();
        while(iterator.hasNext()) {
            HostConnectionInfo info = iterator.next();
            buffer.append(info.getHostname());
            // The '|' is left out for an empty user ID, so the entry reads back as a single token
            // and parses to "" again.
            if (!info.getUserId().equals("")) {
                buffer.append(HOST_ATTR_SEPARATOR).append(info.getUserId());
            }
            
            if (iterator.hasNext()) {
                buffer.append(HOST_SEPARATOR);
            }
        }
        
        getDialogSettings().put(IBM_HOST, buffer.toString());
    }
    
    /**
     * Does nothing for a null or empty hostname. Hosts match by exact, case-sensitive hostname: the
     * saved host, known or new, moves to the front with its new user ID, so the list runs from the
     * most recently used host to the oldest.
     */
    public static void saveHostConnectionInfo(HostConnectionInfo host) {
        if (host == null || "".equals(host.getHostname())) {
            return;
        }
        
        List<HostConnectionInfo> hosts = parseHostConnectionInfos();
        // Only the first match is removed before the new entry is inserted at index 0.
        int index = getHostConnectionInfoIndex(hosts, host);
        if (index != -1) {
            hosts.remove(index);
        }
        hosts.add(0, host);
        saveHostConnectionInfos(hosts);
    }
    
    /**
     * Returns the index of the first entry whose hostname is exactly equal, or -1 when there is
     * none.
     */
    private static int getHostConnectionInfoIndex(List<HostConnectionInfo> hosts, HostConnectionInfo host) {
        for (int i = 0; i < hosts.size(); i++) {
            if (hosts.get(i).getHostname().equals(host.getHostname())) {
                return i;
            }
        }
        
        return -1;
    }
    
    /**
     * Returns a new array in stored order, which is most recently saved first, or an empty array
     * when nothing is stored.
     */
    public static HostConnectionInfo[] getAllHostConnectionInfos() {
        List<HostConnectionInfo> hosts = parseHostConnectionInfos();
        return (HostConnectionInfo[])hosts.toArray(new HostConnectionInfo[hosts.size()]);
    }
    
    /**
     * Boolean.valueOf reads any text other than "true" (in any case) as false, so only a missing
     * key falls back to defaultValue.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        String value = getDialogSettings().get(key);
        if(value == null) {
            return defaultValue;
        } else {
            return Boolean.valueOf(value).booleanValue();
        }
    }
        
    public static void setBoolean(String key, boolean value) {
        // IDialogSettings stores the flag as the text "true" or "false", which getBoolean parses
        // back.
        getDialogSettings().put(key, value);    
    }

}
