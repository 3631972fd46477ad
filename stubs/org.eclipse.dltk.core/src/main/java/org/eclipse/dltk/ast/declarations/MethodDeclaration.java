/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.declarations;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.statements.Block;
import org.eclipse.dltk.ast.statements.Statement;

/** A named method over [start, end) with a body. */
public class MethodDeclaration extends Statement {
	private String name;
	private final int nameStart;
	private int nameEnd;
	private int modifiers;
	private final Block body = new Block();

	public MethodDeclaration(String name, int nameStart, int nameEnd, int start, int end) {
		super(start, end);
		this.name = name;
		this.nameStart = nameStart;
		this.nameEnd = nameEnd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameEnd(int nameEnd) {
		this.nameEnd = nameEnd;
	}

	/** Adds a modifier flag. */
	public void setModifier(int modifier) {
		modifiers |= modifier;
	}

	public int getModifiers() {
		return modifiers;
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
