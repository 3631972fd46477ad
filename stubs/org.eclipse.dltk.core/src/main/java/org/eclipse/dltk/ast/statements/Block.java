/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.statements;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.Expression;

public class Block extends Expression {
	private final List<Statement> statements = new ArrayList<Statement>();

	public Block() {
	}

	public Block(int start, int end) {
		super(start, end);
	}

	public void addStatement(Statement s) {
		statements.add(s);
	}

	/** Adds all the given statements after those already held. */
	public void acceptStatements(List list) {
		statements.addAll(list);
	}

	/** The block's own list. */
	public List getStatements() {
		return statements;
	}

	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		if (visitor.visit(this)) {
			for (Statement s : new ArrayList<Statement>(statements))
				s.traverse(visitor);
			visitor.endvisit(this);
		}
	}
}
