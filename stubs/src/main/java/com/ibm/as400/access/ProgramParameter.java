/* Stand-in for the IBM i toolbox class ProgramParameter: one parameter of a ProgramCall (input bytes and/or an output buffer). */
package com.ibm.as400.access;

public class ProgramParameter {
    public static final int PASS_BY_VALUE = 1;
    public static final int PASS_BY_REFERENCE = 2;

    private byte[] inputData;
    private int outputDataLength;
    private byte[] outputData;

    public ProgramParameter(int parameterType, byte[] inputData) {
        this(parameterType, inputData, 0);
    }

    public ProgramParameter(int parameterType, int outputDataLength) {
        this(parameterType, null, outputDataLength);
    }

    /**
     * parameterType is dropped here; the toolbox ProgramParameter keeps it as the passing type.
     */
    public ProgramParameter(int parameterType, byte[] inputData, int outputDataLength) {
        this.inputData = inputData;
        this.outputDataLength = outputDataLength;
    }

    public byte[] getInputData() {
        return inputData;
    }

    public int getOutputDataLength() {
        return outputDataLength;
    }

    public byte[] getOutputData() {
        return outputData;
    }

    void setOutputData(byte[] data) {
        outputData = data;
    }
}
