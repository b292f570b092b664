package com.ibm.teami.build.toolkit.listener;

import com.ibm.team.build.common.model.IBuildResult;

/**
 * An event file listener for an IBM i Ant Process, configured with the
 * property names it reads from the build.
 *
 *
 */
public class IBMiEventFileDependencyListener extends IBMiEventFileListener {

    /**
     * Configures the property names used by this listener
     */
    public IBMiEventFileDependencyListener() {
        // Only property keys are set here. No build values are read, so construction needs no
        // build context.
        super();
        this.setIsPersonalBuildProperty(IBuildResult.PROPERTY_PERSONAL_BUILD);
        this.setIsGenerateProperty("team.enterprise.build.ant.useGeneratedBuildFile");
        this.setIsFailOnErrorProperty("com.ibm.team.enterprise.ibmi.build.ant.failOnError");
        this.setFailOnErrorLevelProperty("com.ibm.team.enterprise.ibmi.build.ant.failOnError.level");
    }

}
