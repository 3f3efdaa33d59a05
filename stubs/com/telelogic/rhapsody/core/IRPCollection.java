// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): a list of model items.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.List;

public class IRPCollection {

	private final List<Object> items;

	public IRPCollection(List<? extends Object> items) {
		this.items = new ArrayList<Object>(items);
	}

	@SuppressWarnings("rawtypes")
	public List toList() {
		return items;
	}

	/** Counted from 1; null past the end. */
	public Object getItem(int index) {
		return index >= 1 && index <= items.size() ? items.get(index - 1) : null;
	}
}
