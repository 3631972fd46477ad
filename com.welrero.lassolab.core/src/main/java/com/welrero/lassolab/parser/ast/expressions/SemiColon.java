package com.welrero.lassolab.parser.ast.expressions;

import com.welrero.lassolab.internal.core.parser.Lasso9Parser;

import org.eclipse.dltk.ast.statements.Statement;

/**
 * Statement with the fixed kind SEMI, the ';' token's type. The no-argument constructor sets no source range.
 */
public class SemiColon extends Statement {

	public SemiColon() {
	}

	@Override
	public int getKind() {
		return Lasso9Parser.SEMI;
	}
}
