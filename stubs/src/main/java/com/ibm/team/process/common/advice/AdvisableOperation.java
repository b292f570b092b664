/* Stand-in for the team process API class AdvisableOperation: an operation (e.g. a deliver) that the process runtime advises. */
package com.ibm.team.process.common.advice;

import com.ibm.team.process.common.IProcessArea;

public class AdvisableOperation {
	private final String operationId;
	private final Object operationData;
	private final IProcessArea processArea;

	public AdvisableOperation(String operationId, Object operationData, IProcessArea processArea) {
		this.operationId = operationId;
		this.operationData = operationData;
		this.processArea = processArea;
	}

	public String getOperationId() {
		return operationId;
	}

	public Object getOperationData() {
		return operationData;
	}

	public IProcessArea getProcessArea() {
		return processArea;
	}
}
