/*
 * Models a Lasso method for the DLTK AST. It holds a mutable, ordered list of Argument nodes, an
 * optional TagLiteral return type and a flag set by setAutoCollect. The parser creates the node,
 * then adds arguments and sets a return type. traverse visits the parameters, then the return
 * type, then the body. Each Argument visits its type constraint before its default value. Rest is
 * an Argument with no initializer.
 */
package com.welrero.lassolab.parser.ast;

import com.welrero.lassolab.parser.ast.expressions.TagLiteral;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.declarations.MethodDeclaration;
import org.eclipse.dltk.ast.expressions.Expression;
import org.eclipse.dltk.ast.references.TypeReference;
import org.eclipse.dltk.ast.statements.Statement;

/**
 * A method ('define' or a type's member): its parameters, optional return type and body.
 */
public class LassoMethodDeclaration extends MethodDeclaration {

	/**
	 * A parameter: required, optional (with a default), keyword ('-name') or rest.
	 */
	public static class Argument extends Statement {
		private final String name;

		private final Expression initializer;

		private TypeReference typeConstraint;

		/**
		 * The name range doubles as the node's range: getNameStart and getNameEnd return
		 * sourceStart and sourceEnd.
		 */
		public Argument(String name, int start, int end, Expression initializer, int modifiers) {
			super(start, end);
			this.name = name;
			this.initializer = initializer;
		}

		public String getName() {
			return name;
		}

		public int getNameStart() {
			return sourceStart();
		}

		public int getNameEnd() {
			return sourceEnd();
		}

		public TypeReference getTypeConstraint() {
			return typeConstraint;
		}

		public void setTypeConstraint(TypeReference typeConstraint) {
			this.typeConstraint = typeConstraint;
		}

		@Override
		public void traverse(ASTVisitor visitor) throws Exception {
			// Children and endvisit are reached only when visit returns true. A visitor that
			// refuses a parameter therefore gets no endvisit for it, and nothing inside it is
			// seen.
			if (visitor.visit(this)) {
				if (typeConstraint != null)
					typeConstraint.traverse(visitor);
				if (initializer != null)
					initializer.traverse(visitor);
				visitor.endvisit(this);
			}
		}
	}

	/**
	 * '...' or '...name'. Without a name the name is empty and the range is the start only.
	 */
	public static class Rest extends Argument {
		public Rest(int start, int end, String name) {
			super(name, start, end, null, 0);
		}

		public Rest(int start) {
			super("", start, start, null, 0);
		}
	}

	private final List<Argument> arguments = new ArrayList<Argument>();

	private TagLiteral returnType;

	private boolean autoCollect = false;

	public LassoMethodDeclaration(String name, int nameStart, int nameEnd, int start, int end) {
		super(name, nameStart, nameEnd, start, end);
	}

	public void addArgument(Argument argument) {
		arguments.add(argument);
	}

	public List<Argument> getArguments() {
		// Returns the live list, not a copy, so changes made through it show up in later
		// traversals.
		return arguments;
	}

	public void setReturnType(TagLiteral returnType) {
		this.returnType = returnType;
	}

	public TagLiteral getReturnType() {
		return returnType;
	}

	public void setAutoCollect(boolean autoCollect) {
		this.autoCollect = autoCollect;
	}

	/**
	 * Walks the parameters, the return type, then the body.
	 */
	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		if (visitor.visit(this)) {
			for (Argument a : arguments)
				a.traverse(visitor);
			if (returnType != null)
				returnType.traverse(visitor);
			// The body comes last, after the parameters and return type, so a visitor sees the
			// signature's nodes before the method's statements.
			getBody().traverse(visitor);
			visitor.endvisit(this);
		}
	}
}
