// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): a model element held as a plain object.
package com.telelogic.rhapsody.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IRPModelElement {

	private final String metaClass;
	private final String name;
	private IRPModelElement owner;
	private final List<IRPModelElement> nested = new ArrayList<IRPModelElement>();
	private final List<IRPStereotype> stereotypes = new ArrayList<IRPStereotype>();
	private final Map<String, String> properties = new HashMap<String, String>();

	public IRPModelElement(String metaClass, String name) {
		this.metaClass = metaClass;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getMetaClass() {
		return metaClass;
	}

	public IRPModelElement getOwner() {
		return owner;
	}

	public String getFullPathName() {
		return owner == null ? name : owner.getFullPathName() + "::" + name;
	}

	public IRPCollection getStereotypes() {
		return new IRPCollection(stereotypes);
	}

	public void addStereotype(String stereotypeName) {
		stereotypes.add(new IRPStereotype(stereotypeName));
	}

	/** Gives the value set on this element, or null where none was set. */
	public String getPropertyValue(String propertyKey) {
		return properties.get(propertyKey);
	}

	public void setPropertyValue(String propertyKey, String value) {
		properties.put(propertyKey, value);
	}

	/** Makes this element the owner of the given one and gives it back. */
	public <T extends IRPModelElement> T add(T element) {
		((IRPModelElement) element).owner = this;
		nested.add(element);
		return element;
	}

	public IRPCollection getAllTags() {
		return nested(IRPTag.class);
	}

	public IRPCollection getAnnotations() {
		return nested(IRPAnnotation.class);
	}

	/** The directly owned elements of the given meta class (the stand-in does not search deeper). */
	public IRPCollection getNestedElementsByMetaClass(String nestedMetaClass, int recursive) {
		List<IRPModelElement> found = new ArrayList<IRPModelElement>();
		for (IRPModelElement element : nested) {
			if (element.metaClass.equals(nestedMetaClass)) {
				found.add(element);
			}
		}
		return new IRPCollection(found);
	}

	/** The elements this one owns that are of the given kind, in the order they were added. */
	protected IRPCollection nested(Class<? extends IRPModelElement> kind) {
		List<IRPModelElement> found = new ArrayList<IRPModelElement>();
		for (IRPModelElement element : nested) {
			if (kind.isInstance(element)) {
				found.add(element);
			}
		}
		return new IRPCollection(found);
	}
}
