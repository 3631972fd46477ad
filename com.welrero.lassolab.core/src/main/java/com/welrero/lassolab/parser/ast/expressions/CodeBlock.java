/*
 * Block node with an autoCollect flag that stays false until setAutoCollect changes it; the
 * constructors only pass an optional source range on to Block.
 */
package com.welrero.lassolab.parser.ast.expressions;

import org.eclipse.dltk.ast.statements.Block;

public class CodeBlock extends Block {

	private boolean autoCollect = false;

	public CodeBlock() {
	}

	public CodeBlock(int start, int end) {
		super(start, end);
	}

	public void setAutoCollect(boolean autoCollect) {
		this.autoCollect = autoCollect;
	}

	public boolean isAutoCollect() {
		return this.autoCollect;
	}
}
