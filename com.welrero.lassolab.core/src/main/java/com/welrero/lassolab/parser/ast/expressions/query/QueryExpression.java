/*
 * Represents a query as a block whose statements are its clauses, kept in the order they are
 * added; addClause, setClauses and getClauses map onto the block's own statement methods.
 */
package com.welrero.lassolab.parser.ast.expressions.query;

import java.util.List;

import org.eclipse.dltk.ast.statements.Block;
import org.eclipse.dltk.ast.statements.Statement;

/**
 * Query expressions
 * 
 */
public class QueryExpression extends Block {
	
	/**
	 * The individual builder clauses
	 */
	public static abstract class QueryClause extends Statement {
		/**
		 * Every clause class in this package extends this base, so any of them can be stored in
		 * the query's statement list with a source range.
		 */
		public QueryClause() { }
		public QueryClause(int start, int end) {
			super(start, end);
		}
	}
	public QueryExpression() { }
	
	public QueryExpression(int start, int end) {
		super(start, end);
	}
	
	public int getKind() {
		return 38015;
	}
	
	public void addClause(QueryClause c){
		addStatement(c);
	}
	
	@SuppressWarnings("unchecked")
	public void setClauses(List<QueryClause> body) {
		acceptStatements(body);
	}

	public List<QueryClause> getClauses() {
		return getStatements();
	}
}
