/* Stand-in for the team process API interface IProcessItem: an item the stand-in process store keeps (templates, attachments, areas). */
package com.ibm.team.process.common;

public interface IProcessItem {
	String getName();
}
