/*
 * Method-call node that adds to the base call expression an optional trailing block, a list of
 * retargeted calls chained after it, and the flags dangles and saParam. Constructors store the
 * receiver and may attach the block, which moves the node's end offset. traverse walks the
 * receiver, arguments, block and retargets in that order. toString and printNode render the same
 * parts, with ' => ' before the block and ' & ' before each retarget.
 */
package com.welrero.lassolab.parser.ast.expressions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.dltk.ast.ASTNode;
import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.CallArgumentsList;
import org.eclipse.dltk.ast.expressions.Expression;
import org.eclipse.dltk.ast.expressions.MethodCallExpression;
import org.eclipse.dltk.utils.CorePrinter;

public class InvokeExpression extends MethodCallExpression {

	/**
	 * Created lazily by addRetarget, so it stays null until the first retarget is added and
	 * getRetargets may return null.
	 */
	private ArrayList<InvokeExpression> retargets;

	private boolean dangles = false;

	private boolean saParam = false;

	private Expression block = null;

	public InvokeExpression() {
		super(null, null, (CallArgumentsList) null);
	}

	public InvokeExpression(ASTNode receiver, String name, CallArgumentsList args) {
		super(receiver, name, args);
		if (receiver != null)
			setTarget(receiver);
	}

	public InvokeExpression(final int sourceStart, final int sourceEnd, final ASTNode receiver, final String name, final CallArgumentsList args) {
		super(sourceStart, sourceEnd, receiver, name, args);
		if (receiver != null)
			setTarget(receiver);
	}

	public InvokeExpression(final int sourceStart, final int sourceEnd, final ASTNode receiver, final String name, final CallArgumentsList args, final Expression block) {
		super(sourceStart, sourceEnd, receiver, name, args);
		if (receiver != null)
			setTarget(receiver);
		if (block != null)
			setBlock(block);
	}

	public void setTarget(ASTNode node) {
		receiver = node;
	}

	public ASTNode getTarget() {
		return receiver;
	}

	public void setDangles(boolean dangles) {
		this.dangles = dangles;
	}

	public boolean getDangles() {
		return dangles;
	}

	/**
	 * A non-null block moves the node's source end to the block's end; passing null clears the
	 * block but leaves the end as it was.
	 */
	public void setBlock(Expression block) {
		this.block = block;
		if (block != null)
			setEnd(block.sourceEnd());
	}

	public void setSAParam(boolean to) {
		this.saParam = to;
	}

	/**
	 * Replaces the children of the existing argument list instead of installing a new list.
	 */
	public void setArguments(List<Expression> l) {
		this.getArgs().setChilds(l);
	}

	public Expression getBlock() {
		return this.block;
	}

	public void traverse(ASTVisitor visitor) throws Exception {
		if (visitor.visit(this)) {
			if (receiver != null)
				receiver.traverse(visitor);
			getArgs().traverse(visitor);
			if (block != null)
				block.traverse(visitor);
			if (retargets != null)
				for (InvokeExpression e : retargets)
					e.traverse(visitor);
			visitor.endvisit(this);
		}
	}

	public String toString() {
		String out = "";
		// Outer parentheses are added only when there is a target or a block. For example, target
		// a, name b and one argument x print as (a->b([x])), because the argument list's own
		// toString adds the brackets.
		if (block != null || getTarget() != null)
			out += "(";

		Expression tt = (Expression) getTarget();
		if (tt != null) {
			out += tt.toString();
			out += "->";
		}
		out += getName();
		List args = getArgs().getChilds();
		if (args.size() > 0) {
			out += "(";
			out += args.toString();
			out += ")";
		}
		if (block != null) {
			out += " => ";
			out += block.toString();
		}
		if (retargets != null)
			for (InvokeExpression e : retargets)
				out += " & " + e.toString();
		// A dangling call ends with ' &' after any retargets.
		if (dangles)
			out += " &";
		if (block != null || getTarget() != null)
			out += ")";

		return out;
	}

	@Override
	public void printNode(CorePrinter output) {
		super.printNode(output);
		if (block != null) {
			output.append(" => ");
			block.printNode(output);
		}
		if (retargets != null)
			for (InvokeExpression e : retargets) {
				output.append(" & ");
				e.printNode(output);
			}
		if (dangles)
			output.append(" &");
	}

	public void addRetarget(InvokeExpression invokeExpression) {
		if (this.retargets == null)
			this.retargets = new ArrayList<InvokeExpression>();
		this.retargets.add(invokeExpression);
	}

	public ArrayList<InvokeExpression> getRetargets() {
		return this.retargets;
	}

	public boolean hasSAParam() {
		return this.saParam;
	}
}
