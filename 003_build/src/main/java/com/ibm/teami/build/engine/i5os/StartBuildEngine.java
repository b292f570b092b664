package com.ibm.teami.build.engine.i5os;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.Job;
import com.ibm.as400.access.JobList;
import com.ibm.team.build.internal.engine.BuildEngineApplication;
import com.ibm.team.build.internal.engine.CommandLineParser;
import com.ibm.team.build.internal.engine.IllegalCommandLineException;
import com.ibm.team.repository.common.util.ObfuscationHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.osgi.util.NLS;

/**
 * This class is the main for the Build Engine when the engine is run under the OS/400 operating system.
 * It parses the arguments and builds the Java command to be used to submit the Build Engine job.
 * <p>
 * When an engine is started, an engine job name and job directory is created. 
 * The job directory path is such that <tt>&lt;jbe base directory&gt;/RTCiLogs/&lt;jbe job name&gt;</tt>.
 *
 */
public class StartBuildEngine extends BuildEngineApplication {

	/** IBM Copyright */
	public static final String COPYRIGHT = "Licensed Materials - Property of IBM,  Copyright IBM Corp. 2008. All rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/** This option may be specified on the startJBE.sh command line and will set the AS/400 job instance name. */
	public static final String JOB_NAME_ARGUMENT_NAME = "-jobName"; //$NON-NLS-1$
	
	/** This option may be specified on the startJBE.sh command line and will cause jbe to run in interactive mode. */
	public static final String INTERACTIVE_ARGUMENT_NAME = "-interactive"; //$NON-NLS-1$
	
	/** This option may be specified on the startJBE.sh command line and will set the AS/400 job description. */
	public static final String JOBD_ARGUMENT_NAME = "-jobD"; //$NON-NLS-1$
	
	/** This option may be specified on the startJBE.sh command line and will set the AS/400 job queue. */
	public static final String JOBQ_ARGUMENT_NAME = "-jobQ"; //$NON-NLS-1$
	
	/** File holding the submitted job's number/user/name */
	private static final String JOBNAME_FILE = "jobname.txt"; //$NON-NLS-1$
	
	/** File holding the submitted job's process id */
	private static final String JOBPID_FILE = "jbepid.txt"; //$NON-NLS-1$
	
	/** File receiving the job's standard output */
	private static final String JOBOUT_FILE = "jbeout"; //$NON-NLS-1$
	
	/** File receiving the job's standard error */
	private static final String JOBERR_FILE = "jbeerr"; //$NON-NLS-1$
	
	/** Directory name for RTCi logs */
	private static final String RTCI_LOGS = "RTCiLogs"; //$NON-NLS-1$
	
	private static final String ENGINEID_JOBNAME_MAPPING = "engine_job_mapping"; //$NON-NLS-1$
	
	/** Launch properties file */
	private static final String JBELAUNCH_FILE = "jbelaunch.txt"; //$NON-NLS-1$
	
	/** Encrypted password file */
	private static final String JBEPASSWORD_FILE = "jbepass.txt"; //$NON-NLS-1$
	
	/** Debug output file */
	private static final String JBEDEBUG_FILE = "jbedebug.txt"; //$NON-NLS-1$
	
	/** Map of Engine ids and JobNames */
	public static HashMap engineIds = new HashMap();
	
	/** Base directory under which the per-job log directories are created. */
	private String baseLogDataDir;
	
	/** Default JBE instance job name if none is specified */
	private static final String DEFAULT_JOBNAME = "QRTCIBE"; //$NON-NLS-1$
	
	/** For troubleshooting set the QIBM_JBE_TRACE environment variable to ALL or STARTUP. */
	private static boolean isDebug = false;
	
	/** jbe job name specified with jobName arg */ 
	private String jbeInstanceName = DEFAULT_JOBNAME;
	
	/** jbe job description specified with jobD arg */ 
	private String jobD = "QSYS/QSYSJOBD"; //$NON-NLS-1$
	
	/** jbe job queue specified with jobQ arg */ 
	private String jobQ = "QSYS/QUSRNOMAX"; //$NON-NLS-1$
	
	/** jbe base directory passed in first arg */
	private String jbeDir;
	
	/** Path to the java command passed in 2nd arg */
	private String javaPath;
	
	/** Application built from args 3 to 5 */
	private String application;

	/** Store the command line parsed by the CommandLineParser. This gets set in the start method. */
	private CommandLineParser  commandLineParser = null;
	
	/** Stream for writing debug statements to file */
	private BufferedWriter debugWriter;
	
	/** Indicate if jbe will be running in interactive mode */
	private boolean isInteractive = false;

	/**
	 * Method for starting the JBE under OS/400.
	 * Handle -jobName, -jobD, and -jobQ args here
	 * @see org.eclipse.equinox.app.IApplication#start(org.eclipse.equinox.app.IApplicationContext)
	 */
	public Object start(IApplicationContext context) throws Exception {

		// Expected layout: [0] a path whose last two characters are dropped to give the base
		// directory, [1] the java command, [2] to [4] the application, [5] onward the engine
		// options. At least five entries are required.
		String[] args = (String[]) context.getArguments().get("application.args"); //$NON-NLS-1$
		String[] newArgs = null;
		
		// Must run before traceInputs, which prints only once isDebug is set.
		checkForDebugEnvironmentVariable();
		traceInputs(args);
		
		//grab jbe directory from first arg
		jbeDir = (new File(args[0])).getAbsolutePath();
		
		//remove the last folder from the path ../../jbe.sh
		jbeDir = jbeDir.substring(0,jbeDir.length()-2);
	
		//add log folder to jbe directory
		baseLogDataDir = jbeDir + File.separator + RTCI_LOGS;
		File baseDir = new File(baseLogDataDir);
		
		//create base log data dir location if it does not exsist
		if(!baseDir.exists()){
			// mkdir creates only the RTCiLogs level, so the base directory itself must already
			// exist.
			baseDir.mkdir();
		}
		
		//grab Java path from second arg
		javaPath = args[1];
		
		//grab application from third args
		application = args[2] + " "; //$NON-NLS-1$
		// Only args[3] is made absolute; args[2] and args[4] are used as given.
		application += (new File(args[3])).getAbsolutePath() + " "; //$NON-NLS-1$
		application += args[4];

		// With no engine options the parser receives only the placeholder "err". If the parser
		// rejects it, usage is printed without the exception message.
		newArgs = new String[1];
		newArgs[0] = "err"; //$NON-NLS-1$
		//If there are args after position 6 we will add them to the application.
		if(args.length > 5){
			newArgs = new String[args.length - 5];
			int arrIdx = 0;
			for(int idx = 5; idx < args.length; idx++){
				
				//example: -jobName INSTANCE_1
				//grab the next argument as the job name
				if(args[idx].compareToIgnoreCase(JOB_NAME_ARGUMENT_NAME) == 0){
					// The value is taken only if one follows and it does not start with "-";
					// otherwise the default is kept. The same rule applies to -jobD and -jobQ.
					if(idx < args.length -1 && !args[idx+1].startsWith("-")) jbeInstanceName = args[idx+1];
					
				//example: -jobD JBEJOBD 
				//grab the next argument from the job description	
				}else if(args[idx].compareToIgnoreCase(JOBD_ARGUMENT_NAME) == 0){
					if(idx < args.length -1 && !args[idx+1].startsWith("-"))jobD = args[idx+1];
					
				//example: -jobQ JBEJOBQ 
				//grab the next argument for the job queue	
				}else if(args[idx].compareToIgnoreCase(JOBQ_ARGUMENT_NAME) == 0){
					if(idx < args.length -1 && !args[idx+1].startsWith("-"))jobQ = args[idx+1];
				} else if(args[idx].compareToIgnoreCase(INTERACTIVE_ARGUMENT_NAME) == 0 || args[idx].compareToIgnoreCase("-createPasswordFile") == 0){ //$NON-NLS-1$
					isInteractive = true;
				}
				
				//save arg in new args array
				if(args[idx]!=null){
					// Every argument is passed on to the parser and into the submitted command,
					// including -jobName, -jobD, -jobQ, -interactive and their values.
					newArgs[arrIdx] = args[idx];
					trace("newArgs["+arrIdx+"]"+newArgs[arrIdx]); //$NON-NLS-1$ //$NON-NLS-2$
					arrIdx++;
				}
			}	
		}
		
		try {
			commandLineParser = new CommandLineParser(newArgs);
		} catch (IllegalCommandLineException exception) {
			/*
			 * Exceptions here mean the command line formatting isn't good,
			 * and usage information needs to go to standard error.
			 * Error below is shown when running jbe.sh command.
			 */
			if(args.length > 5)System.err.println(exception.getLocalizedMessage());
			String usageMessage = CommandLineParser.getUsageMessage();
			// Only the first "jbe " is renamed, e.g. "Usage: jbe -repository" becomes "Usage:
			// jbe.sh -repository".
			int ind = usageMessage.indexOf("jbe ");
			if (ind >= 0) {
				usageMessage = usageMessage.substring(0, ind) + "jbe.sh " + usageMessage.substring(ind+4);
			}
			System.err.println(usageMessage);
			System.err.println(NLS.bind(Messages.CommandLineParser_USAGE_OPTIONAL_JOBNAME,JOB_NAME_ARGUMENT_NAME));
			System.err.println(NLS.bind(Messages.CommandLineParser_USAGE_OPTIONAL_INTERACTIVE,INTERACTIVE_ARGUMENT_NAME));
			System.err.println(NLS.bind(Messages.CommandLineParser_USAGE_OPTIONAL_JOBD,JOBD_ARGUMENT_NAME));
			System.err.println(NLS.bind(Messages.CommandLineParser_USAGE_OPTIONAL_JOBQ,JOBQ_ARGUMENT_NAME));
			
			// A bad command line still exits with EXIT_OK.
			return IApplication.EXIT_OK;
		}
		
		// Interactive mode runs the engine in this JVM through the parent class; no job name, job
		// log directory or batch job is created.
		if (isInteractive) {
			try {
				//saves arguments in command1/command2 in parent class
				return super.start(context);
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		
		
		launchInstance(newArgs);
		
		return IApplication.EXIT_OK;
	}

	/**
	 * @see org.eclipse.equinox.app.IApplication#stop()
	 */
	public void stop(){
		// The parent engine is started only in interactive mode, so only then is there anything to
		// stop.
		if (isInteractive) {
			super.stop();
		}
	}

	/**
	 * Method for launching the build engine passed the args parsed for the start method.
	 * @param args
	 * @throws java.io.IOException If an I/O error occurs. 
	 */
	private void launchInstance(String[] args)
	throws IOException
	{
		System.out.println();
		StringBuilder sb = new StringBuilder(2048);
		sb.append(application);
		sb.append(' ');
		// args[idx1+1] is rewritten before the loop reaches it, so the absolute password file path
		// is what gets appended on the next pass.
		for (int idx1 = 0; idx1 < args.length; ++idx1) {
			String arg = args[idx1];
			//A password given on the command line is not passed on: it goes encrypted
			//into jbepass.txt, which the submitted command names as -passwordFile.
			if (arg.compareToIgnoreCase("-password") == 0){ //$NON-NLS-1$
				++idx1;
				continue;
			}
			//Get the password file location from the command line
			if (arg.compareToIgnoreCase("-passwordFile") == 0){ //$NON-NLS-1$
				//Get the absolute path of the password file
				File passwordFile = commandLineParser.getPasswordFile();
				// If the file name is empty, the value is left as given.
				if(passwordFile != null && passwordFile.getName().length() > 0){
					//Set the password file location to the absolute location
					args[idx1+1] = passwordFile.getAbsolutePath();
				}
			}
			//Add double quotes on either side of an argument with a space
			//in it before sending the argument to the launching JVM.
			if (arg.indexOf(" ") >= 0) {
				// Uses double quotes because the whole command is later wrapped in single quotes.
				// For example, My Engine becomes "My Engine".
				arg = "\"" + arg + "\"";
			}
			sb.append(arg);
			sb.append(' ');
		}
		if (startAnEngine()) {
		
			// At most 10 characters, upper case: "instance_12345" becomes "INSTANCE_1".
			String jobName = convertInstanceNameToJobName(jbeInstanceName);
			File jobNameDir = new File(baseLogDataDir + File.separator + jobName);
			if(isJobUsed(jobName,true,null,null)){			
				System.out.println(NLS.bind(Messages.JOB_NAME_IN_USE, jobName, jbeInstanceName));
				Random generator = new Random();
				// nextInt(899) gives 0 to 898, so names run from QRTCIBE100 to QRTCIBE998, always
				// 10 characters.
				int jobNum = 100 + generator.nextInt(899);
				jobName = "QRTCIBE"+jobNum;
				jobNameDir = new File(baseLogDataDir + File.separator + jobName);
			
				int count = 0;
				// Up to 1000 more random tries; if all are taken, jobName becomes null and nothing
				// is submitted.
				while (isJobUsed(jobName,true,null,null) && count < 1000) {

					jobNum = 100 + generator.nextInt(899);
					jobName = "QRTCIBE"+jobNum;
					jobNameDir = new File(baseLogDataDir + File.separator + jobName);
					count++;
				}
			
				if (count >= 1000) {
					System.out.println(Messages.SPECIFY_JOB_NAME);
					jobName = null;
				} else {
					System.out.println(NLS.bind(Messages.GENERATE_JOB_NAME, jobName));
				}
			}

			if (jobName != null) {
				jobNameDir = new File(baseLogDataDir + File.separator + jobName);
				// File.delete removes only an empty directory. If files are left inside, mkdir
				// fails quietly and the files below are overwritten in place.
				if(jobNameDir.exists())jobNameDir.delete();
				jobNameDir.mkdir();
				String launchPropertiesFilePath = jobNameDir + File.separator + JBELAUNCH_FILE;
				String launchEncryptedPasswordPath = jobNameDir + File.separator + JBEPASSWORD_FILE;
				
				// Result: <java> -Dos400.stdout=file:<dir>/jbeout -Dos400.stderr=file:<dir>/jbeerr
				// -Dos400.stdio.convert=Y -Djbe.launch.properties.file=<dir>/jbelaunch.txt
				// <application> <args> [-passwordFile <dir>/jbepass.txt].
				StringBuilder cmd = new StringBuilder(2048);
				cmd.append(javaPath);
				String outputFile = jobNameDir + File.separator + JOBOUT_FILE;
				cmd.append(" -Dos400.stdout=file:");
				cmd.append(outputFile);
				cmd.append(' ');
				String errFile = jobNameDir + File.separator + JOBERR_FILE;
				cmd.append("-Dos400.stderr=file:");
				cmd.append(errFile);
				cmd.append(" -Dos400.stdio.convert=Y");
				cmd.append(" -D");
				cmd.append("jbe.launch.properties.file"); //$NON-NLS-1$
				cmd.append("=");
				cmd.append(launchPropertiesFilePath);
				cmd.append(' ');
				cmd.append(sb.toString());
				if(commandLineParser.getPasswordFile() == null){
					cmd.append("-passwordFile "); //$NON-NLS-1$
					cmd.append(launchEncryptedPasswordPath);
				}

				String finalCmd = cmd.toString();

				try {
					//Store the command line values in the launch properties file
					Properties launchProperties = new Properties();
					// Properties rejects null values, so a missing repository, user id or engine
					// id throws here. The catch below only traces it, so no launch properties are
					// written, but the job is still submitted.
					launchProperties.setProperty("repository", commandLineParser.getRepository()); //$NON-NLS-1$
					launchProperties.setProperty("userId", commandLineParser.getUserId()); //$NON-NLS-1$
					launchProperties.setProperty("engineId", commandLineParser.getEngineId()); //$NON-NLS-1$
					
					// The properties file gets only a path. A password given on the command line
					// is stored encrypted in jbepass.txt instead.
					if(commandLineParser.getPasswordFile() != null){ 
						launchProperties.setProperty("passwordFile", commandLineParser.getPasswordFile().getAbsolutePath()); //$NON-NLS-1$
					} else {
						String password = commandLineParser.getPassword();						
						//Encrypt the password and save to file
						FileOutputStream outputStream = new FileOutputStream(launchEncryptedPasswordPath);			
						outputStream.write(ObfuscationHelper.encrypt(password.getBytes()));
						outputStream.close();
						
						launchProperties.setProperty("passwordFile", launchEncryptedPasswordPath); //$NON-NLS-1$
					}
					FileOutputStream propertiesStream = new FileOutputStream(launchPropertiesFilePath);
					try {
						launchProperties.store(propertiesStream,null);
					} finally {
						propertiesStream.close();
					}
										
					String debugFilePath = jobNameDir + File.separator + JBEDEBUG_FILE;
					// Created even when tracing is off, so an empty jbedebug.txt is normal.
					debugWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(debugFilePath),"ISO-8859-1")); //$NON-NLS-1$
					
					if(isDebug){
						log("Instance Name    = "+jbeInstanceName); //$NON-NLS-1$
						log("Job Name         = "+jobName); //$NON-NLS-1$
						log("Base Directory   = "+jbeDir); //$NON-NLS-1$
						log("PATH             = "+System.getenv("PATH")); //$NON-NLS-1$ //$NON-NLS-2$
						log("LANG             = "+System.getenv("LANG")); //$NON-NLS-1$ //$NON-NLS-2$
						log("PASE_LANG        = "+System.getenv("PASE_LANG")); //$NON-NLS-1$ //$NON-NLS-2$
						log("QIBM_CCSID       = "+System.getenv("QIBM_CCSID")); //$NON-NLS-1$ //$NON-NLS-2$
						log("PASE_CCSID       = "+System.getenv("QIBM_PASE_CCSID")); //$NON-NLS-1$ //$NON-NLS-2$
						log("JAVA_HOME        = "+System.getenv("JAVA_HOME")); //$NON-NLS-1$ //$NON-NLS-2$
						log("finalCmd         = "+finalCmd); //$NON-NLS-1$
					}
					debugWriter.close();
					debugWriter = null;
					
				} catch (Exception e) {
					 // Failures while writing the launch files are only traced; submission still
					 // goes ahead.
					 traceException(e);
				}
				
				BufferedReader streamReader = null;
				BufferedWriter outWriter = null;
				AS400 as400 = null;
				try {
					
					// Running on IBM i, the no-argument AS400 object connects to the local system
					// as the current user.
					as400 = new AS400();
					CommandCall commandCall = new CommandCall(as400);
					
					// The whole command sits inside single quotes for QSH, so no path or argument
					// may contain a single quote. The result of SBMJOB is not checked here;
					// success is judged by finding the active job afterwards.
					commandCall.run("SBMJOB CMD(QSH CMD('"+finalCmd+"')) JOB("+jobName+") JOBQ("+jobQ+") JOBD("+jobD+")");
					
					//get JBE job number and users after running jbe
					String JBEInstanceJob = getJbeJobInstance(jobName,true, null,null);
					
					// Null also when the job is still waiting on its queue, since the lookup right
					// after submission returns only *ACTIVE jobs.
					if (JBEInstanceJob != null) {
						as400.disconnectService(AS400.COMMAND);
						System.out.println(NLS.bind(Messages.JOB_NAME_IS, JBEInstanceJob));
					
						//write the jobname to file
						outWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(jobNameDir + File.separator + JOBNAME_FILE),"ISO-8859-1")); //$NON-NLS-1$
						// Written in the same number/user/name form that startAnEngine splits on
						// "/".
						outWriter.write(JBEInstanceJob,0,JBEInstanceJob.length());		
						outWriter.close();

						
						// RUN GETJOBID
						String JBEInstancePid = null;
						try {
							
							
							Process proc = Runtime.getRuntime().exec("/usr/bin/getjobid -j "+JBEInstanceJob); //$NON-NLS-1$
							
							proc.waitFor();
							log("Runtime.exec had an exit value of "+proc.exitValue()); //$NON-NLS-1$

							// The getjobid output is decoded as code page 037.
							streamReader = new BufferedReader(new InputStreamReader(proc.getInputStream(),"Cp037")); //$NON-NLS-1$
							
							String str;

							while ((str = streamReader.readLine()) != null) {
								// The first line that yields a pid ends the scan; lines giving
								// null are skipped.
								JBEInstancePid = findPidInString(str,JBEInstanceJob);
								if(JBEInstancePid!=null){
									break;
								}
							}
							
							streamReader.close();
							
						}catch (Exception e) {
							System.out.println(Messages.NO_PID);
							JBEInstancePid = null;
						}
						
						System.out.println(NLS.bind(Messages.PID_IS, JBEInstancePid));
						
						//write the PID to file
						outWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(jobNameDir + File.separator + JOBPID_FILE),"ISO-8859-1")); //$NON-NLS-1$
						// The file holds the literal text "null" when no pid was found.
						if(JBEInstancePid == null)outWriter.write("null",0,"null".length()); //$NON-NLS-1$ //$NON-NLS-2$
						else outWriter.write(JBEInstancePid,0,JBEInstancePid.length());		
						outWriter.close();
						
						
					}else{
						System.out.println(NLS.bind(Messages.SUMBIT_JOB_FAILURE, jobName));
						AS400Message[] messagelist = commandCall.getMessageList();
						if(messagelist != null && messagelist.length > 0){
							System.out.println (messagelist[0].getText() + " " + messagelist[0].getHelp());
						}
					}
				} catch (Exception e) {
					
					try{if(streamReader!=null)streamReader.close();}catch(Exception e1){};
					try{if(outWriter!=null)outWriter.close();}catch(Exception e1){};

					System.out.println("Unhandled exception caught in launchInstance(): " + e.getMessage()); //$NON-NLS-1$
					e.printStackTrace(System.out);
				} finally {
					if(as400!=null)as400.disconnectService(AS400.COMMAND);
				}
			}
		}
	}
	

	/**
	 * Returns false only when the user declines to restart an engine id that is already active.
	 * Every directory under RTCiLogs is checked. Any failure is traced and counts as permission to
	 * start, including a missing log directory or jobname.txt.
	 */
	private boolean startAnEngine() {
		
		//try to get the engineId that has been started already
		//get the jbelogdir.
		//compare
		//if same ask to retry
		File rootDir = new File(baseLogDataDir);
		File[] fileList = rootDir.listFiles();
		
		try{
			
			for(int i = 0; i < fileList.length; i++){
				
				if(fileList[i].isDirectory()){
					String jName = fileList[i].getName();
					String str;
					File launchLog = new File(baseLogDataDir + File.separator + jName + File.separator + JBELAUNCH_FILE);
					if(launchLog.exists()){
						BufferedReader logReader = new BufferedReader(new InputStreamReader(new FileInputStream(launchLog),"ISO-8859-1"));
						try {
						while ((str = logReader.readLine()) != null) {
							// This is a plain substring match on the stored text, so engine id
							// "eng" also matches a file holding "engineId=eng2". Properties.store
							// escapes characters such as ':' and '=', so an id containing them
							// does not match its own file.
							if(str.indexOf("engineId="+commandLineParser.getEngineId())>=0){
								//If the engine is active then notify the user. You can reuse an idle engine but not over write one already started. 
								BufferedReader jobReader = new BufferedReader(new InputStreamReader(new FileInputStream(baseLogDataDir + File.separator + jName + File.separator + JOBNAME_FILE),"ISO-8859-1"));
								// jobname.txt holds number/user/name, e.g. "123456/QUSER/QRTCIBE".
								String jobLine;
								try {
									jobLine = jobReader.readLine();
								} finally {
									jobReader.close();
								}
								StringTokenizer tokens = new StringTokenizer(jobLine,"/");
								String jobNumber = tokens.nextToken(); 
								String user = tokens.nextToken(); 
								String jobName = tokens.nextToken(); 
								if(isJobUsed(jobName,true,jobNumber,user)){
									System.out.println(NLS.bind(Messages.ENGINE_IS_STARTED, jName, commandLineParser.getEngineId()));
									BufferedReader reader= new BufferedReader(new InputStreamReader(System.in));
									 // Only "y" or "Y" goes on; any other answer cancels. At end
									 // of input readLine returns null, the exception is caught
									 // below, and the launch proceeds.
									 if (reader.readLine().equalsIgnoreCase("y")) { //$NON-NLS-1$
										 return true;
									 }else{
										return false; 
									 }
								}
								// Ends only the scan of this launch file; the remaining
								// directories are still checked.
								break;
							}
						}
						} finally {
							logReader.close();
						}

					}
				}
			}
		}catch (Exception e) {
			trace("startAnEnigne: Unhandled exception caught: " + e.getMessage()); //$NON-NLS-1$
			e.printStackTrace(System.out);
		}
		return true;
	}

	
	
	/**
	 * Return a job name for the RTCi engine based on the RTCi engine instance
	 * name.  The job name will be a maximum of 10 characters
	 * and in upper case.
	 *
	 * @param instanceName	RTCi engine instance name.
	 *
	 * @return Job name string.
	 */
	private static String convertInstanceNameToJobName(String instanceName)
	{
		String jobName = instanceName;
		
		if (jobName.length() > 10) {
			jobName = jobName.substring(0, 10);
		}

		try
		{
			// Locale.US keeps the upper-casing independent of the default locale, e.g. a Turkish
			// locale would otherwise turn "i" into a dotted capital I.
			jobName = jobName.toUpperCase(Locale.US);
		}
		catch (Exception x)
		{
			traceException(x);
		}

		return jobName;
	}

	
	/**
	 * Takes the first space-separated token on the line that starts with a digit and returns its
	 * leading digits. If the job string starts with that token, as it does with the job number,
	 * null is returned and the rest of the line is ignored. For job "123456/QUSER/QRTCIBE",
	 * "123456 x" gives null and "pid 4567, x" gives "4567".
	 */
	private static String findPidInString(String str, String jobName)
	{
		try {
			trace("Searching for pid in string: "+str); //$NON-NLS-1$
			String tokens[] = str.split(" "); //$NON-NLS-1$
			for (String token : tokens) {
				//consecutive spaces give empty tokens
				if (token.length() == 0) continue;
				char firstChar = token.charAt(0);
				if (Character.isDigit(firstChar)) {
					try {
						String processId = parsePID(token);
						if (!jobName.startsWith(token)) {
							return processId;
						} else {
							// The job number isn't a real pid number
							trace("findPidInString: Warning - pid that was found is the same as the job number (pid="+token+")");
							return null;
						}
					} catch (Exception e) {
						trace("findPidInString: Warning - failed to parse process id as a number (pid="+token+")");
						return null;
					}
				}
			}
		} catch (Exception e) {
			trace("findPidInString: Unhandled exception caught: " + e.getMessage()); //$NON-NLS-1$
			e.printStackTrace(System.out);
		}
		return null;
	}
	
	/**
	 * Tracing is on when QIBM_JBE_TRACE is STARTUP or ALL, in any case. Any set value is echoed.
	 */
	private static void checkForDebugEnvironmentVariable() {
		isDebug = false;
		try {
			final String traceEnvVar = System.getenv("QIBM_JBE_TRACE"); //$NON-NLS-1$
			if (traceEnvVar != null) {
				System.out.println("Trace envvar     = "+traceEnvVar); //$NON-NLS-1$
				if (traceEnvVar.equalsIgnoreCase("STARTUP") || //$NON-NLS-1$
					traceEnvVar.equalsIgnoreCase("ALL")) { //$NON-NLS-1$
					isDebug = true;
				}
			}
		} catch (Exception e) {
			trace("checkForDebugEnvironmentVariable: Unhandled exception caught: " + e.getMessage()); //$NON-NLS-1$
			e.printStackTrace(System.out);
		}
	}
	
	private static void traceInputs(String[] args) {
		if (!isDebug) return;
		if (args == null || args.length == 0) {
			trace("Input argument list was either null or empty"); //$NON-NLS-1$
			return;
		}
		for (int idx=0; idx<args.length; ++idx) {
			trace("args["+idx+"] = "+args[idx]); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	/**
	 * Trace to stdout a toString of the input throwable
	 * if the debug mode is running.
	 * 
	 * @param x	The exception or error that we want to trace.
	 */
	private static void traceException(Throwable x)
	{
		if (isDebug) {
			if (x == null) {
				System.out.println("traceException: Input exception is null"); //$NON-NLS-1$
			} else {
				System.out.println("traceException: Exception caught: " + x.getMessage()); //$NON-NLS-1$
				x.printStackTrace(System.out);
			}
		}
	}
	
	private static void trace(String str) {
		if (isDebug) {
			System.out.println(str);
		}
	}
	
	/**
	 * Writes only while tracing, and only while debugWriter is open.
	 */
	private void log(String str) throws Exception {
		if (isDebug && debugWriter != null) {
			debugWriter.write(str);
			debugWriter.newLine();
		}
	}

	/**
	 * Returns "number/user/name" for the first *ACTIVE job in list order, or for the first job at
	 * all when activeOnly is false, using the requested name. Returns null when nothing matches or
	 * the query fails.
	 */
	private String getJbeJobInstance(String jobName, boolean activeOnly, String jobNumber, String user)
	{
		AS400 as400 = new AS400();
		JobList jobList = new JobList(as400);

		try {
			
			jobList.addJobSelectionCriteria(1,jobName);
			if (jobNumber != null) {
				jobList.addJobSelectionCriteria(3,jobNumber);
			}
			if (user != null) {
				jobList.addJobSelectionCriteria(2,user);
			}
			jobList.addJobAttributeToSortOn(11006,true);
			jobList.addJobAttributeToSortOn(11002,true);
		
			Enumeration enumer;
			Job job;
			for (enumer = jobList.getJobs(); enumer.hasMoreElements();) {
				job = (Job)enumer.nextElement();
				trace("job.status="+job.getStatus()+"job number="+job.getNumber()+"user="+job.getUser()); //$NON-NLS-1$
				if(activeOnly){
					if (job.getStatus().equals("*ACTIVE")) { //$NON-NLS-1$
						return job.getNumber() + "/" + job.getUser() + "/" + jobName; //$NON-NLS-1$ //$NON-NLS-2$
					}
				}else{
					return job.getNumber() + "/" + job.getUser() + "/" + jobName; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}	
		} catch (Exception e) {
			trace("getJbeJobInstance: Unhandled exception caught: " + e.getMessage()); //$NON-NLS-1$
			e.printStackTrace(System.out);
		} finally {
			as400.disconnectAllServices();
		}
		return null;

	}
	
	/**
	 * A failing job query returns false, so the name is then treated as free. With activeOnly
	 * false, any listed job counts.
	 */
	private boolean isJobUsed(String jobName, boolean activeOnly, String jobNumber, String user)
	{

		boolean isJobUsed = false;
		AS400 as400 = new AS400();
		JobList jobList = new JobList(as400);
		
		try {
			jobList.addJobSelectionCriteria(1,jobName);
			if (jobNumber != null) {
				jobList.addJobSelectionCriteria(3,jobNumber);
			}
			if (user != null) {
				jobList.addJobSelectionCriteria(2,user);
			}
			jobList.addJobAttributeToSortOn(11006,true);
			jobList.addJobAttributeToSortOn(11002,true);
		
			Enumeration enumer;
			Job job;
			for (enumer = jobList.getJobs(); enumer.hasMoreElements();) {
				job = (Job)enumer.nextElement();
				trace("job.status="+job.getStatus()+"job number="+job.getNumber()+"user="+job.getUser());
				if(activeOnly){
					if (job.getStatus().equals("*ACTIVE")) {
						isJobUsed = true;
						break;
					}
				}else{
					isJobUsed = true;
				}
			}		

		} catch (Exception e) {
			trace("isJobUsed: Unhandled exception caught: "+e.getMessage()); //$NON-NLS-1$
			e.printStackTrace(System.out);
			isJobUsed = false;
		} finally {
			as400.disconnectAllServices();
		}
		return isJobUsed;
	}	
	
	/**
	 * Returns the leading digits of the token.
	 * @param token
	 * @return the leading digits
	 * @throws NumberFormatException if the token does not start with a digit
	 */
	private static String parsePID(String token) throws NumberFormatException
	{
		// Collects leading digits only: "4567," gives "4567". A token with no leading digit
		// throws.
		StringBuffer b = new StringBuffer();
		final int len = token.length();
		int pos = 0;
		char c;
		while (pos < len && Character.isDigit(c = token.charAt(pos++))) b.append(c);
		if (b.length() == 0) throw new NumberFormatException(token);
		return b.toString();
	}
}
