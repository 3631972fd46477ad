package com.welrero.lassolab.parser.ast;

import org.eclipse.dltk.ast.declarations.ModuleDeclaration;

/**
 * A parsed Lasso source. noSquareBrackets is set when it opens with [no_square_brackets].
 */
public class LassoModuleDeclaration extends ModuleDeclaration {

	private boolean noSquareBrackets = false;

	public LassoModuleDeclaration(int sourceLength) {
		super(sourceLength);
	}

	public void setNoSquareBrackets(boolean noSquareBrackets) {
		this.noSquareBrackets = noSquareBrackets;
	}

	public boolean isNoSquareBrackets() {
		return noSquareBrackets;
	}
}
