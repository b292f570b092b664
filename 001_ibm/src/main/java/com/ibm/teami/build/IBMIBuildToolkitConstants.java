package com.ibm.teami.build;

/**
 * Holds property names only; implementers inherit them as constants.
 */
public interface IBMIBuildToolkitConstants {

    /**
     * Property for passing in the JBE Launcher properties file path
     */
    public final static String JBE_LAUNCH_PROPERTIES_FILE_PROPERTY = "jbe.launch.properties.file";  //$NON-NLS-1$
}
