/*
 * Nil literal node that renders as the text 'void'; the no-argument constructor gives it the range
 * 0 to 0.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.expressions.NilLiteral;
import org.eclipse.dltk.utils.CorePrinter;

public class VoidLiteral extends NilLiteral {

	public VoidLiteral(int sourceStart, int sourceEnd) {
		super(sourceStart, sourceEnd);
	}

	public VoidLiteral() {
		super(0, 0);
	}

	@Override
	public String toString() {
		return "void";
	}

	@Override
	public void printNode(CorePrinter output) {
		output.append(toString());
	}
}
