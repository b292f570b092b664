package com.ibm.teami.build.toolkit.genlink.cli;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.ObjectDescription;
import com.ibm.as400.access.ObjectList;
import com.ibm.teami.build.toolkit.genlink.filesystem.Log;
import com.ibm.teami.build.toolkit.genlink.filesystem.LogFactory;
import com.ibm.teami.build.toolkit.genlink.service.IPgmsrcGenerator;
import com.ibm.teami.build.toolkit.genlink.service.PgmsrcGenerator;
import com.ibm.teami.build.toolkit.genlink.service.SrvpgmsrcGenerator;

import org.eclipse.osgi.util.NLS;

/**
 * This is the main class to generate *PGM or *SRVPGM source
 * from existing *PGM or *SRVPGM objects. OPM programs are skipped.
 * 
 */
public class MainCli {

	public static void main(String[] args) {

		boolean isOpmPgm;
		Log log = LogFactory.getLog();
		ArgTable argTable = new ArgTable();

		try {
			// Any parse or validation failure prints the reason and usage, then exits before any
			// connection is made.
			argTable.parseArgs(args);
		} catch (Exception e) {
			log.println(Messages.MainCli_InvalidArgs);
			log.println(e.getMessage());
			ArgTable.printUsageMsg(log);
			return;
		}

		AS400 system;
		//If user specified system parms, use them.
		if (argTable.isRemoteSystem()) {
			system = new AS400(argTable.getSystem(), argTable.getUserId(),
					argTable.getPasswd());
		}
		else {
			// Local system ( Running on OS/400 )
			system = new AS400();
		}

		//Depending on the input type get the object list
		String objType, outputSrcPf;
		boolean isPgmType = argTable.isPgmType();
		if (isPgmType) {
			objType = ArgTable.PGMTYPE;
			outputSrcPf = ArgTable.QPGMSRC;
		}
		else {
			objType = ArgTable.SRVPGMTYPE;
			outputSrcPf = ArgTable.QSRVPGMSRC;
		}

		// Get list of matching *PGM/*SRVPGM in the specified library
		String inputLib = argTable.getInputLib();
		String inputObj = argTable.getInputObj();
		// inputObj is *ALL when -inObj is omitted.
		ObjectList objList = new ObjectList(system,
				inputLib, inputObj, objType);
		ObjectDescription objDescs[];
		try {
			objList.load();
			// -1 requests every loaded entry, starting at offset 0.
			objDescs = objList.getObjects(-1, 0);
		} catch (Exception e) {
			log.println(NLS.bind(Messages.MainCli_ErrorGettingList1, objType,inputLib));			
			log.println(e.getMessage());
			system.disconnectAllServices();
			return;
		}
		// An empty list is only logged; the loop runs zero times and the services are still
		// disconnected.
		if (objDescs.length == 0)
			log.println(NLS.bind(Messages.MainCli_ErrorObjectNotFound, new Object[] { inputLib, inputObj, objType }));
		
		String workingLib = argTable.getWorkingLib();
		
		// Loop thru each program and generate the source for it
		for (int i = 0; i < objDescs.length; i++) {
			
			IPgmsrcGenerator pgmsrcGen;
			isOpmPgm = false;

			// A new generator is created for each object, so no mined data carries over between
			// objects.
			if (isPgmType)
				pgmsrcGen = new PgmsrcGenerator();
			else
				pgmsrcGen = new SrvpgmsrcGenerator();
			
			pgmsrcGen.setRefLibReplacement(argTable.getRefLibReplaceOption());

			// A true result marks an OPM program, for which no source is written.
			isOpmPgm = pgmsrcGen.mineData(system, inputLib, objDescs[i]
					.getName(), workingLib, true);

			if (isOpmPgm) {
				log.println(NLS.bind(Messages.MailCli_OpmSourceNotGenerated, inputLib + "/" + objDescs[i].getName()));
			} else {
				// write the generated source to a stream file or a source member
				if (argTable.getFileSystem() == ArgTable.FS_IFS)
					pgmsrcGen.writeStmf(argTable.getOutDir());
				else
					pgmsrcGen.writeMember(argTable.getOutputLib(), outputSrcPf);
				log.println(NLS.bind(Messages.MainCli_SourceGenerated, inputLib + "/" + objDescs[i].getName(),objType));
			}
		}
		
		// Reached only after the loop; the list-loading failure disconnects before its return.
		system.disconnectAllServices();
	}

}
