/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.expressions;

import org.eclipse.dltk.ast.ASTNode;
import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.utils.CorePrinter;

/** A call of name on receiver (null for none); a null argument list becomes an empty one. */
public class MethodCallExpression extends Expression {
	protected ASTNode receiver;
	private final String name;
	private final CallArgumentsList args;

	public MethodCallExpression(ASTNode receiver, String name, CallArgumentsList args) {
		this(-1, -1, receiver, name, args);
	}

	public MethodCallExpression(int start, int end, ASTNode receiver, String name, CallArgumentsList args) {
		super(start, end);
		this.receiver = receiver;
		this.name = name;
		this.args = args != null ? args : new CallArgumentsList();
	}

	public String getName() {
		return name;
	}

	public CallArgumentsList getArgs() {
		return args;
	}

	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		if (visitor.visit(this)) {
			if (receiver != null)
				receiver.traverse(visitor);
			args.traverse(visitor);
			visitor.endvisit(this);
		}
	}

	@Override
	public void printNode(CorePrinter output) {
		if (receiver != null) {
			receiver.printNode(output);
			output.append("->");
		}
		output.append(name);
		if (!args.getChilds().isEmpty())
			output.append("(" + args + ")");
	}
}
