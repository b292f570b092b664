/* Stand-in for the team server client API: the EMF model interface ItemHandle. */
package com.ibm.team.repository.common.model;

import com.ibm.team.repository.common.*;

public interface ItemHandle extends IItemHandle, org.eclipse.emf.ecore.EObject {
}
