/* Stand-in for the team build client library (ITeamBuildClient) of one repository, on BuildStore. */
package com.ibm.team.build.internal.standin;

import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.build.common.model.ICompileProblem;
import com.ibm.team.build.common.model.ICompileSource;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.internal.querypath.Predicate;
import com.ibm.team.repository.common.internal.querypath.Query;
import com.ibm.team.repository.common.query.IItemQuery;
import com.ibm.team.repository.common.query.IItemQueryPage;
import com.ibm.team.repository.internal.standin.RepositoryFolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;

public class TeamBuildClient implements ITeamBuildClient {
	private final BuildStore store;

	public TeamBuildClient(ITeamRepository repository) {
		store = new BuildStore(repository);
	}

	public String startBuildActivity(IBuildResultHandle result, String label, String parentId, boolean autoComplete, IProgressMonitor monitor)
			throws TeamRepositoryException {
		// autoComplete is ignored here, so an activity stays open until completeBuildActivity is
		// called. The team build client completes an auto-completing activity on its own.
		return store.startActivity(result.getItemId(), label, parentId);
	}

	public void completeBuildActivity(IBuildResultHandle result, String activityId, IProgressMonitor monitor) throws TeamRepositoryException {
		store.completeActivity(result.getItemId(), activityId);
	}

	public void addBuildResultContribution(IBuildResultHandle result, IBuildResultContribution contribution, IProgressMonitor monitor)
			throws TeamRepositoryException {
		store.addContribution(result.getItemId(), contribution);
	}

	public void addBuildResultContributions(IBuildResultHandle result, IBuildResultContribution[] contributions, IProgressMonitor monitor)
			throws TeamRepositoryException {
		for (IBuildResultContribution c : contributions)
			store.addContribution(result.getItemId(), c);
	}

	public IBuildResultContribution[] getBuildResultContributions(IBuildResultHandle result, String typeId, IProgressMonitor monitor)
			throws TeamRepositoryException {
		return store.contributions(result.getItemId(), typeId).toArray(new IBuildResultContribution[0]);
	}

	/** Saves compile results as a readable properties file build/compile/<itemId>.properties. */
	public IItem save(IItem item, IProgressMonitor monitor) throws TeamRepositoryException {
		if (item instanceof BuildItems.Definition) { // the build definition editor saves its working copy
			store.saveDefinition((BuildItems.Definition) item);
			return item;
		}
		Properties p = new Properties();
		BuildItems.Counts counts = (BuildItems.Counts) item;
		p.setProperty("classes", String.valueOf(counts.classes));
		p.setProperty("errors", String.valueOf(counts.errors));
		p.setProperty("warnings", String.valueOf(counts.warnings));
		if (item instanceof BuildItems.CompilePackage) {
			BuildItems.CompilePackage pkg = (BuildItems.CompilePackage) item;
			p.setProperty("name", String.valueOf(pkg.name));
			p.setProperty("type", String.valueOf(pkg.type));
			StringBuilder subs = new StringBuilder();
			for (Object sub : pkg.subPackages)
				subs.append(((IItemHandle) sub).getItemId()).append(',');
			p.setProperty("subPackages", subs.toString());
			int i = 0;
			for (ICompileSource s : pkg.sources) {
				p.setProperty("source." + i + ".path", String.valueOf(s.getSourcePath()));
				int j = 0;
				for (ICompileProblem pr : s.getErrors())
					p.setProperty("source." + i + ".error." + j++, pr.getLineNumber() + ": " + pr.getMessageText());
				j = 0;
				for (ICompileProblem pr : s.getWarnings())
					p.setProperty("source." + i + ".warning." + j++, pr.getLineNumber() + ": " + pr.getMessageText());
				i++;
			}
		} else {
			StringBuilder pkgs = new StringBuilder();
			for (Object pkg : ((BuildItems.CompileContribution) item).packages)
				pkgs.append(((IItemHandle) pkg).getItemId()).append(',');
			p.setProperty("packages", pkgs.toString());
		}
		RepositoryFolder.store(store.file("compile/" + item.getItemId() + ".properties"), p);
		return item;
	}

	/** Runs a query of build results (filter on buildDefinition, buildStartTime, buildStatus; order; limit). */
	public IItemQueryPage queryItems(IItemQuery itemQuery, Object[] parameters, int pageSize, IProgressMonitor monitor)
			throws TeamRepositoryException {
		final Query query = (Query) itemQuery;
		List<Properties> hits = new ArrayList<Properties>();
		for (UUID id : store.results()) {
			Properties r = store.resultProperties(id);
			r.setProperty("id", id.getUuidValue());
			if (query.filter == null || matches(query.filter, r, parameters))
				hits.add(r);
		}
		if (query.orderBy != null) {
			Comparator<Properties> order = Comparator.comparing(r -> field(query.orderBy, r), BuildStore::compareValues);
			hits.sort(query.descending ? order.reversed() : order);
		}
		// pageSize is ignored here. Every match, up to the query's result limit, comes back in
		// this one page, and hasNext below is always false. The team build client instead returns
		// at most pageSize handles per page and reports further pages through hasNext.
		int limit = query.resultLimit < 0 ? hits.size() : Math.min(query.resultLimit, hits.size());
		final IItemHandle[] handles = new IItemHandle[limit];
		for (int i = 0; i < limit; i++)
			handles[i] = BuildItemType.RESULT.createItemHandle(UUID.valueOf(hits.get(i).getProperty("id")), null);
		return new IItemQueryPage() {
			public IItemHandle[] handlesAsArray() {
				return handles;
			}

			public List getItemHandles() {
				return Arrays.asList(handles);
			}

			public boolean hasNext() {
				return false;
			}

			public int getSize() {
				return handles.length;
			}
		};
	}

	private static Object field(String path, Properties r) {
		if (path.equals("buildDefinition"))
			return BuildStore.definitionUuid(r.getProperty("definition"));
		if (path.equals("buildStartTime"))
			return Long.valueOf(r.getProperty("start", "0"));
		if (path.equals("buildStatus"))
			return r.getProperty("status");
		throw new IllegalArgumentException("Unknown build result field " + path);
	}

	private static boolean matches(Predicate p, Properties r, Object[] parameters) {
		if (p.op.equals("and"))
			return matches(p.left, r, parameters) && matches(p.right, r, parameters);
		if (p.op.equals("or"))
			return matches(p.left, r, parameters) || matches(p.right, r, parameters);
		Object value = p.value instanceof Query.Arg ? parameters[((Query.Arg) p.value).index] : p.value;
		if (value instanceof IItemHandle)
			value = ((IItemHandle) value).getItemId();
		int c = BuildStore.compareValues(field(p.path, r), value);
		switch (p.op) {
		case "eq":
			return c == 0;
		case "notEq":
			return c != 0;
		case "lt":
			return c < 0;
		default:
			return c > 0;
		}
	}
}
