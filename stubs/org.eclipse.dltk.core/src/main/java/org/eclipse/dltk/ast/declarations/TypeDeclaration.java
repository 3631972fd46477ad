/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.declarations;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.statements.Block;
import org.eclipse.dltk.ast.statements.Statement;

/** A named type over [start, end) whose body holds its members; the name's own range is not kept. */
public class TypeDeclaration extends Statement {
	private final String name;
	private int modifiers;
	private final Block body = new Block();

	public TypeDeclaration(String name, int nameStart, int nameEnd, int start, int end) {
		super(start, end);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Adds a modifier flag. */
	public void setModifier(int modifier) {
		modifiers |= modifier;
	}

	public Block getBody() {
		return body;
	}

	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		if (visitor.visit(this)) {
			body.traverse(visitor);
			visitor.endvisit(this);
		}
	}
}
