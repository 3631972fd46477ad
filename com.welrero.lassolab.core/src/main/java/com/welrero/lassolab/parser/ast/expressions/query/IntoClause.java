/*
 * Holds the name literal that follows 'into' in a query; no code in this class passes that literal
 * to a visitor.
 */
package com.welrero.lassolab.parser.ast.expressions.query;

import com.welrero.lassolab.parser.ast.expressions.TagLiteral;

/**
 * 'into' <literal>
 * 
 */
public class IntoClause extends QueryExpression.QueryClause {
	private TagLiteral name;

	public IntoClause() { }
	
	public IntoClause(int start, int end, TagLiteral tl) {
		super(start, end);
		name = tl;
	}

	public int getKind() {
		return 38021;
	}
	
	public TagLiteral getVarName(){ return name; }
}
