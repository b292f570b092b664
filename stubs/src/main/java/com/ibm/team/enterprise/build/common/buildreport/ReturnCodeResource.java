/* Stand-in for the enterprise build report's return-code resource: the return code of one compiled
   member (component, project, LIB/FILE, member). */
package com.ibm.team.enterprise.build.common.buildreport;

public class ReturnCodeResource {
    private final String componentName, projectName, container, member, returnCode;

    public ReturnCodeResource(String componentName, String projectName, String container, String member, String returnCode) {
        this.componentName = componentName;
        this.projectName = projectName;
        this.container = container;
        this.member = member;
        this.returnCode = returnCode;
    }
}
