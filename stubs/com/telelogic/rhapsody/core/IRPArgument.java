// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): an operation's or event's argument.
package com.telelogic.rhapsody.core;

public class IRPArgument extends IRPModelElement {

	private final String declaration;

	public IRPArgument(String name, String declaration) {
		super("Argument", name);
		this.declaration = declaration;
	}

	public String getDeclaration() {
		return declaration;
	}
}
