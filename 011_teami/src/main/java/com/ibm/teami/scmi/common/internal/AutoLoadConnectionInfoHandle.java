package com.ibm.teami.scmi.common.internal;

import com.ibm.team.repository.common.model.SimpleItemHandle;
import com.ibm.teami.scm.common.IAutoLoadConnectionInfoHandle;

/**
 * This is the common handle interface for the model object com.ibm.teami.scm.AutoLoadConnectionInfo.
 */
public interface AutoLoadConnectionInfoHandle extends SimpleItemHandle, IAutoLoadConnectionInfoHandle  {
}
