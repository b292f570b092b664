/* Stand-in for IBM's i-Ant AS400 type: names the IBM i system the tasks use; an empty system name
   means the system of AS400Factory (the IBM i stand-in, see DESIGN.md). */
package com.ibm.iant.types;

import com.ibm.as400.access.AS400;
import com.ibm.etools.iseries.util.AS400Factory;

import org.apache.tools.ant.types.DataType;

public class AS400Type extends DataType {

    private String systemname;
    private String userid;
    private String userpassword;
    private AS400 system;

    public void setSystemname(String systemname) { this.systemname = systemname; }
    public void setUserid(String userid) { this.userid = userid; }
    public void setUserpassword(String userpassword) { this.userpassword = userpassword; }

    public synchronized AS400 getAS400() {
        if (system == null) {
            system = (systemname == null || systemname.trim().isEmpty())
                    ? AS400Factory.getInstance().getAS400()
                    : new AS400(systemname, userid, userpassword);
        }
        return system;
    }
}
