/*
 * Literal node with no stored value whose getKind returns 0.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.expressions.Literal;

public class ParamsLiteral extends Literal {

	public ParamsLiteral(int start, int end) {
		super(start, end);
	}

	@Override
	public int getKind() {
		return 0;
	}
}
