package com.ibm.teami.process.definitions.ide.ui.ops;

import com.ibm.team.process.client.IProcessItemService;
import com.ibm.team.process.common.IProcessConfigurationElement;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IRole;
import com.ibm.team.process.internal.common.model.AbstractElement;
import com.ibm.team.process.internal.common.model.AbstractModel;
import com.ibm.team.process.internal.common.model.BuildContext;
import com.ibm.team.process.internal.common.model.ElementBuilderDirectives;
import com.ibm.team.process.internal.common.model.ModelGenerator;
import com.ibm.team.process.internal.common.model.settings.BehaviorBuilder;
import com.ibm.team.process.internal.common.model.settings.BehaviorElement;
import com.ibm.team.process.internal.common.model.settings.BehaviorOperationBuilder;
import com.ibm.team.process.internal.common.model.settings.BehaviorRoleBuilder;
import com.ibm.team.process.internal.common.model.settings.BehaviorRoleElement;
import com.ibm.team.process.internal.common.model.settings.OperationBehaviorConfiguration;
import com.ibm.team.process.internal.common.model.settings.ProcessConfigurationElement;
import com.ibm.team.process.internal.common.model.specification.ProcessSpecificationModel;
import com.ibm.team.process.internal.common.model.specification.TeamConfigurationBuilder;
import com.ibm.team.process.internal.common.model.specification.TeamConfigurationElement;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.teami.filesystem.ide.ui.LoggingHelper;
import com.ibm.teami.process.definitions.ide.ui.nls.Messages;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Adds the 'Prohibit Legacy Projects Advisor' precondition element to the operation of the given roles by
 * manipulating the compiled process xml of a project area.
 */
public class AddProhibitLegacyProjectsOperation extends WorkspaceModifyOperation {

	/**
	 * Precondition element information read from the plug-in xml.
	 */
	private class PreconditionElementInfo {
		public String id;
		public String name;
		public String description;
		public String operationId;
	}

	/**
	 * Used only where the model is written back. The read-only check uses the plain
	 * ProcessSpecificationModel because it never serializes.
	 */
	private class TeamiProcessSpecificationModel extends ProcessSpecificationModel {

		/***
		 * Need to include xmlns namespace attribute in from created model xml
		 */
		@Override
		protected ModelGenerator createModelGenerator() {
			ModelGenerator generator = super.createModelGenerator();
			generator.setDirective(ElementBuilderDirectives.INCLUDE_XMLNS_ATTRIBUTE, Boolean.TRUE);
			return generator;
		}

	}

	private IProjectArea projectArea;
	private IRole[] roles;
	/**
	 * Shared by all instances and looked up once. If the lookup returns null, every later
	 * construction retries it, and execute and hasProhibitLegacyProjectsAdvisor assert it is
	 * non-null.
	 */
	private static PreconditionElementInfo info;

	public AddProhibitLegacyProjectsOperation(IProjectArea projectArea, IRole[] roles) {
		this.projectArea = projectArea;
		this.roles = roles;
		if (info == null)
			info = getProhibitLegacyProjectsPreconditionElementInfo();
	}

	/**
	 * Get precondition element id, name and description from the plug-in xml
	 */
	private PreconditionElementInfo getProhibitLegacyProjectsPreconditionElementInfo() {
		// Returns null when the extension point is missing or no advisor has the fixed id. The
		// first match wins, and the description is an empty string when there is no description
		// child.
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint("com.ibm.team.process.client.operationAdvisors"); //$NON-NLS-1$
		if (extensionPoint == null)
			return null;

		IExtension[] extensions = extensionPoint.getExtensions();
		for (int n = 0; n < extensions.length; ++n) {
			IConfigurationElement[] configElements = extensions[n].getConfigurationElements();
			for (int j = 0; j < configElements.length; ++j) {
				IConfigurationElement configElement = configElements[j];

				String id = configElement.getAttribute("id"); //$NON-NLS-1$
				if (id.equals("com.ibm.teami.process.definitions.ide.ui.ProhibitLegacyProjectsAdvisor")) { //$NON-NLS-1$
					PreconditionElementInfo info = new PreconditionElementInfo();
					info.id = "com.ibm.teami.process.definitions.ide.ui.ProhibitLegacyProjectsAdvisor"; //$NON-NLS-1$
					info.name = configElement.getAttribute("name"); //$NON-NLS-1$
					info.operationId = configElement.getAttribute("operationId"); //$NON-NLS-1$
					IConfigurationElement[] descElement = configElement.getChildren("description"); //$NON-NLS-1$
					if (descElement.length == 0)
						info.description = ""; //$NON-NLS-1$
					else
						info.description = descElement[0].getValue();

					return info;
				}
			}
		}

		return null;

	}

	/**
	 * Does any roles have Prohibit Legacy Projects' operation precondition and its advisor id for the project area?
	 * 
	 * @param monitor
	 *            the progress monitor
	 * @return true if the project area contains the required operation precondition, false otherwise.
	 * @throws TeamRepositoryException
	 */
	public boolean hasProhibitLegacyProjectsAdvisory(IProgressMonitor monitor) throws TeamRepositoryException {
		Assert.isNotNull(roles);

		// 30 work units per role. It returns at the first role that has the precondition and
		// leaves the remaining units unreported. With no roles it returns false.
		monitor.beginTask(Messages.HasProhibitLegacyProjectsAdvisory_task, roles.length * 30);
		for (int i = 0; i < roles.length; i++) {
			if (hasProhibitLegacyProjectsAdvisor(roles[i], new SubProgressMonitor(monitor, 30)))
				return true;
		}

		return false;

	}

	/*
	 * Does a role have Prohibit Legacy Projects' operation precondition and its advisor id ? (only if preconditions exist)
	 */
	protected boolean hasProhibitLegacyProjectsAdvisor(IRole role, IProgressMonitor monitor) throws TeamRepositoryException {

		Assert.isNotNull(info);
		Assert.isNotNull(role);

		// The compiled process is retrieved and parsed again for every role checked.
		ITeamRepository teamRepo = (ITeamRepository) projectArea.getOrigin();
		IContent content = (IContent) projectArea.getProcessData().get("com.ibm.team.internal.process.compiled.xml"); //$NON-NLS-1$
		Assert.isNotNull(content);

		String compiledXML = createStringFromContent(content, teamRepo, monitor);
		ProcessSpecificationModel model = new ProcessSpecificationModel();
		// initialize reports a parse failure by returning the exception, not by throwing it.
		Exception e = model.initialize(compiledXML);
		if (e != null) {
			throw new TeamRepositoryException(e);
		}

		// get team configuration element
		TeamConfigurationElement teamConfig = model.getRoot().getTeamConfiguration();
		Assert.isNotNull(teamConfig);

		// get a behavior element
		BehaviorElement behaviorElement = teamConfig.getBehavior();
		Assert.isNotNull(behaviorElement);

		// get role behavior elements
		BehaviorRoleElement[] roleElements = behaviorElement.getRoleElements();
		Assert.isNotNull(roleElements);

		// look for the role behavior element by the specified role
		BehaviorRoleElement roleElement = getBehaviorRoleElement(roleElements, role.getId());
		// The answer is false as soon as any level is missing: role, operation, preconditions
		// element, or a precondition with the advisor id.
		if (roleElement == null)
			return false;

		// get the operation behavior configurations by the specified role
		OperationBehaviorConfiguration[] operationConfigs = roleElement.getOperations();
		if (operationConfigs == null)
			return false;
		// look for the 'Prohibit Legacy Projects' operation
		OperationBehaviorConfiguration operationConfig = getOperation(operationConfigs, info.operationId);
		if (operationConfig == null)
			return false;

		// if the 'Prohibit Legacy Projects' operation is configured, get the preconditions element
		IProcessConfigurationElement[] elements = operationConfig.getElements();
		if (elements == null || elements.length == 0)
			// preconditions element does not exist
			return false;

		// see if there is a preconditions element among the operation's children elements
		IProcessConfigurationElement precondElement = getPreconditionsElement(elements);
		if (precondElement == null)
			return false;

		// preconditions element exists, see if there is an 'Prohibit Legacy Projects' precondition element
		IProcessConfigurationElement[] precons = precondElement.getChildren();
		return hasPreconditionElement(precons, info.id);

	}

	/**
	 * Execute an operation to add 'Prohibit Legacy Projects Advisor' to any configured users/roles custom process.
	 * 
	 * @param monitor
	 *            the progress monitor
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 * @throws CoreException
	 */
	@Override
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {

		Assert.isNotNull(info);
		Assert.isNotNull(projectArea);
		Assert.isNotNull(roles);

		boolean needToSave = false;

		try {
			// Total work is 10 for process data, 30 for retrieval, 30 per role, 30 for storing and
			// 30 for saving. With one role that is 10+30+30+30+30 = 130. When nothing is added,
			// the last 60 are never reported.
			monitor.beginTask(Messages.AddProhibitLegacyProjectsAdvisory_task, 10 + 30 + roles.length * 30 + 30 + 30);
			
			ITeamRepository teamRepo = (ITeamRepository) projectArea.getOrigin();
			IProcessItemService service = (IProcessItemService) teamRepo.getClientLibrary(IProcessItemService.class);
			// All changes go to this mutable copy. The repository sees them only if service.save
			// runs below.
			IProjectArea pa = (IProjectArea) service.getMutableCopy(projectArea);
	
			Map<String, IContent> map = pa.getProcessData();
			IContent content = map.get("com.ibm.team.internal.process.compiled.xml"); //$NON-NLS-1$
			monitor.worked(10);
			Assert.isNotNull(content);
			String compiledXML = createStringFromContent(content, teamRepo, new SubProgressMonitor(monitor, 30));
			
	
			// create a model object with a compiled process
			ProcessSpecificationModel model = new TeamiProcessSpecificationModel();
			Exception e = model.initialize(compiledXML);
			if (e != null) {
				throw new InvocationTargetException(e);
			}
	
			// make sure the model has the correct build context
			BuildContext buildContext = new BuildContext(model.getRoot());
	
			// get team configuration element, create one if it does not exist
			TeamConfigurationElement teamConfig = model.getRoot().getTeamConfiguration();
			if (teamConfig == null) {
				teamConfig = createTeamConfigurationElement(buildContext);
			} else {
				buildContext.pushCurrentModelElement(teamConfig);
			}
	
			// get behavior element, create one if it does not exist
			BehaviorElement behaviorElement = teamConfig.getBehavior();
			if (behaviorElement == null) {
				behaviorElement = createBehaviorElement(buildContext);
			} else {
				buildContext.pushCurrentModelElement(behaviorElement);
			}
	
			// add 'Prohibit Legacy Projects Advisor' precondition to user roles
			for (int i = 0; i < roles.length; i++) {
				boolean done = addPreconditionToUserRole(roles[i], behaviorElement, buildContext);
				// Set once any role actually received a new precondition. If every role already
				// had it, nothing is stored or saved.
				if (done && !needToSave) {
					needToSave = true;
				}
				monitor.worked(30);
			}
	
			if (needToSave) {
				// The new XML is serialized from the context's root element, not from the model
				// object, and stored under the same key with the original content type.
				IContent newContent = getContentFromString(convertAbstractElementToString(buildContext.getContextRootElement()), content
						.getContentType(), teamRepo, new SubProgressMonitor(monitor, 30));
				pa.getProcessData().put("com.ibm.team.internal.process.compiled.xml", newContent); //$NON-NLS-1$
				service.save(pa, new SubProgressMonitor(monitor, 30));
			}
		} catch (Exception e) {
			// Every failure, including assertion failures inside this block, is logged and
			// rethrown wrapped. Because save is the last step, a failure leaves the repository
			// unchanged.
			LoggingHelper.error("com.ibm.teami.process.definitions.ide.ui", "execute", e); 
			throw new InvocationTargetException(e);
		}
	}

	/**
	 * Add 'Prohibit Legacy Projects' precondition to a role's operation. If any of precondition xml elements doesn't exist already,
	 * create it and add to the model.
	 */
	protected boolean addPreconditionToUserRole(IRole role, BehaviorElement behaviorElement, BuildContext buildContext) {
		// get a role element
		BehaviorRoleElement roleElement = getBehaviorRoleElement(behaviorElement.getRoleElements(), role.getId());
		// create a role element, if it does not exist
		if (roleElement == null) {
			roleElement = createBehaviorRoleElement(buildContext, role.getId());
		} else
			buildContext.pushCurrentModelElement(roleElement);

		// get the operation behavior configurations by the specified role
		OperationBehaviorConfiguration[] operationConfigs = roleElement.getOperations();
		OperationBehaviorConfiguration operationConfig = null;
		// getOperation cannot take a null array, so a role without operations goes straight to
		// creation.
		if (operationConfigs != null)
			// look for the 'Prohibit Legacy Projects' operation
			operationConfig = getOperation(operationConfigs, info.operationId);

		// create the operation if one does not exist already
		if (operationConfig == null)
			operationConfig = createOperation(buildContext, info.operationId);
		else {
			buildContext.pushCurrentModelElement(operationConfig);
		}

		// get preconditions' configuration element
		IProcessConfigurationElement[] elements = operationConfig.getElements();
		IProcessConfigurationElement precondElement = getPreconditionsElement(elements);
		if (precondElement == null) {
			// create a preconditions element, if one does not exist
			precondElement = createPreconditionsElement(operationConfig);
			operationConfig.addChildElement((AbstractElement) precondElement);
		}
		buildContext.pushCurrentModelElement((AbstractElement) precondElement);

		IProcessConfigurationElement[] precondElements = precondElement.getChildren();
		boolean exist = hasPreconditionElement(precondElements, info.id);
		if (!exist) {
			// Pushed like the other elements, so the unwind loop below handles the same stack
			// shape either way.
			ProcessConfigurationElement subProcessConfigurationElement = createPreconditionElement((AbstractElement) precondElement);
			((ProcessConfigurationElement) precondElement).addChildElement(subProcessConfigurationElement);
			buildContext.pushCurrentModelElement(subProcessConfigurationElement);
		}

		// clean up model stack with behavior top level model element and return
		try {
			// Pops back to the behavior element so the next role is built under behavior, not
			// inside this role. If the stack runs out before a behavior element is found, the
			// exception ends the loop silently.
			AbstractElement root = buildContext.getCurrentModelElement();
			while (!root.getName().equals("behavior")) { //$NON-NLS-1$
				buildContext.popCurrentModelElement();
				root = buildContext.getCurrentModelElement();
			}
		} catch (EmptyStackException ignore) {
			// ignore
		}

		// True exactly when the model changed. A missing role or operation also means the
		// precondition was missing, so that case returns true as well.
		return !exist;
	}

	/**
	 * Create 'team-configuration' xml element
	 */
	private TeamConfigurationElement createTeamConfigurationElement(BuildContext buildContext) {
		// create team configuration element
		TeamConfigurationBuilder builder = new TeamConfigurationBuilder();
		// Empty namespace URI and no attributes. The new element becomes the context's current
		// element, which is what gets returned.
		builder.start("team-configuration", "team-configuration", "", null, buildContext); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return (TeamConfigurationElement) buildContext.getCurrentModelElement();
	}

	/**
	 * Create 'behavior' xml element
	 */
	private BehaviorElement createBehaviorElement(BuildContext buildContext) {
		// create behavior element
		BehaviorBuilder builder = new BehaviorBuilder();
		builder.start("behavior", "behavior", "", null, buildContext); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return (BehaviorElement) buildContext.getCurrentModelElement();
	}

	/**
	 * Look up 'role' xml element by the given role id. If one cannot be found, return null.
	 */
	private BehaviorRoleElement getBehaviorRoleElement(BehaviorRoleElement[] behaviorRoleElements, String id) {
		// Exact id match; the first matching role element is returned.
		for (int i = 0; i < behaviorRoleElements.length; i++) {
			if (behaviorRoleElements[i].getId().equals(id))
				return behaviorRoleElements[i];
		}
		return null;

	}

	/**
	 * Create a 'role' xml element
	 * 
	 * @param buildContext
	 * @param roleId
	 * @return
	 */
	private BehaviorRoleElement createBehaviorRoleElement(BuildContext buildContext, String roleId) {
		AttributesImpl attributes = new AttributesImpl();
		attributes.addAttribute("", "id", "id", "CDATA", roleId); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		BehaviorRoleBuilder builder = new BehaviorRoleBuilder();
		builder.start("role", "role", "", attributes, buildContext); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return (BehaviorRoleElement) buildContext.getCurrentModelElement();
	}

	/**
	 * Look up 'operation' xml element by the given operation id. If one cannot be found, return null.
	 */
	private OperationBehaviorConfiguration getOperation(OperationBehaviorConfiguration[] operationConfigs, String id) {
		for (int i = 0; i < operationConfigs.length; i++)
			if (operationConfigs[i].getId().equals(id))
				return operationConfigs[i];
		return null;
	}

	/**
	 * Create an 'operation' xml element.
	 */
	private OperationBehaviorConfiguration createOperation(BuildContext buildContext, String id) {
		AttributesImpl attributes = new AttributesImpl();
		attributes.addAttribute("", "id", "id", "CDATA", id); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		BehaviorOperationBuilder builder = new BehaviorOperationBuilder();
		builder.start("operation", "operation", "", attributes, buildContext); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return (OperationBehaviorConfiguration) buildContext.getCurrentModelElement();
	}

	/**
	 * Look up 'preconditions' xml element among the children elements. If one cannot be found, return null.
	 */
	private IProcessConfigurationElement getPreconditionsElement(IProcessConfigurationElement[] children) {
		for (int i = 0; i < children.length; i++) {
			// Matched by element name only, and the first match is used.
			if ("preconditions".equals(children[i].getName())) //$NON-NLS-1$
				return children[i];
		}
		return null;
	}

	/**
	 * Create 'preconditions" xml element.
	 */
	private ProcessConfigurationElement createPreconditionsElement(AbstractElement parent) {
		ProcessConfigurationElement element = new ProcessConfigurationElement(parent, "preconditions", "preconditions", null); //$NON-NLS-1$ //$NON-NLS-2$
		return element;
	}

	/**
	 * Look though the children of 'preconditions' element to see if an 'Prohibit Legacy Projects' precondition xml element exist.
	 */
	private boolean hasPreconditionElement(IProcessConfigurationElement[] preconditions, String id) {
		for (int i = 0; i < preconditions.length; i++) {
			// Compared in this order, so a child without an id attribute never matches.
			if (id.equals(preconditions[i].getAttribute("id"))) //$NON-NLS-1$
				return true;
		}
		return false;

	}

	/**
	 * Create a 'precondition' xml element with the advisor's id, name and description.
	 */
	private ProcessConfigurationElement createPreconditionElement(AbstractElement parent) {
		AttributesImpl attrs = new AttributesImpl();
		attrs.addAttribute("", "id", "id", "CDATA", info.id); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		attrs.addAttribute("", "name", "name", "CDATA", info.name); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		attrs.addAttribute("", "description", "description", "CDATA", info.description); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		ProcessConfigurationElement element = new ProcessConfigurationElement(parent, "precondition", "precondition", attrs); //$NON-NLS-1$ //$NON-NLS-2$
		return element;
	}

	/**
	 * Get XML string contained in process content
	 * 
	 * @param content
	 * @param teamRepository
	 * @param monitor
	 * @return
	 * @throws TeamRepositoryException
	 */
	private String createStringFromContent(IContent content, ITeamRepository teamRepository, IProgressMonitor monitor) throws TeamRepositoryException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		teamRepository.contentManager().retrieveContent(content, result, monitor);
		try {
			// Decoded with the content's own character encoding. An unknown encoding name becomes
			// a TeamRepositoryException.
			return new String(result.toByteArray(), content.getCharacterEncoding());
		} catch (UnsupportedEncodingException e) {
			throw new TeamRepositoryException(e);
		}
	}

	/**
	 * Store XML string into {@link IContent}. This method calls {@link IContentManager#storeContent(String, String, IProgressMonitor)}
	 * 
	 * @param contentString
	 * @param teamRepository
	 * @param monitor
	 * @return
	 * @throws TeamRepositoryException
	 */
	private IContent getContentFromString(String contentString, String contentType, ITeamRepository teamRepository, IProgressMonitor monitor) throws TeamRepositoryException {
		// The caller passes the original content type, so the replaced compiled XML keeps its
		// type.
		return teamRepository.contentManager().storeContent(contentType, contentString, monitor);
	}

	/**
	 * Serialize an {@link AbstractElement} tree to an XML string.
	 * 
	 * @param abstractElement
	 *            -- {@link ProcessConfigurationElement}
	 * @return {@link String}
	 * @throws Exception
	 */
	private String convertAbstractElementToString(AbstractElement abstractElement) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document doc = builder.newDocument();
		convertAbstractElementToXMLElement(abstractElement, doc);
		String content = AbstractModel.serializeDocument(doc);

		return content;
	}

	/**
	 * Convert {@link AbstractElement} to XML {@link Element} recursively.
	 * 
	 * @param abstract
	 *            DOM element
	 * @param doc
	 * @return {@link Element}
	 */
	private Element convertAbstractElementToXMLElement(AbstractElement abstractElement, Document doc) {
		Element result = doc.createElement(abstractElement.getName());
		// Only the root carries the process namespace, as a plain xmlns attribute. Children are
		// created without a namespace and appear unprefixed beneath it.
		result.setAttribute("xmlns", "http://com.ibm.team.process"); //$NON-NLS-1$ //$NON-NLS-2$
		convertAttributes(abstractElement, result);
		// A DOM document takes a single element child, so this method must be called only once per
		// document, for the root.
		doc.appendChild(result);

		Iterator iter = abstractElement.getChildElements().iterator();
		while (iter.hasNext()) {
			AbstractElement childElement = (AbstractElement) iter.next();
			convertChildrenRecursively(childElement, result, doc);
		}

		return result;
	}

	/**
	 * Convert children {@link AbstractElement} to {@link Element} recursively
	 * 
	 * @param abstractElement
	 * @param parent
	 * @param doc
	 */
	private void convertChildrenRecursively(AbstractElement abstractElement, Element parent, Document doc) {
		Element result = doc.createElement(abstractElement.getName());
		convertAttributes(abstractElement, result);
		// Text is appended before the child elements. The root goes through
		// convertChildrenRecursively's sibling path, so it never gets text.
		convertValues(abstractElement, result, doc);
		parent.appendChild(result);

		Iterator iter = abstractElement.getChildElements().iterator();
		while (iter.hasNext()) {
			AbstractElement childElement = (AbstractElement) iter.next();
			convertChildrenRecursively(childElement, result, doc);
		}
	}

	private void convertValues(AbstractElement abstractElement, Element element, Document doc) {
		if (abstractElement instanceof ProcessConfigurationElement) {
			String elementValue = ((ProcessConfigurationElement) abstractElement).getCharacterData();
			if (elementValue != null) {
				Text text = doc.createTextNode(elementValue);
				element.appendChild(text);
			}
		}
	}

	/**
	 * Convert {@link AbstractElement} attributes to XML attributes
	 * 
	 * @param abstract
	 *            DOM element
	 * @param XML
	 *            element
	 */
	private void convertAttributes(AbstractElement abstractElement, Element element) {
		String[] names = abstractElement.getAttributeNames();
		for (String name : names) {
			// Attributes are copied under their plain names in the order getAttributeNames returns
			// them.
			element.setAttribute(name, abstractElement.getAttribute(name));
		}
	}
}
