/*
 * Walks a module's syntax tree for mixin building, holding the source module, an availability flag
 * and a mixin requestor, all supplied together at construction.
 */
package com.welrero.lassolab.internal.core;

import org.eclipse.dltk.ast.ASTNode;
import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.declarations.MethodDeclaration;
import org.eclipse.dltk.ast.declarations.ModuleDeclaration;
import org.eclipse.dltk.core.ISourceModule;
import org.eclipse.dltk.core.mixin.IMixinRequestor;

/**
 * Every visit returns true, so traversal descends into all nodes. No visit method passes anything
 * to the requestor.
 */
public class MixinBuildVisitor extends ASTVisitor {

	private ISourceModule module;

	public MixinBuildVisitor(ModuleDeclaration moduleDeclaration, ISourceModule module, boolean moduleAvailable, IMixinRequestor requestor) {
		this.module = module;
		this.moduleAvailable = moduleAvailable;
		this.requestor = requestor;

	}

	private boolean moduleAvailable;
	private IMixinRequestor requestor;

	public boolean visit(ModuleDeclaration s) throws Exception {
		return true;
	}

	public boolean visit(MethodDeclaration md) throws Exception {
		return true;
	}

	/**
	 * Handles node kinds that have no dedicated visit overload, so returning true here also lets
	 * traversal reach the children of those nodes.
	 */
	public boolean visitGeneral(ASTNode node) throws Exception {
		return true;
	}
}
