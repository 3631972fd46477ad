package com.welrero.lassolab.internal.core.codeassist;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.eclipse.dltk.ast.ASTNode;
import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.declarations.MethodDeclaration;
import org.eclipse.dltk.ast.declarations.ModuleDeclaration;
import org.eclipse.dltk.ast.declarations.TypeDeclaration;
import org.eclipse.dltk.ast.statements.Block;

/**
 * AST helpers of code assist. Ranges are [sourceStart, sourceEnd); nodes without a position (a
 * start below 0) hold no range.
 */
public class LassoASTUtil {

	/**
	 * The statements that a module, type, method or block holds; null for other nodes.
	 */
	public static List getStatements(ASTNode node) {
		if (node instanceof ModuleDeclaration)
			return ((ModuleDeclaration) node).getStatements();
		if (node instanceof TypeDeclaration)
			return ((TypeDeclaration) node).getBody().getStatements();
		if (node instanceof MethodDeclaration)
			return ((MethodDeclaration) node).getBody().getStatements();
		if (node instanceof Block)
			return ((Block) node).getStatements();
		return null;
	}

	/**
	 * Widens every node to hold the ranges of the nodes below it (the parser gives some nodes only
	 * their keyword's range), within the source.
	 */
	public static void extendStatements(ModuleDeclaration module, final String source) {
		final Stack<ASTNode> parents = new Stack<ASTNode>();
		try {
			module.traverse(new ASTVisitor() {
				@Override
				public boolean visitGeneral(ASTNode node) {
					parents.push(node);
					return true;
				}

				@Override
				public void endvisitGeneral(ASTNode node) {
					parents.pop();
					if (node.sourceStart() < 0 || node.sourceEnd() <= node.sourceStart() || parents.isEmpty())
						return;
					ASTNode parent = parents.peek();
					if (parent.sourceStart() < 0 || node.sourceStart() < parent.sourceStart())
						parent.setStart(node.sourceStart());
					if (node.sourceEnd() > parent.sourceEnd())
						parent.setEnd(Math.min(node.sourceEnd(), source.length()));
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The smallest node whose range holds [start, end); of equal ones the one found last, which is
	 * the innermost. Null when none does.
	 */
	public static ASTNode findMinimalNode(ModuleDeclaration module, final int start, final int end) {
		final ASTNode[] found = new ASTNode[1];
		try {
			module.traverse(new ASTVisitor() {
				@Override
				public boolean visitGeneral(ASTNode node) {
					if (node.sourceStart() >= 0 && node.sourceStart() <= start && end <= node.sourceEnd()
							&& (found[0] == null || node.sourceEnd() - node.sourceStart() <= found[0].sourceEnd() - found[0].sourceStart()))
						found[0] = node;
					return true;
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return found[0];
	}

	/**
	 * The nodes from the module down to node, both included; empty when node is not in the module.
	 */
	public static ASTNode[] restoreWayToNode(ModuleDeclaration module, final ASTNode node) {
		final Stack<ASTNode> way = new Stack<ASTNode>();
		final List<ASTNode> found = new ArrayList<ASTNode>();
		try {
			module.traverse(new ASTVisitor() {
				@Override
				public boolean visitGeneral(ASTNode n) {
					way.push(n);
					if (n == node && found.isEmpty())
						found.addAll(way);
					return found.isEmpty();
				}

				@Override
				public void endvisitGeneral(ASTNode n) {
					way.pop();
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return found.toArray(new ASTNode[found.size()]);
	}

	/**
	 * The innermost method on the way to node; node itself only when includeNode is set.
	 */
	public static MethodDeclaration getEnclosingMethod(ASTNode[] wayToNode, ASTNode node, boolean includeNode) {
		for (int i = wayToNode.length - 1; i >= 0; i--)
			if (wayToNode[i] instanceof MethodDeclaration && (includeNode || wayToNode[i] != node))
				return (MethodDeclaration) wayToNode[i];
		return null;
	}
}
