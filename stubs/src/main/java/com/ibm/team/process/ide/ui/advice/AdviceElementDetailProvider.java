/*
 * Stand-in for the team client class AdviceElementDetailProvider: writes the HTML that the team advisor view shows for
 * an advisor problem; its hyperlinks run Runnables (links "advice:N").
 */
package com.ibm.team.process.ide.ui.advice;

import com.ibm.team.process.common.advice.IAdvisorInfo;
import com.ibm.team.process.internal.common.standin.PluginRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AdviceElementDetailProvider {
	public static final String LINK_PREFIX = "advice:"; //$NON-NLS-1$
	public static final String RESOLUTIONS_POINT = "com.ibm.team.process.ide.ui.problemResolutions"; //$NON-NLS-1$

	protected Object fElement;
	private final List<Runnable> links = new ArrayList<Runnable>();
	private final Map<String, Runnable> linksByText = new LinkedHashMap<String, Runnable>();

	public AdviceElementDetailProvider(Object element) {
		fElement = element;
	}

	/** The HTML to show; the links of the previous text are forgotten. */
	public final String getDetailText() {
		links.clear();
		linksByText.clear();
		return createDetailText();
	}

	/** Runs the Runnable of a link "advice:N"; false for any other location. */
	public boolean handleLink(String location) {
		int at = location == null ? -1 : location.indexOf(LINK_PREFIX);
		if (at < 0)
			return false;
		int index = Integer.parseInt(location.substring(at + LINK_PREFIX.length()).replaceAll("[^0-9].*$", "")); //$NON-NLS-1$ //$NON-NLS-2$
		links.get(index).run();
		return true;
	}

	/** The link texts of the last detail text with their actions, in order. */
	public Map<String, Runnable> getLinks() {
		return linksByText;
	}

	protected String createDetailText() {
		StringBuffer buffer = new StringBuffer();
		if (fElement instanceof IAdvisorInfo) {
			IAdvisorInfo info = (IAdvisorInfo) fElement;
			appendBodyAndTableStart(buffer, info.getSeverity());
			buffer.append("<b><font color=\"").append(getTitleFontColor()).append("\">") //$NON-NLS-1$ //$NON-NLS-2$
					.append(convertToHtml(info.getSummary())).append("</font></b><br>") //$NON-NLS-1$
					.append(convertToHtml(info.getDescription()));
			appendQuickFixes(info, buffer);
			appendExplainOperationLink(info, buffer);
			buffer.append("</td></tr></table></body>"); //$NON-NLS-1$
		}
		return buffer.toString();
	}

	protected void appendBodyAndTableStart(StringBuffer buffer, int severity) {
		String color = severity >= IAdvisorInfo.SEVERITY_ERROR ? "#D02020" : "#E0A000"; //$NON-NLS-1$ //$NON-NLS-2$
		buffer.append("<body style=\"font-family:sans-serif;font-size:10pt\"><table><tr><td valign=\"top\">") //$NON-NLS-1$
				.append("<div style=\"width:12px;height:12px;border-radius:6px;background:").append(color).append("\"></div></td><td>"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected String getTitleFontColor() {
		return "#2050A0"; //$NON-NLS-1$
	}

	protected String convertToHtml(String text) {
		if (text == null)
			return ""; //$NON-NLS-1$
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}

	/** One link per registered resolution of the problem's type that may apply. */
	protected void appendQuickFixes(final IAdvisorInfo info, StringBuffer buffer) {
		boolean first = true;
		for (IConfigurationElement element : PluginRegistry.elements(RESOLUTIONS_POINT)) {
			if (!info.getIdentifier().equals(element.getAttribute("problemType"))) //$NON-NLS-1$
				continue;
			final IAdvisorProblemResolution resolution;
			try {
				resolution = (IAdvisorProblemResolution) element.createExecutableExtension("class"); //$NON-NLS-1$
			} catch (Exception e) {
				continue;
			}
			if (!resolution.mayBeApplicable(info))
				continue;
			if (first)
				buffer.append("<br><br><b><font color=\"").append(getTitleFontColor()).append("\">Quick Fixes</font></b>"); //$NON-NLS-1$ //$NON-NLS-2$
			first = false;
			buffer.append("<br>&nbsp;&nbsp;"); //$NON-NLS-1$
			appendHyperlink(element.getAttribute("label"), element.getAttribute("label"), buffer, new Runnable() { //$NON-NLS-1$ //$NON-NLS-2$
				public void run() {
					resolution.run(activeShell(), info);
				}
			});
		}
	}

	protected void appendExplainOperationLink(final IAdvisorInfo info, StringBuffer buffer) {
		buffer.append("<br><br>"); //$NON-NLS-1$
		appendHyperlink("Explain this operation", "Shows which advisor stopped the operation", buffer, new Runnable() { //$NON-NLS-1$ //$NON-NLS-2$
			public void run() {
				String report = info.getProcessReport() == null ? "" : info.getProcessReport().getDescription(); //$NON-NLS-1$
				MessageDialog.openInformation(activeShell(), "Operation Advice", info.getSummary() + "\n\n" + report); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
	}

	protected void appendHyperlink(String text, String tooltip, StringBuffer buffer, Runnable action) {
		buffer.append("<a href=\"").append(LINK_PREFIX).append(links.size()).append("\" title=\"") //$NON-NLS-1$ //$NON-NLS-2$
				.append(convertToHtml(tooltip)).append("\">").append(convertToHtml(text)).append("</a>"); //$NON-NLS-1$ //$NON-NLS-2$
		links.add(action);
		linksByText.put(text, action);
	}

	static Shell activeShell() {
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		Shell shell = display.getActiveShell();
		if (shell == null && display.getShells().length > 0)
			shell = display.getShells()[0];
		return shell;
	}
}
