/*
 * Marker handle type that refers to a stored auto-load connection item.
 */
package com.ibm.teami.scm.common;

import com.ibm.team.repository.common.IItemHandle;

public interface IAutoLoadConnectionInfoHandle extends IItemHandle {

}
