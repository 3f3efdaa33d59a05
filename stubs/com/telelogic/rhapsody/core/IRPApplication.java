// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): the running Rhapsody with its active project and code generation's simplifiers registry.
package com.telelogic.rhapsody.core;

public class IRPApplication {

	private final IRPProject activeProject;
	private final IRPCodeGenSimplifiersRegistry codeGenSimplifiersRegistry = new IRPCodeGenSimplifiersRegistry();

	public IRPApplication(IRPProject activeProject) {
		this.activeProject = activeProject;
	}

	public IRPProject activeProject() {
		return activeProject;
	}

	public IRPCodeGenSimplifiersRegistry getCodeGenSimplifiersRegistry() {
		return codeGenSimplifiersRegistry;
	}
}
