/*
 * Shared constants: delimiters for project build property strings, plus fixed build file and
 * folder names.
 */
package com.ibm.teami.build.common;

public interface IIBuildConstants {

    public static final String copyright = "(c) Copyright Example Corp 2009."; //$NON-NLS-1$

    /**
     * These are the same separators that IBuildUtility.parseNameValuePairFormat splits on, so
     * a=1;;b=2 yields two entries.
     */
    public static final String PROJECT_BUILD_PROPERTY_DELIMITER = ";;";
    public static final String PROJECT_BUILD_PROPERTY_NAME_VALUE_DELIMITER = "=";
    public static final String MASTER_FILE = "master.xml"; //$NON-NLS-1$

    public static final String IBMI_METADATA_FOLDER_NAME = ".ibmi";
    public static final String GENERATED_ANT_SCRIPT_FILE_NAME = "build.xml";
    public static final String BUILD_PROPERTIES_FILE_NAME = "build.properties";
    public static final String IBUILD_FILE_NAME = ".ibuild";
}
