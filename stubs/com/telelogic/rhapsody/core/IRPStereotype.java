// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): a stereotype.
package com.telelogic.rhapsody.core;

public class IRPStereotype extends IRPModelElement {

	public IRPStereotype(String name) {
		super("Stereotype", name);
	}
}
