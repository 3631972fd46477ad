/*
 * Literal node that stores a keyword's text as its literal value and has fixed kind 38002.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.expressions.Literal;

public class KeywordLiteral extends Literal {

	public KeywordLiteral(int start, int end, String kw) {
		super(start, end);
		fLiteralValue = kw;
	}

	@Override
	public int getKind() {
		return 38002;
	}
}
