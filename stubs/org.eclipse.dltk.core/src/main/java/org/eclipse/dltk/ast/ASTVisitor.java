/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast;

import org.eclipse.dltk.ast.declarations.MethodDeclaration;
import org.eclipse.dltk.ast.declarations.ModuleDeclaration;
import org.eclipse.dltk.ast.expressions.Expression;
import org.eclipse.dltk.ast.statements.Statement;

/** Each visit hands on to visitGeneral, each endvisit to endvisitGeneral. */
public class ASTVisitor {
	public boolean visit(ModuleDeclaration s) throws Exception {
		return visitGeneral(s);
	}

	public boolean visit(MethodDeclaration s) throws Exception {
		return visitGeneral(s);
	}

	/**
	 * A TypeDeclaration is visited here in this stub, whereas DLTK's visitor has its own
	 * visit(TypeDeclaration).
	 */
	public boolean visit(Statement s) throws Exception {
		return visitGeneral(s);
	}

	public boolean visit(Expression s) throws Exception {
		return visitGeneral(s);
	}

	public void endvisit(ModuleDeclaration s) throws Exception {
		endvisitGeneral(s);
	}

	public void endvisit(MethodDeclaration s) throws Exception {
		endvisitGeneral(s);
	}

	public void endvisit(Statement s) throws Exception {
		endvisitGeneral(s);
	}

	public void endvisit(Expression s) throws Exception {
		endvisitGeneral(s);
	}

	public boolean visitGeneral(ASTNode node) throws Exception {
		return true;
	}

	public void endvisitGeneral(ASTNode node) throws Exception {
	}
}
