// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): a class, user's or simplified.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

public class IRPClass extends IRPClassifier {

	private int isReactive;
	private final List<IRPClassifier> baseClassifiers = new ArrayList<IRPClassifier>();

	public IRPClass(String name) {
		super("Class", name);
	}

	public IRPCollection getOperations() {
		return nested(IRPOperation.class);
	}

	public IRPCollection getAttributes() {
		return nested(IRPAttribute.class);
	}

	/** The statechart this class owns, or null. */
	public IRPStatechart getStatechart() {
		return (IRPStatechart) nested(IRPStatechart.class).getItem(1);
	}

	public int getIsReactive() {
		return isReactive;
	}

	public void setIsReactive(int isReactive) {
		this.isReactive = isReactive;
	}

	/** The stand-in models no active classes. */
	public int getIsActive() {
		return 0;
	}

	public IRPCollection getBaseClassifiers() {
		return new IRPCollection(baseClassifiers);
	}

	public void addBaseClassifier(IRPClassifier baseClassifier) {
		baseClassifiers.add(baseClassifier);
	}

	/** Adds a new operation, owned by this class, with an empty body. */
	public IRPOperation addOperation(String name) {
		return add(new IRPOperation(name, ""));
	}
}
