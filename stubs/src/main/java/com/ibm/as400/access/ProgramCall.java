/* Stand-in for the IBM i toolbox class ProgramCall: carries out the system APIs the project calls (SystemApis) on the stand-in system's folder. */
package com.ibm.as400.access;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProgramCall {
    private final AS400 system;
    private String program;
    private ProgramParameter[] parameters;
    private AS400Message[] messages = new AS400Message[0];

    public ProgramCall(AS400 system) {
        this.system = system;
    }

    public void setProgram(String program, ProgramParameter[] parameters) throws PropertyVetoException {
        this.program = program;
        this.parameters = parameters;
    }

    public String getProgram() {
        return program;
    }

    public boolean run() throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException, ObjectDoesNotExistException {
        system.job(AS400.COMMAND);
        for (ProgramParameter p : parameters) {
            // Output buffers start as the input bytes, padded or cut to size, so buffers the API
            // handler does not write echo those bytes; the toolbox returns what the program wrote.
            if (p.getOutputDataLength() > 0) {
                byte[] in = p.getInputData();
                p.setOutputData(java.util.Arrays.copyOf(in == null ? new byte[0] : in, p.getOutputDataLength()));
            }
        }
        List<AS400Message> out = new ArrayList<AS400Message>();
        boolean ok = new SystemApis(system, out).call(program, parameters);
        messages = out.toArray(new AS400Message[out.size()]);
        return ok;
    }

    public AS400Message[] getMessageList() {
        return messages;
    }

    public Job getServerJob() throws AS400SecurityException, ErrorCompletingRequestException, IOException, InterruptedException {
        return system.job(AS400.COMMAND);
    }
}
