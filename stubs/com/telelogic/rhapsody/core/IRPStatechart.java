// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): a class's statechart; the elements in its diagram are those it owns.
package com.telelogic.rhapsody.core;

public class IRPStatechart extends IRPModelElement {

	public IRPStatechart(String name) {
		super("Statechart", name);
	}

	public IRPCollection getElementsInDiagram() {
		return nested(IRPModelElement.class);
	}
}
