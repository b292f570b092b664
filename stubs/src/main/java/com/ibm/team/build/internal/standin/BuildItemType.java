/* Stand-in for the team build API: the item types of the build items (registered with the stand-in item type registry). */
package com.ibm.team.build.internal.standin;

import com.ibm.team.repository.common.IItemType;
import com.ibm.team.repository.internal.standin.ItemTypes;
import com.ibm.team.repository.common.model.impl.ItemHandleImpl;

import java.util.function.Supplier;

/**
 * Registers each build item type under namespace NS with its handle and item factories in the
 * shared ItemTypes registry, and keeps the registered types as constants.
 */
public class BuildItemType {
	public static final String NS = "com.ibm.team.build";

	public static final IItemType DEFINITION = type("BuildDefinition", BuildItems.DefinitionHandle::new, BuildItems.Definition::new);
	public static final IItemType REQUEST = type("BuildRequest", BuildItems.RequestHandle::new, BuildItems.Request::new);
	public static final IItemType RESULT = type("BuildResult", BuildItems.ResultHandle::new, BuildItems.Result::new);
	public static final IItemType COMPILE_CONTRIBUTION = type("CompileContribution", BuildItems.CompileContribution::new, BuildItems.CompileContribution::new);
	public static final IItemType COMPILE_PACKAGE = type("CompilePackage", BuildItems.CompilePackage::new, BuildItems.CompilePackage::new);

	private static IItemType type(String name, Supplier<? extends ItemHandleImpl> handle, Supplier<? extends ItemHandleImpl> item) {
		ItemTypes.register(name, NS, handle, item);
		return ItemTypes.REGISTRY.getItemType(name, NS);
	}
}
