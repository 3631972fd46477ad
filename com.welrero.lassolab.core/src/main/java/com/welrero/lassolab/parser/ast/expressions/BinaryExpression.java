/*
 * Holds a two-operand expression node with left and right statements and an integer kind that
 * chooses how it prints. The constructor takes the source range from the operands. Traversal
 * visits left and then right between visit and endvisit. toString and printNode put the operands
 * on either side of an operator string.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.statements.Statement;
import org.eclipse.dltk.utils.CorePrinter;

public class BinaryExpression extends OperatorExpression {

	private Statement left;
	private Statement right;
	protected int kind;

	public void setLeft(Statement l) {
		left = l;
	}

	public void setRight(Statement r) {
		right = r;
	}

	/**
	 * Start and end are copied from the operands only when they are non-null, so a null left
	 * operand leaves the start unset here.
	 */
	public BinaryExpression(Statement left, int kind, Statement right) {
		if (left != null)
			setStart(left.sourceStart());
		if (right != null)
			setEnd(right.sourceEnd());

		this.kind = kind;
		this.left = left;
		this.right = right;
	}

	public Statement getLeft() {
		return left;
	}

	public Statement getRight() {
		return right;
	}

	@Override
	public void traverse(ASTVisitor pVisitor) throws Exception {
		if (pVisitor.visit(this)) {
			if (left != null)
				left.traverse(pVisitor);
			if (right != null)
				right.traverse(pVisitor);
			pVisitor.endvisit(this);
		}
	}

	public String toString() {
		String out = "(";
		if (left != null)
			out += left.toString();
		// Six kinds get fixed operator text; any other kind falls back to the inherited
		// getOperator().
		switch (getKind()) {
		case 38004:
			out += " | ";
			break;
		case 38005:
			out += " := ";
			break;
		case 38006:
			out += " === ";
			break;
		case 38007:
			out += " !== ";
			break;
		case 38008:
			out += " >> ";
			break;
		case 38009:
			out += " !>> ";
			break;
		default:
			out += getOperator();
		}
		if (right != null)
			out += right.toString();
		return out + ")";
	}

	public int getKind() {
		return kind;
	}

	public void printNode(CorePrinter output) {
		if (left != null)
			left.printNode(output);
		output.formatPrintLn(getOperator());
		if (right != null)
			right.printNode(output);
	}
}
