/*
 * Turns an .ibuild XML file on the IBM i integrated file system into an Ant build file using the
 * ibuild2ant.xsl stylesheet. generate() and generateHere() only derive the output path and hand it
 * to generate(String). That method recreates the output file, runs the transform with a BASE_DIR
 * parameter and closes both streams. Transform messages go to the inherited PrintWriter through
 * the inner error listener.
 */
package com.ibm.teami.build.internal.generator;

import com.ibm.as400.access.IFSFile;
import com.ibm.as400.access.IFSFileInputStream;
import com.ibm.as400.access.IFSFileOutputStream;

import java.io.PrintWriter;

import javax.xml.XMLConstants;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.eclipse.core.runtime.IStatus;

public class IBuildAntGenerator extends IBuildAbstractGenerator {

	public IBuildAntGenerator(IFSFile file, PrintWriter pw) {
		super(file, pw);
	}

	@Override
	public IStatus generate() throws Exception  {
		// The last ".ibuild" is swapped for "build.xml", so /p/src/app.ibuild becomes
		// /p/src/appbuild.xml; generateHere() below gives /p/src/app.xml instead.
		return generate(replaceLastInstance(this.inputFile.getAbsolutePath(),".ibuild","build.xml"));
	}
	
	public IStatus generateHere() throws Exception {
		return generate(replaceLastInstance(this.inputFile.getAbsolutePath(),".ibuild",".xml"));
	}
	

	public IStatus generate(String antBuildFileAbsolutePath) throws Exception
	{
		// Any existing output is deleted first so that createNewFile() can succeed; if creation
		// still fails, a bare Exception is thrown below and no transform runs.
		IFSFile resultFile = new IFSFile(this.inputFile.getSystem() ,antBuildFileAbsolutePath);
	    if (resultFile.exists())
	    {
	    	resultFile.delete();
	    }
	    
	    if (resultFile.createNewFile())
	    {
	    	// The CCSID is set on the new, empty file before the output stream is opened on it.
	    	resultFile.setCCSID(1208);
	    	IFSFileOutputStream outputStream = new IFSFileOutputStream(resultFile);
	    	IFSFileInputStream inputStream = null;
	    	try {
	     	
	    	Result result = new StreamResult(outputStream);

		    inputStream = new IFSFileInputStream(this.inputFile);
		    Source ibuildStream = new StreamSource(inputStream);
		    // The stylesheet is loaded from the classpath, relative to this class's package.
		    Source xsltStream = new StreamSource(this.getClass().getResourceAsStream("ibuild2ant.xsl"));
		    TransformerFactory factory = TransformerFactory.newInstance();
		    // do not resolve external DTDs or entities of the input file
		    try {
		    	// An empty value allows no protocol for external DTDs; a processor that rejects
		    	// the attribute simply runs without this restriction.
		    	factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		    } catch (IllegalArgumentException e) {
		    	// attribute not supported by this processor
		    }
		    Transformer transformer = factory.newTransformer(xsltStream);
		    transformer.setErrorListener(new GeneratorErrorListener());
		    
		    // This is to use the calculated base dir. The param is the top most project folder
		    // i.e. the .ipj file location
		    IFSFile theIpjDir = new IFSFile(this.inputFile.getSystem(), this.inputFile.getParent());
		    // Three levels up from the input file: for /a/b/c/d/x.ibuild the parent is /a/b/c/d,
		    // so BASE_DIR ends as /a/b.
		    theIpjDir = new IFSFile(theIpjDir.getSystem(), theIpjDir.getParent());
		    theIpjDir = new IFSFile(theIpjDir.getSystem(), theIpjDir.getParent());
	    	transformer.setParameter("BASE_DIR",theIpjDir.getAbsolutePath());
		    
		    transformer.transform(ibuildStream, result);
	    	} finally {
	    		// Nested finally blocks close the output stream even if closing the input stream
	    		// throws.
	    		try {
	    			if (inputStream != null) inputStream.close();
	    		} finally {
	    			outputStream.close();
	    		}
	    	}
	    
	    }
	    else
	    {
	    	throw new Exception();
	    }
	    
	    // Null is the interface's no-error result.
	    return null;
	}
	
	
  private String replaceLastInstance(String sourceStr, String expr, String replStr) {
		
		int lastIdx = sourceStr.lastIndexOf(expr);
        
		// A path without expr comes back unchanged; the prefix before lastIdx is kept as is.
		if (lastIdx > 0)
			sourceStr = sourceStr.substring(0,lastIdx) + sourceStr.substring(lastIdx).replace(expr, replStr);
		
		return sourceStr;        
	}
  
  /**
   * Each callback logs the localized message and stack trace to the enclosing generator's writer
   * and returns without rethrowing.
   */
  public class GeneratorErrorListener implements ErrorListener {
		  
      public void error(TransformerException exception) throws TransformerException {
    	  IBuildAntGenerator.this.pw.println(exception.getLocalizedMessage());
    	  exception.printStackTrace(IBuildAntGenerator.this.pw);
      }
      
      public void fatalError(TransformerException exception) throws TransformerException {
    	  IBuildAntGenerator.this.pw.println(exception.getLocalizedMessage());
    	  exception.printStackTrace(IBuildAntGenerator.this.pw);	          
      }

      public void warning(TransformerException exception) throws TransformerException {
    	  IBuildAntGenerator.this.pw.println(exception.getLocalizedMessage());
    	  exception.printStackTrace(IBuildAntGenerator.this.pw);         
      }
	}
	
	
}
