/*
 * Holds the two operands of a 'group ... by ...' clause and visits them in source order during
 * traversal.
 */
package com.welrero.lassolab.parser.ast.expressions.query;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.Expression;

/**
 * 'group' <expression> 'by' <expression>
 * 
 */
public class GroupClause extends QueryExpression.QueryClause {

	private Expression groupExp;
	private Expression byExp;
	
	public Expression getGroupExp(){ return groupExp; }
	public Expression getByExp(){ return byExp; }
		
	/**
	 * g is the grouped expression and b is the key after 'by'; traverse tolerates either being
	 * null.
	 */
	public GroupClause(int start, int end, Expression g, Expression b) {
		super(start, end);
		groupExp = g;
		byExp = b;
	}
	
	public GroupClause() { }
	
	public GroupClause(int start, int end) {
		super(start, end);
	}

	public int getKind() {
		return 38023;
	}
	
	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		super.traverse(visitor);
		if (visitor.visit(this)) {
			if(groupExp != null) groupExp.traverse(visitor);
			// The grouped expression is walked before the key, so a visitor sees them in the order
			// they are written.
			if(byExp != null) byExp.traverse(visitor);
			visitor.endvisit(this);
		}
	}
}
