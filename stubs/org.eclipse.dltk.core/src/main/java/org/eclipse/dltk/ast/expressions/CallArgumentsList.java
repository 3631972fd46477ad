/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.expressions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.dltk.ast.ASTNode;
import org.eclipse.dltk.ast.ASTVisitor;

public class CallArgumentsList extends ASTNode {
	private List<ASTNode> childs = new ArrayList<ASTNode>();

	public void addNode(ASTNode node) {
		childs.add(node);
	}

	public List getChilds() {
		return childs;
	}

	public void setChilds(List childs) {
		this.childs = childs;
	}

	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		if (visitor.visitGeneral(this)) {
			for (ASTNode n : childs)
				n.traverse(visitor);
			visitor.endvisitGeneral(this);
		}
	}

	@Override
	public String toString() {
		return childs.toString();
	}
}
