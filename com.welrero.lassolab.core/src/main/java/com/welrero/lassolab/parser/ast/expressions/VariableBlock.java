/*
 * Abstract expression holding an ordered list of variable declarations. Each entry is either a Var
 * (a name, an optional type constraint and an optional value) or any other Reference, such as a
 * VarList. addVar appends entries in call order and traversal visits them in that same order.
 * getVars returns the live list, so changes made by callers show up here.
 */
package com.welrero.lassolab.parser.ast.expressions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.expressions.Expression;
import org.eclipse.dltk.ast.references.Reference;

public abstract class VariableBlock extends Expression {
	public static class Var extends Reference {
		public Expression name;
		public TagLiteral typeConstraint;
		public Expression value;

		public Var(Expression name, TagLiteral typeConstraint, Expression value) {
			this.name = name;
			this.typeConstraint = typeConstraint;
			this.value = value;
		}

		@Override
		public String getStringRepresentation() {
			// A TagLiteral name uses its reference string and any other name uses toString, so the
			// name must be non-null for this method.
			if (name instanceof TagLiteral)
				return ((TagLiteral) name).getStringRepresentation();
			return name.toString();
		}

		@Override
		public void traverse(ASTVisitor visitor) throws Exception {
			super.traverse(visitor);
			if (visitor.visit(this)) {
				if (name != null)
					name.traverse(visitor);
				if (typeConstraint != null)
					typeConstraint.traverse(visitor);
				if (value != null)
					value.traverse(visitor);
				visitor.endvisit(this);
			}
		}
	}

	public static class VarList extends Reference {
		/**
		 * Names are appended directly to this public list, and traversal visits them in list
		 * order.
		 */
		public ArrayList<Reference> nameList = new ArrayList<Reference>();

		@Override
		public String getStringRepresentation() {
			return null;
		}

		@Override
		public void traverse(ASTVisitor visitor) throws Exception {
			super.traverse(visitor);
			if (visitor.visit(this)) {
				for (Reference r : nameList)
					r.traverse(visitor);
				visitor.endvisit(this);
			}
		}
	}

	protected ArrayList<Reference> vars = new ArrayList<Reference>();

	public VariableBlock() {
	}

	public VariableBlock(int start, int end) {
		super(start, end);
	}

	public void addVar(Expression name, TagLiteral constraint, Expression value) {
		vars.add(new Var(name, constraint, value));
	}

	public void addVar(Reference var) {
		vars.add(var);
	}

	public List<Reference> getVars() {
		return vars;
	}

	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		super.traverse(visitor);
		if (visitor.visit(this)) {
			for (Reference r : vars)
				r.traverse(visitor);
			visitor.endvisit(this);
		}
	}
}
