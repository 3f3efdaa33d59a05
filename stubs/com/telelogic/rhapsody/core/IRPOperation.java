// Stand-in for Rhapsody's Java API (shipped inside Rhapsody, served by no registry): an operation; keeps what the plug-in sets on it.
package com.telelogic.rhapsody.core;

public class IRPOperation extends IRPModelElement {

	private String body;
	private int isVirtual;
	private int isStatic;
	private String visibility = "public";
	private String returnTypeDeclaration = "void";

	public IRPOperation(String name, String body) {
		super("Operation", name);
		this.body = body;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public IRPCollection getArguments() {
		return nested(IRPArgument.class);
	}

	public int getIsVirtual() {
		return isVirtual;
	}

	public void setIsVirtual(int isVirtual) {
		this.isVirtual = isVirtual;
	}

	public void setIsStatic(int isStatic) {
		this.isStatic = isStatic;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public void setReturnTypeDeclaration(String returnTypeDeclaration) {
		this.returnTypeDeclaration = returnTypeDeclaration;
	}
}
