/*
 * Literal node for self with fixed kind 38033; toString and printNode both emit the text 'self'
 * and keep only its source range.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.expressions.Literal;
import org.eclipse.dltk.utils.CorePrinter;

public class SelfLiteral extends Literal {

	public SelfLiteral(int start, int end) {
		super(start, end);
	}

	@Override
	public int getKind() {
		return 38033;
	}

	@Override
	public String toString() {
		return "self";
	}

	@Override
	public void printNode(CorePrinter output) {
		output.append(toString());
	}
}
