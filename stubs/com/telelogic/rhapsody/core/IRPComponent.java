// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): a component and its language.
package com.telelogic.rhapsody.core;

public class IRPComponent extends IRPModelElement {

	private final String language;

	public IRPComponent(String name, String language) {
		super("Component", name);
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}
}
