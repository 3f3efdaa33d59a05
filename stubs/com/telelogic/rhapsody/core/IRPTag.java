// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): a tag.
package com.telelogic.rhapsody.core;

public class IRPTag extends IRPModelElement {

	public IRPTag(String name) {
		super("Tag", name);
	}
}
