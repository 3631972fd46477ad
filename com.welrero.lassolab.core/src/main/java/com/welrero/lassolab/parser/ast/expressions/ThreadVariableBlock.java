/*
 * VariableBlock subclass that only fixes its kind at 38014; the constructors pass the optional
 * range through.
 */
package com.welrero.lassolab.parser.ast.expressions;

public class ThreadVariableBlock extends VariableBlock {

	public ThreadVariableBlock() {
		super();
	}

	public ThreadVariableBlock(int start, int end) {
		super(start, end);
	}

	@Override
	public int getKind() {
		return 38014;
	}
}
