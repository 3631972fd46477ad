/*
 * Turns a module's whole source into a LassoModuleDeclaration sized to the source's length. A
 * Lasso9Lexer over the text feeds a Lasso9Parser, which fills the module. The lexer is given a
 * DLTKLassoErrorReporter that forwards problems to the caller's reporter. An IOException from the
 * parse is logged through the plug-in, and the module is still returned as it stands.
 * convertToDLTKOpTokenType maps the parser's operator token codes to expression kinds.
 */
package com.welrero.lassolab.internal.core.parser;

import com.welrero.lassolab.core.LassoPlugin;
import com.welrero.lassolab.parser.ast.LassoModuleDeclaration;

import java.io.IOException;

import org.eclipse.dltk.ast.declarations.ModuleDeclaration;
import org.eclipse.dltk.ast.parser.ISourceParser;
import org.eclipse.dltk.compiler.env.IModuleSource;
import org.eclipse.dltk.compiler.problem.IProblemReporter;

/**
 * The source parser of the Lasso nature: lexes and parses a whole source into a
 * LassoModuleDeclaration, reporting problems to the given reporter.
 */
public class LassoSourceParser implements ISourceParser {

	public ModuleDeclaration parse(IModuleSource input, IProblemReporter reporter) {
		final String source = input.getSourceContents();
		LassoModuleDeclaration module = new LassoModuleDeclaration(source.length());
		Lasso9Lexer lexer = new Lasso9Lexer(source, false);
		// The reporter must be set on the lexer's field before parsing starts. A null
		// IProblemReporter is accepted; DLTKLassoErrorReporter then drops every problem.
		lexer.reporter = new DLTKLassoErrorReporter(reporter);
		try {
			new Lasso9Parser(lexer).module(module);
		} catch (IOException e) {
			LassoPlugin.log(e);
		}
		return module;
	}

	/**
	 * The expression kind of an operator token: DLTK's operator kinds where DLTK has the operator,
	 * Lasso's own kinds (from 38001) for the rest.
	 */
	public static int convertToDLTKOpTokenType(int tokenType) {
		// For example, ADD gives 1000 and CONTAINS gives 38008. A token type not listed here falls
		// through the switch and comes back unchanged.
		switch (tokenType) {
		case Lasso9Parser.ADD: return 1000;
		case Lasso9Parser.SUBTRACT: return 1001;
		case Lasso9Parser.MULTIPLY: return 1002;
		case Lasso9Parser.DIVIDE: return 1003;
		case Lasso9Parser.MODULUS: return 1004;
		case Lasso9Parser.LESS: return 1005;
		case Lasso9Parser.GREATER: return 1006;
		case Lasso9Parser.LESS_EQUAL: return 1007;
		case Lasso9Parser.GREATER_EQUAL: return 1008;
		case Lasso9Parser.EQUAL: return 1009;
		case Lasso9Parser.NOT_EQUAL: return 1010;
		case Lasso9Parser.AND: return 1011;
		case Lasso9Parser.OR: return 1012;
		case Lasso9Parser.ADD_ASSIGN: return 1013;
		case Lasso9Parser.SUB_ASSIGN: return 1014;
		case Lasso9Parser.MUL_ASSIGN: return 1015;
		case Lasso9Parser.DIV_ASSIGN: return 1016;
		case Lasso9Parser.MOD_ASSIGN: return 1017;
		case Lasso9Parser.COMMACOMMA: return 38003;
		case Lasso9Parser.ASSIGN_PROD: return 38005;
		case Lasso9Parser.EQUAL_STRICT: return 38006;
		case Lasso9Parser.NOT_EQUAL_STRICT: return 38007;
		case Lasso9Parser.CONTAINS: return 38008;
		case Lasso9Parser.NOT_CONTAINS: return 38009;
		case Lasso9Parser.ESCAPE_MEMBER: return 38010;
		}
		return tokenType;
	}
}
