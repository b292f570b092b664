/* Stand-in for the enterprise build report's return-code collection: the return codes gathered
   during one build, per "component/project". */
package com.ibm.team.enterprise.build.common.buildreport;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReturnCodeResourceCollection {
    private static final ReturnCodeResourceCollection INSTANCE = new ReturnCodeResourceCollection();

    private final Map<String, List<ReturnCodeResource>> resources = new LinkedHashMap<String, List<ReturnCodeResource>>();

    public static ReturnCodeResourceCollection getInstance() { return INSTANCE; }

    public synchronized void addResource(String componentName, String projectName, ReturnCodeResource resource) {
        resources.computeIfAbsent(componentName + "/" + projectName, k -> new ArrayList<ReturnCodeResource>()).add(resource);
    }
}
