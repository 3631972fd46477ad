/*
 * Collects one or more sort keys for an 'order by' clause, each an expression with a descending
 * flag, keeps them in the order they are added, and visits their expressions in that same order.
 */
package com.welrero.lassolab.parser.ast.expressions.query;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.Expression;

/**
 * 'order' 'by' <expression>  ('desc' | 'ascending')? (',' <expression>
 * ('descending' | 'ascending')?)+
 * 
 */
public class OrderByClause extends QueryExpression.QueryClause {
	
	/**
	 * One ordering
	 */
	public static class By {
		private Expression exp;
		private boolean desc;
		
		public Expression getExp() { return exp; }
		public boolean isDesc() { return desc; }
		
		public By(Expression e, boolean descending){ exp = e; desc = descending; }	
	}

	private ArrayList<By> bys = new ArrayList<OrderByClause.By>();

	/**
	 * Returns the backing list itself, so changes made through it alter the clause's keys and what
	 * traverse walks.
	 */
	public List<By> getBys() { return bys; }
	
	public void addBy(By by) { bys.add(by); }
	public void addBy(Expression e, boolean desc) { addBy(new By(e, desc)); }	
	
	public OrderByClause() { }

	public OrderByClause(int start, int end) {
		super(start, end);
	}

	public int getKind() {
		return 38017;
	}
	
	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		super.traverse(visitor);
		if (visitor.visit(this)) {
			for (By b : bys){
				// Each key's expression is walked in list order, and the desc flag is not passed
				// to the visitor by this call.
				b.exp.traverse(visitor);
			}
			visitor.endvisit(this);
		}
	}
}
