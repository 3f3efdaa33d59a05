// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): a event.
package com.telelogic.rhapsody.core;

public class IRPEvent extends IRPModelElement {

	public IRPEvent(String name) {
		super("Event", name);
	}
}
