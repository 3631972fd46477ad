/*
 * Type reference built either from a range and a name or from a Token's start, end and value;
 * toString returns only the name.
 */
package com.welrero.lassolab.parser.ast.expressions;

import com.welrero.lassolab.parser.Token;

import org.eclipse.dltk.ast.references.TypeReference;

public class TagLiteral extends TypeReference {

	public TagLiteral(int start, int end, String value) {
		super(start, end, value);
	}

	public TagLiteral(Token t) {
		super(t.getStart(), t.getEnd(), t.getValue());
	}

	@Override
	public String toString() {
		return getName();
	}
}
