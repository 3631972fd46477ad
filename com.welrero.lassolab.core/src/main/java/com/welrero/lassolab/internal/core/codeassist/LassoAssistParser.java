/*
 * Base for Lasso code-assist parsers. parse builds a tree with the source parser registered for
 * the Lasso nature, setSource stores a tree in module, and findLevelsTo walks from that stored
 * module down to a target node through findElementsTo.
 */
package com.welrero.lassolab.internal.core.codeassist;

import com.welrero.lassolab.core.LassoNature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.dltk.ast.ASTNode;
import org.eclipse.dltk.ast.declarations.ModuleDeclaration;
import org.eclipse.dltk.ast.parser.ISourceParser;
import org.eclipse.dltk.codeassist.IAssistParser;
import org.eclipse.dltk.compiler.env.IModuleSource;
import org.eclipse.dltk.core.DLTKLanguageManager;

public abstract class LassoAssistParser implements IAssistParser {

	protected ISourceParser parser;

	protected ModuleDeclaration module;

	protected ASTNode assistNodeParent = null;

	protected LassoAssistParser() {
		this.parser = DLTKLanguageManager
				.getSourceParser(LassoNature.NATURE_ID);
	}

	public ASTNode getAssistNodeParent() {
		return assistNodeParent;
	}

	/**
	 * At each level it takes the first statement that equals node or whose range contains node's
	 * range, appends it and descends into its children; e.g. a statement at 0-50 holding node at
	 * 10-20 is added, then the search continues inside it, so the list runs outermost first down
	 * to node.
	 */
	protected void findElementsTo(List statements, ASTNode node, List elements) {
		if (statements == null)
			return;
		for (final Iterator i = statements.iterator(); i.hasNext();) {
			final ASTNode n = (ASTNode) i.next();

			if (n.equals(node)) {
				elements.add(n);
				return;
			} else if (n.sourceStart() <= node.sourceStart()
					&& node.sourceEnd() <= n.sourceEnd()) {
				elements.add(n);
				findElementsTo(LassoASTUtil.getStatements(n), node, elements);
				return;
			}
		}
	}

	protected List findLevelsTo(ASTNode astNodeParent) {
		final List elements = new ArrayList();
		// Works only when setSource supplied a module or the argument is itself a module, which is
		// then adopted; otherwise the list comes back empty.
		if (module != null || astNodeParent instanceof ModuleDeclaration) {
			if (module == null) {
				module = (ModuleDeclaration) astNodeParent;
			}

			elements.add(module);
			findElementsTo(LassoASTUtil.getStatements(module), astNodeParent,
					elements);
		}
		return elements;
	}

	public void setSource(ModuleDeclaration unit) {
		this.module = unit;
	}

	public ModuleDeclaration parse(IModuleSource sourceUnit) {
		// The parsed tree is returned but not stored in module; setSource does that.
		final ModuleDeclaration module = (ModuleDeclaration) parser.parse(
				sourceUnit, null);
		module.rebuild();
		LassoASTUtil.extendStatements(module, sourceUnit.getSourceContents());
		return module;
	}
}
