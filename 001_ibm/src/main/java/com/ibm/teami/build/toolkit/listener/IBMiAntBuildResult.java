package com.ibm.teami.build.toolkit.listener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Contains a list of result output objects produced by an Ant Build File.
 * Results are consumed by an ITEAMi Listener.  The listener will write
 * the build output records in an IFS file and will be published to the Jazz
 * repository.
 *
 */
public class IBMiAntBuildResult {

	/**
	 * Results are held as project name, then target name, then a BuildSpecTargetBuildResult
	 * holding a list of OutputEntry.
	 */
	public static String copyright = "(c) Copyright IBM Corp 2009.";
    /**
     * Build Output Object Result
     */
    public class OutputEntry {

        /**
         * Lib, name and type are final because findOutputEntry matches on them to apply later
         * status updates.
         */
        private final String outputObjectLib;
        private final String outputObjectName;
        private final String outputObjectType;
        private final String outputObjectAttribute;

        private Collection inputs;
        private boolean deployable;
        private String buildDecision;
        private String postBuildExistStatus;
        /**
         * Creates an entry with an undetermined post build status that is deployable.
         */
        public OutputEntry (String outputObjectLib, String outputObjectName,
                String outputObjectType, String outputObjectAttribute,
                Collection inputs, String buildDecision) {

            // New entries start as "UNDETERMINED" and deployable, until a status event sets the
            // real status.
            this(outputObjectLib,
                 outputObjectName,
                 outputObjectType,
                 outputObjectAttribute,
                 inputs,
                 buildDecision,
                 "UNDETERMINED", true);
        }

        /**
         * Creates an entry; a null inputs collection is replaced by an empty list.
         */
        public OutputEntry (String outputObjectLib, String outputObjectName,
                String outputObjectType, String outputObjectAttribute,
                Collection inputs, String buildDecision, String postBuildExistStatus, boolean deployable) {

            this.outputObjectLib = outputObjectLib;
            this.outputObjectName = outputObjectName;
            this.outputObjectType = outputObjectType;
            this.outputObjectAttribute = outputObjectAttribute;

            // A null inputs collection becomes an empty list so the report can always iterate it.
            // A non-null collection is kept by reference.
            if (inputs == null) this.inputs = new ArrayList();
            else this.inputs = inputs;
            this.deployable = deployable;
            this.buildDecision = buildDecision;
            this.postBuildExistStatus = postBuildExistStatus;

        }

        public String getOutputObjectLib() {
            return outputObjectLib;
        }

        public String getOutputObjectName() {
            return outputObjectName;
        }

        public String getOutputObjectType() {
            return outputObjectType;
        }

       public String getOutputObjectAttribute() {
           return this.outputObjectAttribute;
       }


       public Collection getInputs() {
           return this.inputs;
       }

       /**
        * Returns whether or not the output support deployable
        * @return boolean is output deployable
        */
       public boolean isDeployable() {
    	   return this.deployable;
       }

       /**
        * Returns the output's build decision
        * @return the output's build decision
        */
       public String getBuildDecision(){
    	   return this.buildDecision;
       }


       /**
        * Returns the output post build exist status
        * @return the output post build exist status
        */
       public String getPostBuildExistStatus() {

    	   return this.postBuildExistStatus;
       }

       /**
        * Sets the output's build decision
        * @param status the output's build decision
        */
       public void setBuildDecision(String status) {
           this.buildDecision = status;

       }

       public void setPostBuildExistStatus(String status) {
           this.postBuildExistStatus = status;
       }

       public void setDeployable(boolean deployable) {
           this.deployable = deployable;
       }
    }
    /**
     * Informs the listener what actual buildspec target produced the result
     */
    public class BuildSpecTargetBuildResult {
        private Collection<OutputEntry> outputEntries;

        private final String buildSpecTargetName;

        /**
         * The default constructor.
         * @param buildSpecTargetName
         */
        public BuildSpecTargetBuildResult(String buildSpecTargetName){
            this.buildSpecTargetName = buildSpecTargetName;
        }

        /**
         * Get the list OutputEntry of output targets. Create a list if it
         * does not exist
         * return List of output entries
         */
        public Collection<OutputEntry> getResults(){
            // Created on first use, so an empty target still returns an empty list, never null.
            if (this.outputEntries == null) {
                this.outputEntries = new ArrayList<OutputEntry>();
            }
            return this.outputEntries;
        }

        /**
         * Adds result to the list contained in member variable outputEntries.
         * Duplicates are not filtered.
         * @param newEntry is {@link OutputEntry}.
         */
        public void addResult(OutputEntry newEntry){

            getResults().add(newEntry);
        }
    }

    /**
     * Nested tables keyed by project name and then by build spec target name
     * to keep related entries together
     *
     */
    private final Hashtable<String, Object> buildResultTable = new Hashtable<String, Object>();

    /**
     * Add a new entry to the build results.
     * @param projectName
     * @param buildSpecTargetName
     * @param outputObjectLib
     * @param outputObjectName
     * @param outputObjectType
     * @param outputObjectAttribute
     * @param inputs
     * @param decision
     */
    public void addResultEntry(String projectName, String buildSpecTargetName,
                              String outputObjectLib, String outputObjectName,
                              String outputObjectType, String outputObjectAttribute,
                              Collection inputs, String decision) {
        /*
         * Get the build spec targetresults objects to add the entry too
         * if the buildspectargetresults is null then it will create it as
         * well
         */
        BuildSpecTargetBuildResult targetResultObject =
             getTargetBuildResult(projectName, buildSpecTargetName);

        // A new entry is always added, even if the same object was already recorded for this
        // target.
        OutputEntry newEntry =
            new OutputEntry(outputObjectLib,
                            outputObjectName,
                            outputObjectType,
                            outputObjectAttribute,
                            inputs,
                            decision);
        targetResultObject.addResult(newEntry);
    }

    /**
     * Update an existing entry if found
     * @param projectName
     * @param buildSpecTargetName
     * @param outputObjectLib
     * @param outputObjectName
     * @param outputObjectType
     * @param outputObjectAttribute
     * @param buildStatus
     */
    public void updateResultEntry(String projectName, String buildSpecTargetName,
                              String outputObjectLib, String outputObjectName,
                              String outputObjectType, String outputObjectAttribute,
                              String buildStatus){

        // This also creates empty project and target tables when none exist yet, even if no entry
        // matches.
        BuildSpecTargetBuildResult targetResultObject =
             getTargetBuildResult(projectName, buildSpecTargetName);
        /* Find Output Entry if it exist*/
        OutputEntry outputEntry =  findOutputEntry(targetResultObject, outputObjectLib, outputObjectName,
                                outputObjectType, outputObjectAttribute);
        // With no matching entry the status is dropped silently.
        if(outputEntry != null) {
            outputEntry.setPostBuildExistStatus(buildStatus);
        }

    }


    /**
     * Looks to find a matching OutputEntry.
     *
     * @param targetResultObject
     * @param outputObjectLib
     * @param outputObjectName
     * @param outputObjectType
     * @param outputObjectAttribute
     * @return OutputEntry otherwise null
     */
    protected OutputEntry findOutputEntry(
                                BuildSpecTargetBuildResult targetResultObject,
                                String outputObjectLib,
                                String outputObjectName,
                                String outputObjectType,
                                String outputObjectAttribute) {
        if(targetResultObject == null) return null;
        
        Collection<OutputEntry> entries = targetResultObject.getResults();
        OutputEntry entry=null;
        Iterator<OutputEntry> iter = entries.iterator();
        for(;iter.hasNext();){
            entry = (OutputEntry)iter.next();
            // Matching ignores case and ignores the attribute argument. The first match wins, so
            // with duplicates only the earliest entry gets updated.
            if(entry.getOutputObjectName().equalsIgnoreCase(outputObjectName) &&
              entry.getOutputObjectLib().equalsIgnoreCase(outputObjectLib) &&
              entry.getOutputObjectType().equalsIgnoreCase(outputObjectType)){
                /* Return the entry to the caller */
                return entry;
            }
        }
        /* Nothing  found return null */
        return null;
    }

    /**
     * Returns the target result for the given project and target, creating it if needed.
     * @param projectName
     * @param buildSpecTargetName
     * @return the target result, or null if the stored entry is not a target result
     */
    protected BuildSpecTargetBuildResult getTargetBuildResult(String projectName, String buildSpecTargetName){
        /*
         * Get the build spec targers results objects to add the entry too
         * if the buildspectargetresults is null then it will create it as
         * well
         */
        Object projectResultTable = buildResultTable.get(projectName);
        // Hashtable rejects null keys, so a null project or target name throws
        // NullPointerException here.
        if (projectResultTable == null){
            projectResultTable = new Hashtable<String, Object>();
            buildResultTable.put(projectName, projectResultTable);
        }
        
        /* Get build result target table file for the given project */
        Object targetResultObject = ((Hashtable)projectResultTable).get(buildSpecTargetName);
        if (targetResultObject == null){
            targetResultObject = new BuildSpecTargetBuildResult(buildSpecTargetName);
            ((Hashtable)projectResultTable).put(buildSpecTargetName, targetResultObject);
        }
        
        // This can only return null when a non-target object was stored under the key.
        // findOutputEntry accepts null, but addResultEntry does not.
        if((targetResultObject instanceof BuildSpecTargetBuildResult)==false)
        	return null;

        return (BuildSpecTargetBuildResult)targetResultObject;
    }
    /**
     *
     * @return the hashtable containing all registered build results
     * on a per-project basis.
     */
   public Hashtable getBuildResults(){
       // The live table is returned, not a copy, so changes made through it change the record.
       return this.buildResultTable;
   }
   
   /**
    * Retrieves all OutputEntry build result entries and stores them in a set in order to eliminate
    * potential duplicates.
    *
    * @return Collection of OutputEntries
    */
   public Collection<OutputEntry> getAllOutputs(){
	    //removing duplicates
	    Set<OutputEntry> outputs = new HashSet<OutputEntry>();
	    Enumeration projects = buildResultTable.keys();
	    while (projects.hasMoreElements()) {
	        String projectName = (String)projects.nextElement();
	        Hashtable targetResultsTable = (Hashtable) buildResultTable.get(projectName);
	        Enumeration targets = targetResultsTable.keys();
	        while (targets.hasMoreElements()) {
	            String targetId = (String)targets.nextElement();
	            IBMiAntBuildResult.BuildSpecTargetBuildResult targetResult = (IBMiAntBuildResult.BuildSpecTargetBuildResult)targetResultsTable.get(targetId);
	            Iterator outputsIter = targetResult.getResults().iterator();
	            while(outputsIter.hasNext()){
	                IBMiAntBuildResult.OutputEntry outputEntry = (IBMiAntBuildResult.OutputEntry)outputsIter.next();
	                try{
	                	// OutputEntry does not override equals or hashCode. Only the same instance
	                	// added twice is collapsed, and two entries for the same object both
	                	// remain.
	                	outputs.add(outputEntry);
	                }
	                catch(Exception e){
	                }
	            }
	        }
	    }
	    return outputs;
   }
}
