/*
 * Literal node for inherited with fixed kind 38034; toString and printNode both emit the text
 * 'inherited' and keep only its source range.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.expressions.Literal;
import org.eclipse.dltk.utils.CorePrinter;

public class InheritedLiteral extends Literal {

	public InheritedLiteral(int start, int end) {
		super(start, end);
	}

	@Override
	public int getKind() {
		return 38034;
	}

	@Override
	public String toString() {
		return "inherited";
	}

	@Override
	public void printNode(CorePrinter output) {
		output.append(toString());
	}
}
