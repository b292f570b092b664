/*
 * Picks the detail view for an advice element: advisor infos whose identifier is the
 * legacy-project deliver problem get the legacy-project detail provider, and every other element
 * falls back to the default factory.
 */
package com.ibm.teami.process.definitions.ide.ui;

import com.ibm.team.process.common.advice.IAdvisorInfo;
import com.ibm.team.process.ide.ui.advice.AdviceElementDetailProvider;
import com.ibm.team.process.ide.ui.advice.DefaultDetailProviderFactory;

public class DeliverDetailProviderFactory extends DefaultDetailProviderFactory {

  @Override
  public AdviceElementDetailProvider getDetailProvider(Object element) {
    if (element instanceof IAdvisorInfo) {
      IAdvisorInfo info = (IAdvisorInfo) element;
      String infoType = info.getIdentifier();
      if (infoType.equals(ProhibitLegacyProjectsAdvisor.ID_DELIVER_LEGACY_PROJECT_PROBLEM)) {
        return new ProhibitLegacyProjectsAdvisorDetailProvider(info);
      }
    }
    return super.getDetailProvider(element);
  }
}
