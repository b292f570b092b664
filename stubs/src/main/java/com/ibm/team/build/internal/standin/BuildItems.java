/* Stand-in for the team build API: the build items (definitions, requests, results, contributions, compile results)
   as plain objects; BuildStore reads and writes them in the repository folder's build/ directory (see DESIGN.md). */
package com.ibm.team.build.internal.standin;

import com.ibm.team.build.common.model.*;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.model.impl.ItemHandleImpl;

import java.util.ArrayList;
import java.util.List;

import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.repository.internal.standin.PluginXml;
import com.ibm.team.repository.internal.standin.TeamRepository;

/**
 * Holds the build items as mutable objects whose package-private fields BuildStore fills directly;
 * list getters return the live lists, and name lookups return the first match or null. newElement
 * turns a plugin.xml extension into a ConfigElement, putting genericProperty children in
 * genericProperties and all other children in its configuration properties.
 * initializeConfiguration adds an element to a definition unless one with that id is already
 * present, and copies in each generic default whose name the definition lacks. registerTypes reads
 * a BuildItemType constant so the types get registered, then registers the build client library
 * and a store that fetches items through BuildStore.
 */
public class BuildItems {

	public static class Property implements IBuildProperty, IConfigurationProperty {
		String name, value;

		public Property(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String toString() {
			return name + "=" + value;
		}
	}

	public static class ConfigElement implements IBuildConfigurationElement {
		final String id;
		String name;
		final List<IConfigurationProperty> properties = new ArrayList<IConfigurationProperty>();
		/** Build properties (with defaults) that initializeConfiguration adds to a definition. */
		final List<Property> genericProperties = new ArrayList<Property>();

		public ConfigElement(String id) {
			this.id = id;
			this.name = id;
		}

		public String getElementId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public IConfigurationProperty getConfigurationProperty(String name) {
			for (IConfigurationProperty p : properties)
				if (name.equals(p.getName()))
					return p;
			return null;
		}

		public List<IConfigurationProperty> getConfigurationProperties() {
			return properties;
		}
	}

	/** A configuration element as registered in plugin.xml (see BuildConfigurationRegistry). */
	public static ConfigElement newElement(PluginXml.Ext e) {
		ConfigElement c = new ConfigElement(e.getAttribute("id"));
		if (e.getAttribute("name") != null)
			c.name = e.getAttribute("name");
		for (PluginXml.Ext p : e.getChildren())
			if (p.getName().equals("genericProperty"))
				c.genericProperties.add(new Property(p.getAttribute("name"), p.getAttribute("defaultValue")));
			else
				c.properties.add(new Property(p.getAttribute("name"), p.getAttribute("defaultValue")));
		return c;
	}

	/** Registers the build item types, their store and the build client library with the repository stand-in. */
	public static void registerTypes() {
		BuildItemType.DEFINITION.getName();
		TeamRepository.registerClientLibrary(ITeamBuildClient.class, TeamBuildClient::new);
		TeamRepository.registerStore(BuildItemType.NS, (repository, handle) -> new BuildStore(repository).fetch(handle));
	}

	public static class DefinitionHandle extends ItemHandleImpl implements IBuildDefinitionHandle {
		public DefinitionHandle() {
		}
	}

	/** A build definition; a request's definition instance is a copy of it with the request's property overrides. */
	public static class Definition extends ItemHandleImpl implements IBuildDefinition, IBuildDefinitionInstance {
		String id;
		final List<IBuildProperty> properties = new ArrayList<IBuildProperty>();
		final List<IBuildConfigurationElement> elements = new ArrayList<IBuildConfigurationElement>();

		public Definition() {
		}

		public String getId() {
			return id;
		}

		public String getBuildDefinitionId() {
			return id;
		}

		public IBuildProperty getProperty(String name) {
			for (IBuildProperty p : properties)
				if (name.equals(p.getName()))
					return p;
			return null;
		}

		public void setProperty(String name, String value) {
			IBuildProperty p = getProperty(name);
			if (p == null)
				properties.add(new Property(name, value));
			else
				p.setValue(value);
		}

		public List<IBuildProperty> getProperties() {
			return properties;
		}

		public IBuildConfigurationElement getConfigurationElement(String elementId) {
			for (IBuildConfigurationElement e : elements)
				if (elementId.equals(e.getElementId()))
					return e;
			return null;
		}

		public List<IBuildConfigurationElement> getConfigurationElements() {
			return elements;
		}

		public void initializeConfiguration(IBuildConfigurationElement element) {
			if (getConfigurationElement(element.getElementId()) == null)
				elements.add(element);
			if (element instanceof ConfigElement)
				for (Property p : ((ConfigElement) element).genericProperties)
					if (getProperty(p.name) == null)
						properties.add(new Property(p.name, p.value));
		}
	}

	public static class RequestHandle extends ItemHandleImpl implements IBuildRequestHandle {
		public RequestHandle() {
		}
	}

	public static class Request extends ItemHandleImpl implements IBuildRequest {
		Definition instance;
		IBuildResultHandle result;
		boolean personal;
		String engineId;

		public Request() {
		}

		public IBuildDefinitionInstance getBuildDefinitionInstance() {
			return instance;
		}

		public IBuildResultHandle getBuildResult() {
			return result;
		}

		public boolean isPersonalBuild() {
			return personal;
		}
	}

	public static class ResultHandle extends ItemHandleImpl implements IBuildResultHandle {
		public ResultHandle() {
		}
	}

	public static class Result extends ItemHandleImpl implements IBuildResult {
		String label;
		IBuildDefinitionHandle definition;
		final List<IBuildRequestHandle> requests = new ArrayList<IBuildRequestHandle>();
		BuildState state = BuildState.NOT_STARTED;
		BuildStatus status = BuildStatus.OK;
		boolean personal;
		long startTime;

		public Result() {
		}

		public String getLabel() {
			return label;
		}

		public IBuildDefinitionHandle getBuildDefinition() {
			return definition;
		}

		public List<IBuildRequestHandle> getBuildRequests() {
			return requests;
		}

		public BuildState getState() {
			return state;
		}

		public BuildStatus getStatus() {
			return status;
		}

		public boolean isPersonalBuild() {
			return personal;
		}

		public long getBuildStartTime() {
			return startTime;
		}
	}

	public static class Contribution implements IBuildResultContribution {
		String label, typeId;
		boolean impacts;
		IItemHandle item;
		BuildStatus status = BuildStatus.OK;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public boolean isImpactsPrimaryResult() {
			return impacts;
		}

		public void setImpactsPrimaryResult(boolean impacts) {
			this.impacts = impacts;
		}

		public String getExtendedContributionTypeId() {
			return typeId;
		}

		public void setExtendedContributionTypeId(String typeId) {
			this.typeId = typeId;
		}

		public IItemHandle getExtendedContribution() {
			return item;
		}

		public void setExtendedContribution(IItemHandle item) {
			this.item = item;
		}

		public BuildStatus getStatus() {
			return status;
		}

		public void setStatus(BuildStatus status) {
			this.status = status;
		}

		com.ibm.team.repository.common.IContent data;

		public com.ibm.team.repository.common.IContent getExtendedContributionData() {
			return data;
		}

		public void setExtendedContributionData(com.ibm.team.repository.common.IContent data) {
			this.data = data;
		}
	}

	/** Counts shared by compile contributions and packages. */
	static abstract class Counts extends ItemHandleImpl {
		int classes, errors, warnings;

		public int getClassCount() {
			return classes;
		}

		public void setClassCount(int count) {
			classes = count;
		}

		public int getErrorCount() {
			return errors;
		}

		public void setErrorCount(int count) {
			errors = count;
		}

		public int getWarningCount() {
			return warnings;
		}

		public void setWarningCount(int count) {
			warnings = count;
		}

		public void setBuildResult(IBuildResultHandle result) {
		}
	}

	public static class CompileContribution extends Counts implements ICompileContribution {
		final List<ICompilePackage> packages = new ArrayList<ICompilePackage>();
		IContent errorContent, warningContent;

		public CompileContribution() {
			setItemType(BuildItemType.COMPILE_CONTRIBUTION);
			setItemId(com.ibm.team.repository.common.UUID.generate());
		}

		public List<ICompilePackage> getCompilePackages() {
			return packages;
		}

		public void setErrors(IContent content) {
			errorContent = content;
		}

		public void setWarnings(IContent content) {
			warningContent = content;
		}
	}

	public static class CompilePackage extends Counts implements ICompilePackage {
		String name, type;
		final List<ICompilePackage> subPackages = new ArrayList<ICompilePackage>();
		final List<ICompileSource> sources = new ArrayList<ICompileSource>();

		public CompilePackage() {
			setItemType(BuildItemType.COMPILE_PACKAGE);
			setItemId(com.ibm.team.repository.common.UUID.generate());
		}

		public String getPackageName() {
			return name;
		}

		public void setPackageName(String name) {
			this.name = name;
		}

		public void setPackageType(String type) {
			this.type = type;
		}

		public List<ICompilePackage> getSubCompilePackages() {
			return subPackages;
		}

		public List<ICompileSource> getCompileSources() {
			return sources;
		}
	}

	public static class CompileSource implements ICompileSource {
		String name, path;
		int errors, warnings;
		final List<ICompileProblem> errorList = new ArrayList<ICompileProblem>(), warningList = new ArrayList<ICompileProblem>();

		public void setSourceName(String name) {
			this.name = name;
		}

		public String getSourcePath() {
			return path;
		}

		public void setSourcePath(String path) {
			this.path = path;
		}

		public int getErrorCount() {
			return errors;
		}

		public void setErrorCount(int count) {
			errors = count;
		}

		public int getWarningCount() {
			return warnings;
		}

		public void setWarningCount(int count) {
			warnings = count;
		}

		public List<ICompileProblem> getErrors() {
			return errorList;
		}

		public List<ICompileProblem> getWarnings() {
			return warningList;
		}
	}

	public static class CompileProblem implements ICompileProblem {
		int line;
		String text;
		CompileProblemType type = CompileProblemType.ERROR;

		public int getLineNumber() {
			return line;
		}

		public void setLineNumber(int line) {
			this.line = line;
		}

		public String getMessageText() {
			return text;
		}

		public void setMessageText(String text) {
			this.text = text;
		}

		public CompileProblemType getProblemType() {
			return type;
		}

		public void setProblemType(CompileProblemType type) {
			this.type = type;
		}
	}
}
