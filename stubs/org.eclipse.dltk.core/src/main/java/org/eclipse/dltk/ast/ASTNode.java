/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast;

import org.eclipse.dltk.utils.CorePrinter;

/** A source range [start, end) and a walk; -1 stands for no position. */
public abstract class ASTNode {
	private int start = -1;
	private int end = -1;

	protected ASTNode() {
	}

	protected ASTNode(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int sourceStart() {
		return start;
	}

	public int sourceEnd() {
		return end;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void traverse(ASTVisitor visitor) throws Exception {
		if (visitor.visitGeneral(this))
			visitor.endvisitGeneral(this);
	}

	public void printNode(CorePrinter output) {
		output.append(toString());
	}
}
