// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): a literal of an enumeration type.
package com.telelogic.rhapsody.core;

public class IRPEnumerationLiteral extends IRPModelElement {

	private final String value;

	public IRPEnumerationLiteral(String name, String value) {
		super("EnumerationLiteral", name);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
