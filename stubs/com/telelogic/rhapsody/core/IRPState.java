// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): a state; an AND state owns its parallel sub-states.
package com.telelogic.rhapsody.core;

public class IRPState extends IRPModelElement {

	private int isAnd;

	public IRPState(String name) {
		super("State", name);
	}

	public int isAnd() {
		return isAnd;
	}

	public void setIsAnd(int isAnd) {
		this.isAnd = isAnd;
	}

	public IRPCollection getSubStateVertices() {
		return nested(IRPState.class);
	}
}
