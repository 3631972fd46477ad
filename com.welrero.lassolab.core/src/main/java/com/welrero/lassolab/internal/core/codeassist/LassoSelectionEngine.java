/*
 * Resolves a selection in a Lasso module to model elements. select first adjusts the raw range to
 * a single token in checkSelection, parses the module through an AssistParser wrapping
 * LassoSelectionParser, finds the smallest AST node covering that token and the chain of nodes
 * leading to it, then works out the enclosing model method. It then dispatches on the node kind:
 * declarations map to their model elements, constant references start a project type search, and
 * variable references become LocalVariable entries for matching method arguments or declared
 * variables. Results accumulate in selectionElements, which select returns as an array.
 */
package com.welrero.lassolab.internal.core.codeassist;

import com.welrero.lassolab.core.LassoPlugin;
import com.welrero.lassolab.internal.core.parser.LassoParseUtils;
import com.welrero.lassolab.parser.ast.LassoMethodDeclaration;
import com.welrero.lassolab.parser.ast.expressions.TagLiteral;
import com.welrero.lassolab.parser.ast.expressions.VariableBlock;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.dltk.ast.ASTNode;
import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.declarations.MethodDeclaration;
import org.eclipse.dltk.ast.declarations.ModuleDeclaration;
import org.eclipse.dltk.ast.declarations.TypeDeclaration;
import org.eclipse.dltk.ast.references.ConstantReference;
import org.eclipse.dltk.ast.references.TypeReference;
import org.eclipse.dltk.ast.references.VariableReference;
import org.eclipse.dltk.codeassist.AssistParser;
import org.eclipse.dltk.codeassist.ScriptSelectionEngine;
import org.eclipse.dltk.compiler.env.IModuleSource;
import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.core.ISourceRange;
import org.eclipse.dltk.core.ModelException;
import org.eclipse.dltk.core.ScriptModelUtil;
import org.eclipse.dltk.core.model.LocalVariable;
import org.eclipse.dltk.core.search.TypeNameMatch;
import org.eclipse.dltk.core.search.TypeNameMatchRequestor;
import org.eclipse.dltk.internal.core.SourceMethod;
import org.eclipse.dltk.internal.core.SourceModule;
import org.eclipse.dltk.internal.core.SourceType;

public class LassoSelectionEngine extends ScriptSelectionEngine {

	public static boolean DEBUG = false;

	/**
	 * Token bounds written by checkSelection and read by select when finding the minimal node; the
	 * end is exclusive, as it is used with substring.
	 */
	private int actualSelectionStart;

	private int actualSelectionEnd;

	private SourceModule sourceModule;

	/**
	 * Path of nodes from the module down to the selected node, set in select and read again by
	 * selectionOnVariable to find the enclosing method.
	 */
	private ASTNode[] wayToNode;

	private AssistParser parser = new AssistParser(new LassoSelectionParser());
	private SourceType containingType;

	/**
	 * Model method used as the parent of every LocalVariable created in selectionOnVariable.
	 */
	private SourceMethod containingMethod;

	/**
	 * Collected results; every selection helper adds to it, and selectTypes searches only while it
	 * is empty.
	 */
	private Set<IModelElement> selectionElements = new HashSet();

	public IModelElement[] select(IModuleSource sourceUnit, int selectionSourceStart, int selectionSourceEnd) {
		this.sourceModule = (SourceModule) sourceUnit.getModelElement();
		final String source = sourceUnit.getSourceContents();
		if (DEBUG) {
			System.out.print("SELECTION IN "); //$NON-NLS-1$
			System.out.print(sourceUnit.getFileName());
			System.out.print(" FROM "); //$NON-NLS-1$
			System.out.print(selectionSourceStart);
			System.out.print(" TO "); //$NON-NLS-1$
			System.out.println(selectionSourceEnd);
			System.out.println("SELECTION - Source :"); //$NON-NLS-1$
			System.out.println(source);
		}
		// When checkSelection accepts the range, actualSelectionStart and actualSelectionEnd hold
		// the token bounds used below.
		if (!checkSelection(source, selectionSourceStart, selectionSourceEnd))
			return new IModelElement[0];
		if (DEBUG) {
			System.out.print("SELECTION - Checked : \""); //$NON-NLS-1$
			System.out.print(source.substring(actualSelectionStart,
					actualSelectionEnd));
			System.out.println('"');
		}

		try {
			final ModuleDeclaration parsedUnit = parser.parse(sourceUnit);

			if (parsedUnit == null)
				return new IModelElement[0];
			final ASTNode node = LassoASTUtil.findMinimalNode(parsedUnit,
					actualSelectionStart, actualSelectionEnd);

			if (node == null)
				return new IModelElement[0];

			this.wayToNode = LassoASTUtil.restoreWayToNode(parsedUnit, node);

			// The enclosing method declaration is needed to pick the matching SourceMethod when
			// the offset resolves only to a type.
			MethodDeclaration contMethDecl = LassoASTUtil.getEnclosingMethod(wayToNode, node, true);
			final IModelElement elem = this.sourceModule
					.getElementAt(selectionSourceStart);

			if (elem instanceof SourceType) {
				containingType = (SourceType) elem;
				if (contMethDecl != null) {
					for (IModelElement me : containingType.getChildren()) {
						if (me instanceof SourceMethod) {
							final SourceMethod sm = (SourceMethod) me;
							ISourceRange sr = sm.getSourceRange();
							// A child method is matched to the AST declaration by equal start
							// offsets; if none matches, containingMethod keeps its previous value.
							if (sr.getOffset() == contMethDecl.sourceStart()) {
								containingMethod = sm;
								break;
							}
						}
					}



				}
			}
			else if(elem instanceof SourceMethod) {
				containingMethod = (SourceMethod) elem;
			}


			// Only these four node kinds can produce results.
			if (node instanceof TypeDeclaration)
				selectionOnTypeDeclaration(parsedUnit,
						(TypeDeclaration) node);
			else if (node instanceof MethodDeclaration)
				selectionOnMethodDeclaration(parsedUnit,
						(MethodDeclaration) node);
			else if (node instanceof ConstantReference)
				selectTypes(parsedUnit,
						(ConstantReference)node);
			else if (node instanceof VariableReference) {
				selectionOnVariable(parsedUnit, (VariableReference) node);
			}
			else
				System.out.println("Unknown: " + node.toString());
		} catch (final IndexOutOfBoundsException e) {
			if (DEBUG) {
				System.out.println("Exception caught by SelectionEngine:"); //$NON-NLS-1$
				e.printStackTrace(System.out);
			}
		} catch (ModelException e) {
			e.printStackTrace();
		}
		return selectionElements.toArray(new IModelElement[selectionElements.size()]);
	}

	private void selectTypes(final ModuleDeclaration parsedUnit, ASTNode node) {
		// Runs the project-wide search only if nothing has been collected yet.
		if(selectionElements.isEmpty()) {
			TypeNameMatchRequestor requestor = new TypeNameMatchRequestor() {
				@Override
				public void acceptTypeNameMatch(TypeNameMatch match) {
					selectionElements.add(match.getType());
				}

			};
			String unqualifiedName = null;
			if(node instanceof ConstantReference) {
				ConstantReference expr = (ConstantReference) node;
				unqualifiedName = expr.getName();
			}

			if(unqualifiedName != null) {
				// Each matching type declaration in the module's script project reaches the
				// requestor above, which adds its type.
				ScriptModelUtil.searchTypeDeclarations(sourceModule.getScriptProject(), unqualifiedName, requestor);
			}
		}

	}

	private void selectionOnVariable(final ModuleDeclaration parsedUnit, VariableReference e) {
		final String name = e.getName();
		// Names beginning with a dot are not resolved as locals.
		if (!name.startsWith(".")) { //$NON-NLS-1$
			final ASTNode parentScope = LassoASTUtil.getEnclosingMethod(
					wayToNode, e, false);
			if (parentScope != null && parentScope instanceof MethodDeclaration) {
				final LassoMethodDeclaration mdcl = (LassoMethodDeclaration) parentScope;
				// Argument names are compared case-insensitively, so a reference foo matches an
				// argument FOO.
				for (Object a : mdcl.getArguments()) {
					final LassoMethodDeclaration.Argument aa = (LassoMethodDeclaration.Argument) a;
					if (aa.getName().equalsIgnoreCase(e.getName())) {

						TypeReference tr = aa.getTypeConstraint();
						// The argument name's range serves as both name and source range; the type
						// string comes from its type constraint, or is null when it has none.
						selectionElements.add(
								new LocalVariable(containingMethod, 
										aa.getName(),
										aa.getNameStart(), aa.getNameEnd(), aa.getNameStart(), aa.getNameEnd(),
										tr != null ? tr.getStringRepresentation() : null)
								);
					}
				}
				try {
					// Also walks the whole method body, so each variable declaration with a
					// matching name adds its own LocalVariable besides any argument match.
					mdcl.traverse(new ASTVisitor() {
						@Override
						public boolean visitGeneral(ASTNode vnode) throws Exception {
							if(vnode instanceof VariableBlock.Var) {
								VariableBlock.Var lvb = (VariableBlock.Var) vnode;
								TagLiteral name = (TagLiteral) lvb.name;
								if(name.getName().equalsIgnoreCase(e.getName())) {
									TypeReference tr = lvb.typeConstraint;
									selectionElements.add(
											new LocalVariable(containingMethod, name.getName(),
													name.sourceStart(), name.sourceEnd(), name.sourceStart(), name.sourceEnd(),
													tr != null ? tr.getStringRepresentation() : null)
											);				
								}

							}

							return super.visitGeneral(vnode);
						}
					});
				} catch (Exception e1) {
					e1.printStackTrace();
				}



			}
		}
	}

	private void selectionOnMethodDeclaration(ModuleDeclaration parsedUnit,
			MethodDeclaration methodDeclaration) {

		IModelElement elementAt = null;
		try {
			// Looks up the element one character past the declaration's start, so the offset lies
			// inside it; a failed lookup is logged and nothing is added.
			elementAt = sourceModule.getElementAt(methodDeclaration
					.sourceStart() + 1);
		} catch (ModelException e) {
			LassoPlugin.log(e);
		}
		if (elementAt != null) {
			selectionElements.add(elementAt);
		}
	}

	private void selectionOnTypeDeclaration(ModuleDeclaration parsedUnit,
			TypeDeclaration typeDeclaration) {

		IModelElement elementAt = null;
		try {
			// Same lookup as for method declarations.
			elementAt = sourceModule.getElementAt(typeDeclaration
					.sourceStart() + 1);
		} catch (ModelException e) {
			LassoPlugin.log(e);
		}
		if (elementAt != null) {
			selectionElements.add(elementAt);
		}
	}

	/**
	 * Turns the raw range into the bounds of one token, or returns false. The range must be
	 * non-empty and inside the source after LassoParseUtils moves its ends; a token starting with
	 * $ or # counts as a variable, and a position just inside such a brace form is widened to the
	 * whole form.
	 */
	private boolean checkSelection(final String source,
			int selectionSourceStart, int selectionSourceEnd) {
		// An inverted selection is treated as a caret; on failure it is retried one character earlier
		boolean cheat = false;
		if (selectionSourceEnd < selectionSourceStart) {
			selectionSourceEnd = selectionSourceStart;
			cheat = true;
		}
		int start = LassoParseUtils.startLineOrNoSymbol(selectionSourceStart, source);
		int end = LassoParseUtils.endLineOrNoSymbol(selectionSourceEnd, source);

		if (end <= start) {
			// The retry passes equal bounds, so cheat stays false in it and at most one retry
			// happens; e.g. 10..5 becomes 10..10, then 9..9 on failure.
			if (cheat)
				return checkSelection(source, selectionSourceEnd - 1,
						selectionSourceEnd - 1);
			return false;
		}

		if (start > source.length() || end > source.length()) {
			if (cheat)
				return checkSelection(source, selectionSourceEnd - 1,
						selectionSourceEnd - 1);
			return false;
		}


		boolean isVariable = false;
		if(source.charAt(start) == '$' || source.charAt(start) == '#') {
			isVariable = true;
		}
		else {
			// The check start-1 > 0 makes start-2 a valid index.
			if(start > 0 && source.charAt(start-1) == '{' && start-1 > 0) {
				if(source.charAt(start-2) == '$' || source.charAt(start-2) == '#') {
					// Example: in "a ${abc} b", a start of 4 sees '{' at 3 and '$' at 2, so start
					// becomes 2; end scans to the '}' at 7 and steps past it to 8, giving
					// "${abc}".
					start = start-2;
					isVariable = true;
					while(end < source.length()) {
						char c = source.charAt(end);
						if(c != '}') {
							end++;
						}
						else {
							break;
						}
					}
					// Moves end past the closing '}', when there is one, so the brace is part of the token.
					if (end < source.length())
						end++;
				}
			}
		}
		// A variable token directly followed by '(' is extended through the first ')' after it, or
		// to the end of the source if there is none.
		if(isVariable && end < source.length() && source.charAt(end) == '(') {
			while(end < source.length()) {
				char c = source.charAt(end);
				if(c != ')') {
					end++;
				}
				else {
					break;
				}
			}
			// Moves end past the closing ')', when there is one, so the argument list is part of the token.
			if (end < source.length())
				end++;
		}

		final String sub = source.substring(start, end);
		// Non-variable tokens holding a space, tab or newline are rejected; variable tokens skip
		// this test, as the brace and parenthesis scans may cross whitespace.
		if (!isVariable &&
				(sub.indexOf(' ') != -1 || sub.indexOf('\t') != -1 || sub
						.indexOf('\n') != -1)) {
			if (cheat)
				return checkSelection(source, selectionSourceEnd - 1,
						selectionSourceEnd - 1);
			return false;
		}
		actualSelectionStart = start;
		actualSelectionEnd = end;
		return true;
	}
}
