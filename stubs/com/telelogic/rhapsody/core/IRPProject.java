// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): a project with its active component and configuration.
package com.telelogic.rhapsody.core;

public class IRPProject extends IRPModelElement {

	private final IRPComponent activeComponent;
	private final IRPConfiguration activeConfiguration;
	private final IRPPackage cgSimplifiedModelPackage;

	public IRPProject(String name, IRPComponent activeComponent, IRPConfiguration activeConfiguration,
			IRPPackage cgSimplifiedModelPackage) {
		super("Project", name);
		this.activeComponent = add(activeComponent);
		this.activeConfiguration = activeComponent.add(activeConfiguration);
		this.cgSimplifiedModelPackage = add(cgSimplifiedModelPackage);
	}

	public IRPComponent getActiveComponent() {
		return activeComponent;
	}

	public IRPConfiguration getActiveConfiguration() {
		return activeConfiguration;
	}

	public IRPPackage getCgSimplifiedModelPackage() {
		return cgSimplifiedModelPackage;
	}
}
