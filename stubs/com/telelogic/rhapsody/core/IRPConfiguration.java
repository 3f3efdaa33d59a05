// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): a configuration and its code generation folder.
package com.telelogic.rhapsody.core;

public class IRPConfiguration extends IRPModelElement {

	private final String path;

	public IRPConfiguration(String name, String path) {
		super("Configuration", name);
		this.path = path;
	}

	/** The code generation folder, whatever the flag. */
	public String getPath(int fullPath) {
		return path;
	}
}
