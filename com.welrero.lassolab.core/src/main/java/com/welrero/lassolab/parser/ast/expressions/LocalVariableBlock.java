/*
 * VariableBlock subclass that only fixes its kind at 38013; the constructors pass the optional
 * range through.
 */
package com.welrero.lassolab.parser.ast.expressions;

public class LocalVariableBlock extends VariableBlock {

	public LocalVariableBlock() {
		super();
	}

	public LocalVariableBlock(int start, int end) {
		super(start, end);
	}

	@Override
	public int getKind() {
		return 38013;
	}
}
