/*
 * Holds the condition of a 'where' clause, exposed through getCondition, and walks it during
 * visitor traversal.
 */
package com.welrero.lassolab.parser.ast.expressions.query;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.Expression;

/**
 * 'where' <expression>
 * 
 */
public class WhereClause extends QueryExpression.QueryClause {

	private Expression exp;
	
	public Expression getCondition() { return exp; }
	
	public WhereClause() { }
	
	public WhereClause(int start, int end, Expression condition) {
		super(start, end);
		exp = condition;
	}

	public int getKind() {
		return 38018;
	}
	
	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		super.traverse(visitor);
		if (visitor.visit(this)) {
			// A null condition, as left by the no-argument constructor, is skipped instead of
			// walked.
			if(exp != null)	exp.traverse(visitor);
			visitor.endvisit(this);
		}
	}
}
