package com.welrero.lassolab.parser.ast;

/**
 * 'define name => trait { ... }': its imports are its super classes, and its body holds its
 * required and provided methods. A type's anonymous trait knows the type's name.
 */
public class LassoTraitDeclaration extends LassoTypeDeclaration {

	private String enclosingTypeName;

	public LassoTraitDeclaration(String name, int nameStart, int nameEnd, int start, int end) {
		super(name, nameStart, nameEnd, start, end);
	}

	public void setEnclosingTypeName(String enclosingTypeName) {
		this.enclosingTypeName = enclosingTypeName;
	}

	public String getEnclosingTypeName() {
		return enclosingTypeName;
	}
}
