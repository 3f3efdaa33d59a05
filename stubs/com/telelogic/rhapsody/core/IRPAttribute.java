// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): an attribute.
package com.telelogic.rhapsody.core;

public class IRPAttribute extends IRPModelElement {

	private String declaration;
	private String defaultValue = "";
	private String multiplicity = "1";

	public IRPAttribute(String name, String declaration) {
		super("Attribute", name);
		this.declaration = declaration;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	/** "1" unless set; the stand-in holds arrays in the declaration (e.g. "int %s[4]"). */
	public String getMultiplicity() {
		return multiplicity;
	}

	public void setMultiplicity(String multiplicity) {
		this.multiplicity = multiplicity;
	}

	/**
	 * Always 0 in this stub, unlike Rhapsody, which reports whether the attribute is static.
	 */
	public int getIsStatic() {
		return 0;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
