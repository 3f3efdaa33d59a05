// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): the base of classes.
package com.telelogic.rhapsody.core;

public class IRPClassifier extends IRPModelElement {

	public IRPClassifier(String metaClass, String name) {
		super(metaClass, name);
	}
}
