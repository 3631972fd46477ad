/*
 * Collects the bindings of a 'with' clause, each a name, an optional '::' type constraint and a
 * source expression, and visits the source expressions in the order the bindings were added.
 */
package com.welrero.lassolab.parser.ast.expressions.query;

import com.welrero.lassolab.parser.ast.expressions.TagLiteral;

import java.util.ArrayList;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.Expression;

/**
 * 'with' <name> ('::' <name>)? 'in' <expression> (',' <name> ('::' <name>)? 'in'
 * <expression>)*
 * 
 */
public class WithClause extends QueryExpression.QueryClause {

	public static class In {
		/**
		 * These fields have package access and no getters, so only code in this package can read a
		 * binding's parts.
		 */
		TagLiteral name;
		TagLiteral typeConstraint;
		Expression exp;
		
		public In(TagLiteral name, TagLiteral typeConstraint, Expression exp){
			this.name = name;
			this.typeConstraint = typeConstraint;
			this.exp = exp;
		}
	}
	private ArrayList<In> ins = new ArrayList<In>();

	public WithClause() { }
	
	public WithClause(int start, int end) {
		super(start, end);
	}

	public int getKind() {
		return 38016;
	}
	
	public void addIn(In in){ ins.add(in); }
	public void addIn(TagLiteral name, TagLiteral typeConstraint, Expression exp)
	{ addIn(new In(name, typeConstraint, exp)); }
	
	/**
	 * Returns the live list, so entries added through it bypass addIn but are still walked by
	 * traverse.
	 */
	public ArrayList<In> getIns() { return ins; }
	
	
	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		super.traverse(visitor);
		if (visitor.visit(this)) {
			for (In e : ins){
				e.exp.traverse(visitor);
			}
			visitor.endvisit(this);
		}
	}
}
