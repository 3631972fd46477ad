/*
 * Stores the parts of a 'join' clause: the bound name, the source after 'in', the two expressions
 * compared by 'on' and 'equals', and the target name after 'into'.
 */
package com.welrero.lassolab.parser.ast.expressions.query;

import com.welrero.lassolab.parser.ast.expressions.TagLiteral;

import org.eclipse.dltk.ast.expressions.Expression;

/**
 * 'join' <name> 'in' <expression> 'on' <expression> 'equals' <expression>
 * 'into' <name>
 * 
 */
public class JoinClause extends QueryExpression.QueryClause {

	private TagLiteral name;
	private TagLiteral into;
	private Expression in;
	private Expression on;
	private Expression equals;
	
	public TagLiteral getName(){ return name; }
	public TagLiteral getInto(){ return into; }
	public Expression getIn(){ return in; }
	public Expression getOn(){ return on; }
	public Expression getEquals(){ return equals; }
	
	/**
	 * The parameters follow the source text order (name, in, on, equals, into), and the other two
	 * constructors leave every part null.
	 */
	public JoinClause(int start, int end, TagLiteral name, Expression in, Expression on,
			Expression equals, TagLiteral into) {
		super(start, end);
		this.name = name;
		this.into = into;
		this.in = in;
		this.on = on;
		this.equals = equals;
	}
	
	public JoinClause() { }
	
	public JoinClause(int start, int end) {
		super(start, end);
	}

	public int getKind() {
		return 38020;
	}
}
