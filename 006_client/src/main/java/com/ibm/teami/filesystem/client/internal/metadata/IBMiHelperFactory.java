/*
 * Caches AS400 connection objects in a plain HashMap keyed by "host|user|password" and creates and
 * stores a new one on a miss. Repository lookups resolve the workspace's auto-load connection info
 * and then go through the host/user/password lookup. The host/user lookup instead scans keys by
 * prefix and never stores what it creates. All callers share one lazily created instance and
 * therefore one map.
 */
package com.ibm.teami.filesystem.client.internal.metadata;

import com.ibm.as400.access.AS400;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.teami.scm.client.IScmIClientLibrary;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfo;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfoHandle;
import com.ibm.teami.scm.common.IWorkspaceIHandle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Caches AS400 connections keyed by host name, user name and password.
 */
public class IBMiHelperFactory {
	
	private final Map<String,AS400> connections;
	private static IBMiHelperFactory instance;
	
	private IBMiHelperFactory() {
		this.connections = new HashMap<String,AS400>();
	}
	
	/**
	 * Lazily creates the single instance, so later calls return the same object and the same
	 * cache.
	 */
	public static IBMiHelperFactory instance() {
		if (instance == null) {
			instance = new IBMiHelperFactory();
		}
		return instance;
	}
	
	public void setAS400(String hostName, String userName, String password, AS400 as400) {
		connections.put(generateUniqueId(hostName, userName, password), as400);
	}
		
	/**
	 * Returns null when the workspace has no IBM i counterpart or when any step throws; the
	 * exception is printed, not rethrown.
	 */
	public AS400 getAS400(ITeamRepository repository, IWorkspaceHandle wsHandle) {
		try {
			IScmIClientLibrary clientLibrary = (IScmIClientLibrary)repository.getClientLibrary(IScmIClientLibrary.class);
			IWorkspaceIHandle wsIHandle = clientLibrary.getWorkspaceI(wsHandle, null);
			if (wsIHandle == null) {
				return null;
			}

			IAutoLoadConnectionInfoHandle autoLoadConnectionInfoHandle = clientLibrary.getAutoLoadConnectionInfo(wsIHandle, null);
    		IAutoLoadConnectionInfo autoLoadConnectionInfo = (IAutoLoadConnectionInfo) repository.itemManager().fetchCompleteItem(autoLoadConnectionInfoHandle, 0, null);

    		return getAS400(autoLoadConnectionInfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public AS400 getAS400(String hostname, String username, String password) {
		// A null host yields a fresh AS400 from the no-argument constructor, which is not cached.
		if (hostname == null) {
			return new AS400();
		}

		// Null parts become the text "null" in the key, so host "h" with a null user and password
		// maps to "h|null|null", and later calls with the same nulls hit the cache.
		AS400 connection = connections.get(generateUniqueId(hostname, username, password));
		
		if(connection == null) {
			
			if(username == null) {
				connection = new AS400(hostname);
			} else {
				if(password == null) {
					connection = new AS400(hostname, username);
				} else {				
					connection = new AS400(hostname, username, password);
				}
			}
			
			connections.put(generateUniqueId(hostname, username, password), connection);
		}
		return connection;
	}

	public AS400 getAS400(IAutoLoadConnectionInfo autoLoadConnectionInfo) {
		if (autoLoadConnectionInfo == null) {
			return new AS400();
		}
		return getAS400(autoLoadConnectionInfo.getHostname(), autoLoadConnectionInfo.getUserName(), autoLoadConnectionInfo.getPassword());
	}
	
	public AS400 getAS400(String hostname, String userId) {
		// Matches the first cached key, in HashMap iteration order, that starts with "host|" or,
		// when a user is given, "host|user|". For host "h" and user "u", the key "h|u|pw" matches
		// but "hx|u|pw" does not.
		String searchString = hostname + "|";
		if(userId != null && !userId.equals("")) {
			searchString += userId + "|";
		}
		String key = null;
		Iterator<String> iterator = connections.keySet().iterator();
		while(iterator.hasNext()) {
			String next = iterator.next();
			if(next.startsWith(searchString)) {
				key = next;
				break;
			}
		}
		AS400 connection = null;
		if(key != null) {
			connection = connections.get(key);
		}
		// On a miss, the new connection is not added to the cache.
		if(connection == null) {
			if(userId == null) {
				connection = new AS400(hostname);
			} else {
				connection = new AS400(hostname, userId);
			}
		}			
		return connection;
	}
	
	public IBMiMetadataReader getIFSMetadataReader(AS400 as400) {
		return new IBMiMetadataReader(as400);
	}
	
	public IBMiMetadataWriter getIFSMetadataWriter(AS400 as400) {
		return new IBMiMetadataWriter(as400);
	}
	
	private String generateUniqueId(String hostname, String username, String password) {
		return hostname + "|" + username + "|" + password;
	}
}
