/*
 * Mutable holder for one project's name, load library, target library and build flag.
 * ProjectMappingTableLabelProvider reads the name and both libraries to fill table columns.
 */
package com.ibm.teami.build.internal.ui.editors.builddefinition;

/**
 * Holds the mapping of a project to its load library and target library,
 * and whether it needs to be built.
 */
public class ProjectMapping {
    public static String copyright = "(c) Copyright IBM Corp 2009.";//$NON-NLS-1$
    private String projectName;
    private String loadLibrary;
    private String targetLibrary;
    private boolean needBuild;

    /**
     * Starts a mapping with empty library names and building turned on, so only the project name
     * has to be known up front.
     */
    public ProjectMapping(String projectName) {
        this(projectName, "", "", true); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Stores each value exactly as given, with no checks.
     */
    public ProjectMapping(String projectName, String loadLibrary, String targetLibrary, boolean needBuild) {
        this.needBuild = needBuild;
        this.projectName = projectName;
        this.loadLibrary = loadLibrary;
        this.targetLibrary = targetLibrary;
    }

    public void setNeedBuild(boolean needBuild) {
        this.needBuild = needBuild;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setLoadLibrary(String loadLibrary) {
        this.loadLibrary = loadLibrary;
    }

    public void setTargetLibrary(String targetLibrary) {
        this.targetLibrary = targetLibrary;
    }

    /**
     * Returns the flag set by the constructor or by setNeedBuild; the one-argument constructor
     * sets it to true.
     */
    public boolean needBuild() {
        return needBuild;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getLoadLibrary() {
        return loadLibrary;
    }

    public String getTargetLibrary() {
        return targetLibrary;
    }
}
