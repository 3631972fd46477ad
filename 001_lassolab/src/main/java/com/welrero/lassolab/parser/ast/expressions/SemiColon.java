package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.statements.Statement;

/**
 * Statement with the fixed kind 91. The no-argument constructor sets no source range.
 */
public class SemiColon extends Statement {

	public SemiColon() {
	}

	@Override
	public int getKind() {
		return 91;
	}
}
