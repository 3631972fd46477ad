/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.declarations;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.dltk.ast.ASTNode;
import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.statements.Statement;

/** The parse of one source: its top-level statements, over the range [0, sourceLength). */
public class ModuleDeclaration extends ASTNode {
	private List<Statement> statements = new ArrayList<Statement>();

	public ModuleDeclaration(int sourceLength) {
		super(0, sourceLength);
	}

	public List getStatements() {
		return statements;
	}

	public void setStatements(List statements) {
		this.statements = statements;
	}

	/** Statements, types and methods are kept as they are set: there is nothing to rebuild. */
	public void rebuild() {
	}

	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		if (visitor.visit(this)) {
			for (Statement s : statements)
				s.traverse(visitor);
			visitor.endvisit(this);
		}
	}
}
