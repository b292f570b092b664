/* Stand-in for the team client class DefaultDetailProviderFactory: gives the plain detail provider of an advice element. */
package com.ibm.team.process.ide.ui.advice;

public class DefaultDetailProviderFactory {

	public AdviceElementDetailProvider getDetailProvider(Object element) {
		return new AdviceElementDetailProvider(element);
	}
}
