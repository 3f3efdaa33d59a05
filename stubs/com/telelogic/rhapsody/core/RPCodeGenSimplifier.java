// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): the base of a code generation simplifier, with the
// callbacks that code generation makes on each connected one.
package com.telelogic.rhapsody.core;

public abstract class RPCodeGenSimplifier {

	private IRPCodeGenSimplifiersRegistry registry;

	public abstract void beginSimplification();

	public abstract void simplify(IRPModelElement userElement, IRPModelElement simplifiedElementOwner,
			String simplificationRequested);

	public abstract void postSimplify(IRPModelElement userElement, IRPModelElement mainSimplifiedElement,
			String simplificationRequested);

	public abstract void endSimplification();

	public abstract void doAbort();

	public abstract void doExit();

	/** Adds this simplifier to the registry's list; false if it is there already. */
	public boolean connect(IRPCodeGenSimplifiersRegistry cgSimplifiersRegistry) {
		if (cgSimplifiersRegistry.getSimplifiers().contains(this)) {
			return false;
		}
		registry = cgSimplifiersRegistry;
		return registry.getSimplifiers().add(this);
	}

	/** Removes this simplifier from the registry's list; whether it was there. */
	public boolean disconnect() {
		return registry != null && registry.getSimplifiers().remove(this);
	}
}
