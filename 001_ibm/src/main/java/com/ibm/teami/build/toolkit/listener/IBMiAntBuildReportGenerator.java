package com.ibm.teami.build.toolkit.listener;

import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileOutputStream;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostMemberBrief;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostMemberNameOnly;
import com.ibm.etools.iseries.comm.interfaces.IISeriesHostObjectBrief;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates an XML build log file that details generated outputs and their
 * respective input objects.
 *
 * It uses DOM to generate an XML document and dump its content into an IFS file.
 */
public class IBMiAntBuildReportGenerator {

    public static String copyright = "(c) Copyright IBM Corp 2009, 2010.";
    
    /**
     * Root level element which contains one or more project elements
     */
    public static String TAGNAME_BUILDRECORDS = "buildrecords"; //$NON-NLS-N$

    /**
     * Contains all results pertaining to a project.  A single build can be composed
     * of one or more projects.
     */
    public static String TAGNAME_PROJECT = "project"; //$NON-NLS-N$

    /**
     * Contains all details pertaining to an ant target within a project.
     * A generated ant build file is composed of one or more targets.  Each target has
     * one or more output elements.
     */
    public static String TAGNAME_TARGET = "builder"; //$NON-NLS-N$

    /**
     * Contains one or more {@link #TAGNAME_OUTPUT_ENTRY} elements.
     */
    public static String TAGNAME_OUTPUTS = "outputs"; //$NON-NLS-N$

    /**
     * Contains details pertaining to an ant output element construct.
     * An Ant target is composed of one or more output elements.
     */
    public static String TAGNAME_OUTPUT_ENTRY = "output"; //$NON-NLS-N$


    /**
     * Contains details pertaining to an element from which the output
     * object is being generated.
     * An output element is composed of one or more input elements.
     */
    public static String TAGNAME_INPUT = "input"; //$NON-NLS-N$

    /**
     * Identifies the project name.
     */
    public static String ATTRIBUTE_PROJECT_NAME = "name"; //$NON-NLS-N$

    /**
     * Identifies the buildspec target id.
     */
    public static String ATTRIBUTE_TARGET_ID = "id"; //$NON-NLS-N$

    /**
     * Contains the object's library information.
     */
    public static String ATTRIBUTE_LIB = "library"; //$NON-NLS-N$

    /**
     * Contains the object's name information.
     */
    public static String ATTRIBUTE_NAME = "name"; //$NON-NLS-N$

    /**
     * Contains the object's type information.
     */
    public static String ATTRIBUTE_TYPE = "type"; //$NON-NLS-N$

    /**
     * Contains the object's sub type (attribute) information.
     */
    public static String ATTRIBUTE_OBJECT_SUBTYPE = "attribute"; //$NON-NLS-N$

    /**
     * Contains whether or not an output is deployable.
     */
    public static String ATTRIBUTE_OBJECT_DEPLOYABLE = "deployable"; //$NON-NLS-N$

    /**
     * Contains the output's post build status.
     */
    public static String ATTRIBUTE_OBJECT_STATUS = "status"; //$NON-NLS-N$

    /**
     * Contains the file of an input member.
     */
    public static String ATTRIBUTE_MEMBER_FILE = "file"; //$NON-NLS-N$

    /**
     * The result object is held by reference, so entries added before generate runs are included.
     */
    private final IBMiAntBuildResult buildResult;
        
    /**
     * @param buildResultData the build results to be written
     */
    public IBMiAntBuildReportGenerator(IBMiAntBuildResult buildResultData){
        this.buildResult =  buildResultData;
    }

    /**
     * Builds the XML document from the build results and writes it to the given file.
     * @param buildRecordFile the IFS file that will hold the build record
     */
    public void generate(IFSFile buildRecordFile) throws Exception {

        // If no parser can be configured, generate returns without writing, leaving the file as
        // the caller created it.
        DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder;

        try {
            docBuilder = docBuildFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            return;
        }

        /* Create the root element */
        Document doc = docBuilder.newDocument();
        // The document has a single root holding one project element per project key.
        Element root = doc.createElement(TAGNAME_BUILDRECORDS);
        doc.appendChild(root);
        
        /* For each project create the project elements */
        Hashtable resultsTable = buildResult.getBuildResults();
        // Hashtable enumeration order is unspecified, so project and builder elements can appear
        // in a different order between runs.
        Enumeration projects = resultsTable.keys();
        while (projects.hasMoreElements()) {
            String projectName = (String)projects.nextElement();
            Element projectElement = doc.createElement(TAGNAME_PROJECT);
            projectElement.setAttribute(ATTRIBUTE_PROJECT_NAME, projectName);
            root.appendChild(projectElement);
            // Values must be Hashtables of BuildSpecTargetBuildResult as built by
            // IBMiAntBuildResult. Anything else fails these casts.
            Hashtable targetResultsTable = (Hashtable) resultsTable.get(projectName);
            /* For each target create the target elements */
            Enumeration targets = targetResultsTable.keys();
	        while (targets.hasMoreElements()) {
	            String targetId = (String)targets.nextElement();
	            IBMiAntBuildResult.BuildSpecTargetBuildResult targetResult =
	                (IBMiAntBuildResult.BuildSpecTargetBuildResult)targetResultsTable.get(targetId);

	            Element targetElement = doc.createElement(TAGNAME_TARGET);
	            projectElement.appendChild(targetElement);

	            /* Insert the target id attribute */
	            targetElement.setAttribute(ATTRIBUTE_TARGET_ID, targetId);
	            /* Add outputs list element */
	            Element outputsElement = doc.createElement(TAGNAME_OUTPUTS);
	            targetElement.appendChild(outputsElement);

	            /* All output element for this target have been resolved */
	            Iterator outputsIter = targetResult.getResults().iterator();
	            // Outputs are written in the order they were added, duplicates included.
	            while(outputsIter.hasNext()){
	                IBMiAntBuildResult.OutputEntry outputEntry =
	                    (IBMiAntBuildResult.OutputEntry)outputsIter.next();

	                Element outputEntryElement = doc.createElement(TAGNAME_OUTPUT_ENTRY);
	                outputsElement.appendChild(outputEntryElement);

	                /* Add all the output element attributes */
	                outputEntryElement.setAttribute(ATTRIBUTE_LIB, outputEntry.getOutputObjectLib());
	                outputEntryElement.setAttribute(ATTRIBUTE_NAME, outputEntry.getOutputObjectName());
	                outputEntryElement.setAttribute(ATTRIBUTE_TYPE, outputEntry.getOutputObjectType());
	                outputEntryElement.setAttribute(ATTRIBUTE_OBJECT_SUBTYPE,
	                        outputEntry.getOutputObjectAttribute());
	                // Status is "UNDETERMINED" unless a status event updated the entry. Deployable
	                // and build decision are not written.
	                outputEntryElement.setAttribute(ATTRIBUTE_OBJECT_STATUS,
	                		outputEntry.getPostBuildExistStatus());

	                Iterator inputIter = outputEntry.getInputs().iterator();

	                while(inputIter.hasNext()){
	                    Object inputEntry = inputIter.next();

	                    // An element is created for every input but appended only for the two
	                    // recognized types. Other inputs are left out of the record.
	                    Element inputElement = doc.createElement(TAGNAME_INPUT);
	                    
	                    // The member test comes first, so an input of both kinds is written as a
	                    // member with file and no subtype.
	                    if(inputEntry instanceof IISeriesHostMemberNameOnly){
	                    	outputEntryElement.appendChild(inputElement);
	                    	inputElement.setAttribute(ATTRIBUTE_LIB,
	                    			((IISeriesHostMemberNameOnly)inputEntry).getLibrary());
	                    	inputElement.setAttribute(ATTRIBUTE_MEMBER_FILE,
	                    			((IISeriesHostMemberNameOnly)inputEntry).getFile());
	                    	inputElement.setAttribute(ATTRIBUTE_NAME,
	                    			((IISeriesHostMemberNameOnly)inputEntry).getName());

	                        if(inputEntry instanceof IISeriesHostMemberBrief){
		                    	inputElement.setAttribute(ATTRIBUTE_TYPE,
		                    			((IISeriesHostMemberBrief)inputEntry).getType());
	                        }
	                    } else if (inputEntry instanceof IISeriesHostObjectBrief) {

	                    	outputEntryElement.appendChild(inputElement);
	                    	inputElement.setAttribute(ATTRIBUTE_LIB,
	                    			((IISeriesHostObjectBrief)inputEntry).getLibrary());
	                    	inputElement.setAttribute(ATTRIBUTE_NAME,
	                    			((IISeriesHostObjectBrief)inputEntry).getName());
	                    	inputElement.setAttribute(ATTRIBUTE_TYPE,
	                    			((IISeriesHostObjectBrief)inputEntry).getType());
	                    	inputElement.setAttribute(ATTRIBUTE_OBJECT_SUBTYPE,
	                    			((IISeriesHostObjectBrief)inputEntry).getSubType());
	                    }
                  }

	            }
            }
        }

        writeToFile(doc, buildRecordFile);
    }


   /**
    * Writes the XML document to the specified output file
    * @param doc Document
    * @param outputFile specified output file
    * @throws Exception  
    */
   protected void writeToFile(Document doc, IFSFile outputFile) throws Exception
   {
      // Merges adjacent text nodes before serializing.
      doc.normalize();
      Source source = new DOMSource(doc);

      IFSFileOutputStream outputStream = new IFSFileOutputStream(outputFile);
      try {
      Result result =
         new StreamResult(outputStream);

      Transformer xformer = TransformerFactory.newInstance().newTransformer();
      xformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
      // UTF-8 must agree with the CCSID the listener sets on the file.
      xformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
      // This key is honored by Apache-based transformers. With it, project is indented 4 spaces,
      // builder 8, outputs 12, output 16 and input 20.
      xformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4"); //$NON-NLS-1$ //$NON-NLS-2$
      xformer.transform(source, result);
      } finally {
         outputStream.close();
      }
   } 
    
    
}
