// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): an annotation, such as the synthesizedCode of a triggered operation.
package com.telelogic.rhapsody.core;

public class IRPAnnotation extends IRPModelElement {

	private String specification;

	public IRPAnnotation(String name, String specification) {
		super("Comment", name);
		this.specification = specification;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}
}
