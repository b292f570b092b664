/*
 * Stand-in for the team client's snapshot selection wizard: one page listing the snapshots (baseline sets) of the
 * repository, read from the repository folder's snapshots/ directory (see DESIGN.md).
 */
package com.ibm.team.internal.filesystem.ui.wizards.component;

import com.ibm.team.repository.client.IItemManager;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.internal.standin.RepositoryFolder;
import com.ibm.team.scm.common.IBaselineSet;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class SelectSnapshotWizard extends Wizard {

	/** The chosen snapshot. */
	public static class SnapshotSelection {
		private final IBaselineSet fSnapshot;

		SnapshotSelection(IBaselineSet snapshot) {
			fSnapshot = snapshot;
		}

		public IBaselineSet getSnapshot() {
			return fSnapshot;
		}
	}

	private final ITeamRepository fRepository;
	private SnapshotSelection fSelection;
	private SnapshotPage fPage;

	public SelectSnapshotWizard(ITeamRepository repository) {
		fRepository = repository;
		setWindowTitle("Select Snapshot"); //$NON-NLS-1$
	}

	public void addPages() {
		fPage = new SnapshotPage();
		addPage(fPage);
	}

	public boolean performFinish() {
		IStructuredSelection selection = fPage.fViewer.getStructuredSelection();
		if (selection.isEmpty())
			return false;
		fSelection = new SnapshotSelection((IBaselineSet) selection.getFirstElement());
		return true;
	}

	public boolean canFinish() {
		return fPage != null && fPage.fViewer != null && !fPage.fViewer.getStructuredSelection().isEmpty();
	}

	public SnapshotSelection getSnapshot() {
		return fSelection;
	}

	/** Every snapshot of the repository, by name. */
	List<IBaselineSet> snapshots() {
		List<IBaselineSet> result = new ArrayList<>();
		File[] dirs = RepositoryFolder.forURI(fRepository.getRepositoryURI()).file("snapshots").listFiles(File::isDirectory); //$NON-NLS-1$
		if (dirs == null)
			return result;
		for (File dir : dirs) {
			try {
				Object handle = IBaselineSet.ITEM_TYPE.createItemHandle(UUID.valueOf(dir.getName()), null);
				result.add((IBaselineSet) fRepository.itemManager().fetchCompleteItem((com.ibm.team.repository.common.IItemHandle) handle,
						IItemManager.DEFAULT, new NullProgressMonitor()));
			} catch (TeamRepositoryException | IllegalArgumentException e) {
				// not a snapshot folder
			}
		}
		result.sort(Comparator.comparing(IBaselineSet::getName, String.CASE_INSENSITIVE_ORDER));
		return result;
	}

	private class SnapshotPage extends WizardPage {
		TableViewer fViewer;

		SnapshotPage() {
			super("snapshot", "Select a Snapshot", null); //$NON-NLS-1$ //$NON-NLS-2$
			setDescription("Choose the snapshot to compare the workspace with."); //$NON-NLS-1$
		}

		public void createControl(Composite parent) {
			fViewer = new TableViewer(parent, SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
			fViewer.setContentProvider(ArrayContentProvider.getInstance());
			fViewer.setLabelProvider(new LabelProvider() {
				public String getText(Object element) {
					return ((IBaselineSet) element).getName();
				}
			});
			fViewer.setInput(snapshots());
			fViewer.addSelectionChangedListener(e -> getContainer().updateButtons());
			setControl(fViewer.getControl());
		}
	}
}
