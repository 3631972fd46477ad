/*
 * Holds a 'let' binding made of a name, an optional '::' type constraint and the value expression
 * assigned to that name.
 */
package com.welrero.lassolab.parser.ast.expressions.query;

import com.welrero.lassolab.parser.ast.expressions.TagLiteral;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.Expression;

/**
 * 'let' <name> ('::' <name>)? '=' <expression>
 * 
 */
public class LetClause extends QueryExpression.QueryClause {

	private TagLiteral name;
	/**
	 * May be null, matching the optional '::' part in the grammar above.
	 */
	private TagLiteral typeConstraint;
	private Expression value;
	
	
	public TagLiteral getName(){ return name; }
	public TagLiteral getTypeConstraint(){ return typeConstraint; }
	public Expression getValue(){ return value; }
	
	
	public LetClause(int start, int end, TagLiteral name, TagLiteral typeConstraint, Expression value) {
		super(start, end);
		this.name = name;
		this.typeConstraint = typeConstraint;
		this.value = value;
	}
	
	public LetClause() { }
	
	public LetClause(int start, int end) {
		super(start, end);
	}

	public int getKind() {
		return 38019;
	}
	
	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		super.traverse(visitor);
		if (visitor.visit(this)) {
			// Only the value is walked, so this method never passes the name or type constraint
			// literals to the visitor.
			if(value != null) value.traverse(visitor);
			visitor.endvisit(this);
		}
	}
}
