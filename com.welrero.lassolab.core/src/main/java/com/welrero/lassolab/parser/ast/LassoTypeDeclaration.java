package com.welrero.lassolab.parser.ast;

import com.welrero.lassolab.parser.Token;
import com.welrero.lassolab.parser.ast.expressions.TagLiteral;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.declarations.TypeDeclaration;
import org.eclipse.dltk.ast.expressions.Expression;
import org.eclipse.dltk.ast.statements.Statement;

/**
 * 'define name => type { ... }': its parents and imported traits are its super classes, and its
 * body holds data members, methods and its anonymous trait.
 */
public class LassoTypeDeclaration extends TypeDeclaration {

	/**
	 * 'data' member: a name with an optional type constraint and initial value.
	 */
	public static class DataMember extends Statement {
		private final String name;

		private TagLiteral typeConstraint;

		private Expression initializer;

		public DataMember(String name, int nameStart, int nameEnd, int start, int end) {
			super(start, end);
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setTypeConstraint(TagLiteral typeConstraint) {
			this.typeConstraint = typeConstraint;
		}

		public void setInitializer(Expression initializer) {
			this.initializer = initializer;
		}

		@Override
		public void traverse(ASTVisitor visitor) throws Exception {
			if (visitor.visit(this)) {
				if (typeConstraint != null)
					typeConstraint.traverse(visitor);
				if (initializer != null)
					initializer.traverse(visitor);
				visitor.endvisit(this);
			}
		}
	}

	private List<TagLiteral> superClasses = new ArrayList<TagLiteral>();

	public LassoTypeDeclaration(String name, int nameStart, int nameEnd, int start, int end) {
		super(name, nameStart, nameEnd, start, end);
	}

	public void addSuperClass(Token t) {
		superClasses.add(new TagLiteral(t));
	}

	public List<TagLiteral> getSuperClasses() {
		return superClasses;
	}

	public void setSuperClasses(List<TagLiteral> superClasses) {
		this.superClasses = superClasses;
	}

	/**
	 * Walks the super class names, then the body.
	 */
	@Override
	public void traverse(ASTVisitor visitor) throws Exception {
		if (visitor.visit(this)) {
			for (TagLiteral t : superClasses)
				t.traverse(visitor);
			getBody().traverse(visitor);
			visitor.endvisit(this);
		}
	}
}
