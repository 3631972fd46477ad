/*
 * Expression node of fixed kind 38001 holding two sub-expressions, first and second, either of
 * which may be null. Traversal visits first and then second between visit and endvisit.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.Expression;

public class PairExpression extends Expression {

	private Expression first;
	private Expression second;

	public PairExpression() {
	}

	public PairExpression(int start, int end) {
		super(start, end);
	}

	public PairExpression(int start, int end, Expression first, Expression second) {
		super(start, end);
		this.first = first;
		this.second = second;
	}

	/**
	 * The range runs from first's start to second's end, so both arguments must be non-null here,
	 * unlike in the setters and the other constructors.
	 */
	public PairExpression(Expression first, Expression second) {
		super(first.sourceStart(), second.sourceEnd());
		this.first = first;
		this.second = second;
	}

	@Override
	public int getKind() {
		return 38001;
	}

	public void setFirst(Expression first) {
		this.first = first;
	}

	public Expression getFirst() {
		return first;
	}

	public void setSecond(Expression second) {
		this.second = second;
	}

	public Expression getSecond() {
		return second;
	}

	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		super.traverse(visitor);
		if (visitor.visit(this)) {
			if (first != null)
				first.traverse(visitor);
			if (second != null)
				second.traverse(visitor);
			visitor.endvisit(this);
		}
	}

}
