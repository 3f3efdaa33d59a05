// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): code generation's simplifiers registry. It lists the
// connected simplifiers for whoever plays code generation, prints the output window's text and keeps it.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

public class IRPCodeGenSimplifiersRegistry {

	private final List<RPCodeGenSimplifier> simplifiers = new ArrayList<RPCodeGenSimplifier>();
	private final StringBuilder messages = new StringBuilder();
	private int simplificationsDone;

	/** The connected simplifiers, in the order they connected. */
	public List<RPCodeGenSimplifier> getSimplifiers() {
		return simplifiers;
	}

	/** Writes to Rhapsody's output window: here standard output. */
	public void writeCodeGenMessage(String message) {
		System.out.print(message);
		messages.append(message);
	}

	/** All that was written to the output window. */
	public String getMessages() {
		return messages.toString();
	}

	/**
	 * Does nothing in this stub, unlike Rhapsody, where it advances the progress bar.
	 */
	public void advanceCodeGenProgressBar() {
	}

	public void notifySimplificationDone() {
		simplificationsDone++;
	}

	public int getSimplificationsDone() {
		return simplificationsDone;
	}
}
