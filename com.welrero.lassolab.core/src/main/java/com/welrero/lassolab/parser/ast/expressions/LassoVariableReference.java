/*
 * Variable reference whose toString prefixes the base text according to its kind: '#' for local,
 * nothing for class, and '$' for every other kind.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.references.VariableKind;
import org.eclipse.dltk.ast.references.VariableReference;

public class LassoVariableReference extends VariableReference {

	public LassoVariableReference(int start, int end, String v, VariableKind k) {
		super(start, end, v, k);
	}

	@Override
	public String toString() {
		String out;
		if (getVariableKind() == VariableKind.LOCAL)
			out = "#";
		else if (getVariableKind() == VariableKind.CLASS)
			out = "";
		else
			out = "$";
		out += super.toString();
		return out;
	}
}
