/* Stand-in for the team build API: factory of the build items the callers fill in before saving them. */
package com.ibm.team.build.common;

import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.ICompileContribution;
import com.ibm.team.build.common.model.ICompilePackage;
import com.ibm.team.build.common.model.ICompileProblem;
import com.ibm.team.build.common.model.ICompileSource;
import com.ibm.team.build.common.model.IConfigurationProperty;
import com.ibm.team.build.internal.standin.BuildItems;

public class BuildItemFactory {
	/** Makes the build item types known (a no-op here: they are registered when first used). */
	public static void initializeBuildPackage() {
		BuildItems.class.getName();
	}

	public static IBuildResultContribution createBuildResultContribution() {
		return new BuildItems.Contribution();
	}

	public static IConfigurationProperty createConfigurationProperty() {
		return new BuildItems.Property(null, null);
	}

	public static ICompileContribution createCompileContribution() {
		return new BuildItems.CompileContribution();
	}

	public static ICompilePackage createCompilePackage() {
		return new BuildItems.CompilePackage();
	}

	public static ICompileSource createCompileSource() {
		return new BuildItems.CompileSource();
	}

	public static ICompileProblem createCompileProblem() {
		return new BuildItems.CompileProblem();
	}
}
