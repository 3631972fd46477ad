/*
 * Drives LassoSourceParser directly on short sources. It checks statement toString forms, node
 * ranges, visit order, declaration details, query clauses and the first reported problem. parse
 * empties problems, keeps the parsed module in a field for checks such as isNoSquareBrackets, and
 * collects each problem as its string. A check for no problems therefore covers only the latest
 * parse in its test.
 */
package com.welrero.lassolab.core;

import static org.junit.jupiter.api.Assertions.*;

import com.welrero.lassolab.internal.core.parser.LassoSourceParser;
import com.welrero.lassolab.parser.ast.LassoMethodDeclaration;
import com.welrero.lassolab.parser.ast.LassoModuleDeclaration;
import com.welrero.lassolab.parser.ast.LassoTraitDeclaration;
import com.welrero.lassolab.parser.ast.LassoTypeDeclaration;
import com.welrero.lassolab.parser.ast.expressions.CodeBlock;
import com.welrero.lassolab.parser.ast.expressions.InvokeExpression;
import com.welrero.lassolab.parser.ast.expressions.query.QueryExpression;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.dltk.ast.ASTNode;
import org.eclipse.dltk.ast.ASTVisitor;
import org.eclipse.dltk.ast.statements.Statement;
import org.junit.jupiter.api.Test;

/** The lexer's and parser's rules and error paths, on the parser as the nature registers it. */
class LassoParserTest {
	final List<String> problems = new ArrayList<>();
	LassoModuleDeclaration module;

	List<Statement> parse(String src) {
		problems.clear();
		module = (LassoModuleDeclaration) new LassoSourceParser().parse(CoreJobsTest.source(src), p -> problems.add(p.toString()));
		return module.getStatements();
	}

	String text(String src) {
		return parse(src).toString();
	}

	@Test
	void literalsAndNumbers() {
		// '0x1F' prints as 1F, '12e3' comes out as two statements, 12 and e3, and '1.5e3' keeps
		// its exponent; none of these is reported as a problem.
		assertEquals("[1F, 12, 1.5e3, .5, 12, e3, 0x, it\\'s, a\\b, foo]", text("0x1F; 12; 1.5e3; .5; 12e3; 0x; 'it\\'s'; `a\\b`; ::foo"));
		assertEquals(List.of(), problems);
	}

	@Test
	void templateTextAndScriptBlocks() {
		// Template text between script parts becomes string statements, a bracketed part inside an
		// HTML comment stays text, and empty text pieces show up as empty entries.
		assertEquals("[<p>, a, <!-- [x] -->, b, , c, d, e, ]", text("<p>[a]<!-- [x] -->[b]<?lasso c ?>d<?= e ?>"));
		// After [no_square_brackets], bracketed text stays template text, only the <?lasso ?> part
		// is parsed, and the module's flag is set.
		assertEquals("[<b>[x]</b>, y, ]", text("[no_square_brackets]<b>[x]</b><?lasso y ?>"));
		assertTrue(module.isNoSquareBrackets());
		assertEquals("[x]", text("#!/usr/bin/lasso9\r\nx"));
		// A leading byte-order mark and the comments yield no statements, just as the '#!' first
		// line above is skipped.
		assertEquals("[x]", text("\uFEFFx // comment\n/* more */"));
	}

	@Test
	void operatorsPrecedenceAndLineBreaks() {
		// '1 - 2 - 3' prints as (1-(2-3)). A line break before '*' continues the expression, but a
		// break before '+' starts a new statement with a unary plus. A break inside a parameter
		// list is ignored.
		assertEquals("[(1-(2-3)), a=(2*3), a=1, +2, x([1, 2])]", text("1 - 2 - 3; a = 2\n* 3; a = 1\n+ 2; x(1,\n2)"));
		assertEquals("[((a->b)->c), (x? 1 | 2), (!a&&b), (a === b), (a !>> b), x++, -x, (self->x), (inherited->x)]",
				text("a->b->c; x ? 1 | 2; not a && b; a === b; a !>> b; x++; -x; .x; ..x"));
		assertEquals("[staticarray([1, 2]), (a->b &), a=b]", text("(: 1, 2); a->b &; a := b"));
		assertEquals(List.of(), problems);
	}

	@Test
	void unaryNodesKeepTheirOperatorRangeAndInvokesAreVisitedOnce() throws Exception {
		List<String> ranges = new ArrayList<>();
		for (Statement u : parse("- 1; not a; x++; (a)"))
			ranges.add(u.sourceStart() + "-" + u.sourceEnd());
		// Each unary node spans only its operator: '-' at 0 to 1, 'not' at 5 to 8 and '++' at 13
		// to 15. The parenthesised a spans its opening '(' at 17 to 18.
		assertEquals("[0-1, 5-8, 13-15, 17-18]", ranges.toString());
		List<String> visits = new ArrayList<>();
		ASTVisitor visitor = new ASTVisitor() {
			public boolean visitGeneral(ASTNode node) {
				visits.add("visit " + node);
				return !(node instanceof InvokeExpression && ((InvokeExpression) node).getName().equals("skip"));
			}

			public void endvisitGeneral(ASTNode node) {
				visits.add("end " + node);
			}
		};
		parse("a->b(c)").get(0).traverse(visitor);
		// The receiver a and the argument list [c] are each visited exactly once, and a and c each
		// carry an empty list node of their own.
		assertEquals("[visit (a->b([c])), visit a, visit [], end [], end a, visit [c], visit c, visit [], end [], end c, end [c], end (a->b([c]))]", visits.toString());
		visits.clear();
		parse("skip(x) => { y }").get(0).traverse(visitor);
		// Returning false for the invoke named skip stops descent into its arguments and block,
		// and no endvisit follows, so only one entry is recorded.
		assertEquals(1, visits.size(), visits.toString());
	}

	@Test
	void definitions() {
		List<Statement> s = parse("define foo=(v) => 1\ndefine a->b() => frozen 2\n"
				+ "define T => type { trait { import A, B\nrequire go } data x, y::integer }\n");
		assertEquals("foo=", ((LassoMethodDeclaration) s.get(0)).getName());
		assertEquals("a->b", ((LassoMethodDeclaration) s.get(1)).getName());
		assertEquals(4, ((LassoMethodDeclaration) s.get(1)).getModifiers());
		LassoTypeDeclaration t = (LassoTypeDeclaration) s.get(2);
		assertEquals("[A, B]", t.getSuperClasses().toString());
		List<?> body = t.getBody().getStatements();
		assertEquals(3, body.size());
		LassoTraitDeclaration trait = (LassoTraitDeclaration) body.get(0);
		// A type's anonymous trait is named '$$' plus the type name and records T as its enclosing
		// type. The type's super classes, A and B, come from the trait's imports.
		assertEquals("$$T T", trait.getName() + " " + trait.getEnclosingTypeName());
		assertEquals(1, ((LassoMethodDeclaration) trait.getBody().getStatements().get(0)).getModifiers());
		assertEquals(List.of(), problems);
	}

	@Test
	void blocksAndQueries() {
		InvokeExpression ifx = (InvokeExpression) parse("if(x); a; /if").get(0);
		assertEquals("[a]", ((CodeBlock) ifx.getBlock()).getStatements().toString());
		assertTrue(((CodeBlock) parse("{^ 1 ^}").get(0)).isAutoCollect());
		// Each query maps to its clause classes in order. 'descending' and the join's 'into' add
		// no clause of their own, while 'group ... into' does.
		Map<String, String> clauses = Map.of(
				"with x in y order by a descending, b do c", "[WithClause, OrderByClause, DoClause]",
				"with x in y group a by b into g select g", "[WithClause, GroupClause, IntoClause, SelectClause]",
				"with x in y let z = 1 join q in r on a equals b into j sum 3", "[WithClause, LetClause, JoinClause, SumClause]");
		clauses.forEach((src, expected) -> {
			List<String> names = new ArrayList<>();
			for (Object c : ((QueryExpression) parse(src).get(0)).getClauses())
				names.add(c.getClass().getSimpleName());
			assertEquals(expected, names.toString(), src);
		});
		assertEquals(List.of(), problems);
	}

	@Test
	void errorsAreReportedAtTheirToken() {
		// Lexer errors cover the bad literal or character, and parser errors cover the token where
		// the rule failed. For example, 'define 5' covers 'define' at 0..6, and an error at the
		// end of the source, as for 'with x in y', has an empty range such as 11..11.
		Map<String, String> errors = Map.ofEntries(
				Map.entry("x = 1.0e-3", "error 4..8: Invalid decimal format."),
				Map.entry("x = 'abc", "error 4..7: Invalid string format."),
				Map.entry("x /* abc", "error 2..8: Invalid multi-line comment."),
				Map.entry("a ^ b", "error 2..3: Invalid character."),
				Map.entry("a @", "error 2..3: Illegal character. 0x40"),
				Map.entry("}", "error 0..1: Invalid block close."),
				Map.entry("x = #", "error 4..5: Invalid local variable name."),
				Map.entry("x = $", "error 4..5: Invalid thread variable name."),
				Map.entry("x = 1 +", "error 6..7: Invalid operator right-hand."),
				Map.entry("define 5", "error 0..6: Invalid definition name."),
				Map.entry("define f(a::) => 1", "error 10..12: Invalid type constraint."),
				Map.entry("define f(a = ) => 1", "error 11..12: Invalid parameter default value."),
				Map.entry("define f() 1", "error 11..12: Invalid method definition."),
				Map.entry("define x => type { foo }", "error 19..22: Invalid type definition element."),
				Map.entry("define x => trait { foo }", "error 20..23: Invalid trait definition element."),
				Map.entry("define x => type foo", "error 17..20: Invalid type definition."),
				Map.entry("local(x = )", "error 8..9: Invalid local variable value."),
				Map.entry("with x in y", "error 11..11: Invalid query expression."),
				Map.entry("a\nf(1, 2", "error 8..9: Invalid parameter list."),
				Map.entry("f(1,\n", "error 5..5: Invalid parameter list."),
				Map.entry("f(1,\n@)", "error 5..6: Illegal character. 0x40"));
		// Each source is parsed on its own, and only its first problem is compared; 'none' stands
		// for a parse that reported nothing.
		errors.forEach((src, expected) -> {
			parse(src);
			assertEquals(expected, problems.isEmpty() ? "none" : problems.get(0), src);
		});
	}
}
