/*
 * Checks host sign-on details in two stages. verifyInformation rejects a missing or blank host,
 * user or password without using the network. verifyConnection then signs on to the host's file
 * service through the AS400 class and turns each failure into an error Status with a message. The
 * setters let one instance be reused, and each check reads the fields' current values.
 */
package com.ibm.teami.filesystem.ide.ui.util;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.teami.filesystem.ide.ui.nls.Messages;

import java.beans.PropertyVetoException;
import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class VerifyHostConnectionAction {
    private String hostname;
    private String userid;
    private String password;

    public VerifyHostConnectionAction(String hostname, String userid, String password) {
        this.hostname = hostname;
        this.userid = userid;
        this.password = password;
    }

    /**
     * Checks host, then user, then password, and returns the first failure. Whitespace-only values
     * count as empty. Trimming applies only to the check, and the stored values are unchanged.
     */
    public IStatus verifyInformation() {
        if (hostname == null || hostname.trim().length() == 0) {
            return new Status(IStatus.ERROR, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_NO_HOST_NAME);
        }
        
        if (userid == null || userid.trim().length() == 0) {
            return new Status(IStatus.ERROR, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_NO_USER_NAME);
        }
        
        if (password == null || password.trim().length() == 0) {
            return new Status(IStatus.ERROR, "com.ibm.teamp.filesystem.ide.ui", Messages.ERROR_NO_PASSWORD);
        }
        
        return Status.OK_STATUS;
    }
    
    public IStatus verifyConnection() {
        IStatus status = verifyInformation();
        if (status.getSeverity() != IStatus.OK) {
            return status;
        }
        
        AS400 as400 = new AS400(hostname, userid, password);
        try {
            // With the GUI turned off, the library reports sign-on problems as exceptions instead
            // of prompting the user.
            as400.setGuiAvailable(false);
            // Connecting to the file service is the step that actually tests the credentials. If
            // it succeeds, control falls through to the OK status.
            as400.connectService(AS400.FILE);
        } catch (PropertyVetoException e) {
        } catch (IOException e) {
            // Any IOException is reported as an unreachable host, with the hostname bound into the
            // message.
            return new Status(IStatus.ERROR, "com.ibm.teamp.filesystem.ide.ui", Messages.bind(Messages.ERROR_HOST_CANNOT_BE_REACHED, new String[]{hostname}));
        } catch (AS400SecurityException e) {
            String msgText;
            // map the sign-on return code to a message
            switch (e.getReturnCode()) {
                case 6 :
                    msgText = Messages.SIGNON_PASSWORD_ERROR;
                    break;
                case 7 :
                    msgText = Messages.SIGNON_PASSWORD_EXPIRED;
                    break;
                case 8 :
                    msgText = Messages.SIGNON_PASSWORD_INCORRECT;
                    break;
                case 9 :
                    msgText = Messages.SIGNON_PASSWORD_INCORRECT_USER_DISABLED;
                    break;
                case 10 :
                    msgText = Messages.SIGNON_PASSWORD_INCORRECT;
                    break;
                case 28 :
                    msgText = Messages.bind(Messages.SIGNON_USERID_ERROR, userid);
                    break;
                case 31 :
                    msgText = Messages.bind(Messages.SIGNON_USERID_DISABLED, userid);
                    break;
                case 32 :
                    msgText = Messages.bind(Messages.SIGNON_USERID_INVALID, userid);
                    break;
                default :
                    msgText = Messages.SIGNON_GENERAL_ERROR;
            }
            return new Status(IStatus.ERROR, "com.ibm.teamp.filesystem.ide.ui", msgText);
        } finally {
            // The finally block runs on every path, including the returns inside the catch blocks,
            // so services are disconnected whether the check passed or failed.
            as400.disconnectAllServices();
        }
        
        return Status.OK_STATUS;
    }


    /**
     * Replaces all three values at once. Nothing is checked until one of the verify methods is
     * called.
     */
    public void setConnectionInfo(String hostname, String userid, String password) {
        this.hostname = hostname;
        this.userid = userid;
        this.password = password;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
