/*
 * Stand-in for the team client's Team Advisor view: lists the problems the advisors found for an operation and shows
 * the selected one's detail (HTML from the detail provider that the registered factory gives) with its links.
 */
package com.ibm.team.process.internal.ide.ui;

import com.ibm.team.process.common.advice.IAdvisorInfo;
import com.ibm.team.process.ide.ui.advice.AdviceElementDetailProvider;
import com.ibm.team.process.ide.ui.advice.DefaultDetailProviderFactory;
import com.ibm.team.process.internal.client.ProcessRuntime;
import com.ibm.team.process.internal.common.standin.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows an operation's problems in a table beside a detail pane. Selecting a row asks
 * detailProvider for the registered or default provider and renders its HTML in a Browser, or as
 * tag-stripped text when no Browser can be made. Links carrying the provider's link prefix are
 * cancelled in the browser and passed to the provider afterwards.
 */
public class TeamAdvisorView extends ViewPart {
	public static final String ID = "com.ibm.team.process.ide.ui.teamAdvisorView"; //$NON-NLS-1$
	public static final String FACTORIES_POINT = "com.ibm.team.process.ide.ui.detailProviderFactories"; //$NON-NLS-1$

	private TableViewer problemsViewer;
	private Browser browser;
	private Text plainDetail;
	private AdviceElementDetailProvider provider;
	private List<IAdvisorInfo> problems = new ArrayList<IAdvisorInfo>();

	/** Opens the view in the active page with the problems of an operation, the first one selected. */
	public static TeamAdvisorView show(List<IAdvisorInfo> problems) throws PartInitException {
		TeamAdvisorView view = (TeamAdvisorView) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(ID);
		view.setProblems(problems);
		return view;
	}

	@Override
	public void createPartControl(Composite parent) {
		SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		problemsViewer = new TableViewer(sash, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		problemsViewer.setContentProvider(ArrayContentProvider.getInstance());
		problemsViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((IAdvisorInfo) element).getSummary();
			}
		});
		problemsViewer.addSelectionChangedListener(event -> showDetail((IAdvisorInfo) ((IStructuredSelection) event.getSelection()).getFirstElement()));
		try {
			browser = new Browser(sash, SWT.NONE);
			browser.addLocationListener(new LocationAdapter() {
				@Override
				public void changing(LocationEvent event) {
					if (provider != null && event.location.contains(AdviceElementDetailProvider.LINK_PREFIX)) {
						event.doit = false;
						final String location = event.location;
						event.display.asyncExec(() -> provider.handleLink(location));
					}
				}
			});
		} catch (SWTError noBrowser) {
			plainDetail = new Text(sash, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		}
		sash.setWeights(new int[] { 35, 65 });
		getSite().setSelectionProvider(problemsViewer);
	}

	public void setProblems(List<IAdvisorInfo> problems) {
		this.problems = problems;
		problemsViewer.setInput(problems);
		setContentDescription(problems.isEmpty() ? "No problems" : problems.size() + " problem(s) stopped the operation"); //$NON-NLS-1$ //$NON-NLS-2$
		if (!problems.isEmpty())
			problemsViewer.setSelection(new StructuredSelection(problems.get(0)));
		else
			showDetail(null);
	}

	private void showDetail(IAdvisorInfo info) {
		provider = info == null ? null : detailProvider(info);
		String html = provider == null ? "" : provider.getDetailText(); //$NON-NLS-1$
		if (browser != null)
			browser.setText("<html>" + html + "</html>"); //$NON-NLS-1$ //$NON-NLS-2$
		else
			plainDetail.setText(html.replaceAll("<br>", "\n").replaceAll("<[^>]*>", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/** The provider of the factory registered for the problem's operation, else the default one. */
	static AdviceElementDetailProvider detailProvider(IAdvisorInfo info) {
		String operationId = info instanceof ProcessRuntime.AdvisorInfo ? ((ProcessRuntime.AdvisorInfo) info).getOperation().getOperationId() : null;
		for (IConfigurationElement element : PluginRegistry.elements(FACTORIES_POINT)) {
			// The first registered factory with no operationId, or with a matching one, wins; a
			// factory that fails to load ends in IllegalStateException rather than falling back to
			// the default.
			if (element.getAttribute("operationId") == null || element.getAttribute("operationId").equals(operationId)) { //$NON-NLS-1$ //$NON-NLS-2$
				try {
					return ((DefaultDetailProviderFactory) element.createExecutableExtension("class")).getDetailProvider(info); //$NON-NLS-1$
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return new DefaultDetailProviderFactory().getDetailProvider(info);
	}

	public List<IAdvisorInfo> getProblems() {
		return problems;
	}

	/** The provider of the problem shown now (its links: getLinks()). */
	public AdviceElementDetailProvider getDetailProvider() {
		return provider;
	}

	public Browser getBrowser() {
		return browser;
	}

	@Override
	public void setFocus() {
		problemsViewer.getControl().setFocus();
	}
}
