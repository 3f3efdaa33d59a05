// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): a package, such as the simplified-model package.
package com.telelogic.rhapsody.core;

public class IRPPackage extends IRPModelElement {

	public IRPPackage(String name) {
		super("Package", name);
	}

	public IRPCollection getClasses() {
		return nested(IRPClass.class);
	}
}
