/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.expressions;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.statements.Statement;

public abstract class Expression extends Statement {
	/** The text of operator kinds 1000 to 1017, in order. */
	private static final String[] OPERATORS = "+ - * / % < > <= >= == != && || += -= *= /= %=".split(" ");

	protected Expression() {
	}

	protected Expression(int start, int end) {
		super(start, end);
	}

	/** The operator text of this node's kind; empty for kinds that are no operator. */
	public String getOperator() {
		int k = getKind();
		if (k >= 1000 && k < 1000 + OPERATORS.length)
			return OPERATORS[k - 1000];
		switch (k) {
		case 1026: return "!";
		case 1033: return "++";
		case 1035: return "--";
		case 1054: return "=";
		case 1062: return "?";
		}
		return "";
	}

	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		if (visitor.visit(this))
			visitor.endvisit(this);
	}
}
