// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): a type, such as a class's state enumeration.
package com.telelogic.rhapsody.core;

public class IRPType extends IRPClassifier {

	public IRPType(String name) {
		super("Type", name);
	}

	public IRPCollection getEnumerationLiterals() {
		return nested(IRPEnumerationLiteral.class);
	}
}
