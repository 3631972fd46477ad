/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.references;

public class TypeReference extends ConstantReference {
	public TypeReference(int start, int end, String name) {
		super(start, end, name);
	}
}
