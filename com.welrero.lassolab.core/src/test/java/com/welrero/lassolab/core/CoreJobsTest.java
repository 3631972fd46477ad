/*
 * Exercises the core plug-in's registrations after a headless boot in boot. j1 parses a mixed
 * template and script source with the source parser the language manager returns for
 * LassoNature.NATURE_ID. j2 runs that nature's selection engine on source modules in a created
 * project. j3 checks the project nature and the content type of a .lasso file, and j4 reads the
 * task tag default. source wraps a string as an in-memory module source.
 */
package com.welrero.lassolab.core;

import static org.junit.jupiter.api.Assertions.*;

import com.welrero.lassolab.parser.ast.LassoMethodDeclaration;
import com.welrero.lassolab.parser.ast.LassoTraitDeclaration;
import com.welrero.lassolab.parser.ast.LassoTypeDeclaration;
import com.welrero.lassolab.parser.ast.ReturnStatement;
import com.welrero.lassolab.parser.ast.expressions.LocalVariableBlock;
import com.welrero.lassolab.parser.ast.expressions.VariableBlock;
import com.welrero.lassolab.parser.ast.expressions.query.QueryExpression;
import com.welrero.lassolab.tests.Equinox;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.dltk.ast.ASTNode;
import org.eclipse.dltk.ast.declarations.ModuleDeclaration;
import org.eclipse.dltk.ast.expressions.StringLiteral;
import org.eclipse.dltk.compiler.env.IModuleSource;
import org.eclipse.dltk.compiler.problem.DefaultProblem;
import org.eclipse.dltk.core.DLTKLanguageManager;
import org.eclipse.dltk.core.IModelElement;
import org.eclipse.dltk.core.model.LocalVariable;
import org.eclipse.dltk.internal.core.SourceMethod;
import org.eclipse.dltk.internal.core.SourceModule;
import org.eclipse.dltk.internal.core.SourceType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J1 to J4, each through what the host registers for it. */
class CoreJobsTest {
	/**
	 * j2 computes every caret and expected offset from this text with indexOf, so editing it
	 * shifts all of those positions.
	 */
	static final String A = "define Foo => type {\n\tpublic hello(a, b) => {\n\t\tlocal(x = #a)\n\t\treturn #x + #b\n\t}\n}\n";

	@BeforeAll
	static void boot() throws Exception {
		Equinox.start(Equinox.HEADLESS);
	}

	static IModuleSource source(String text) {
		return new IModuleSource() {
			public String getSourceContents() { return text; }
			public String getFileName() { return "test.lasso"; }
			public IModelElement getModelElement() { return null; }
		};
	}

	/** The node spans the first text after from. */
	static void assertRange(String src, String from, String text, ASTNode node) {
		// The search for text starts at the first occurrence of from, so a repeated text such as
		// 'o' is matched inside the intended declaration. With from empty, the search starts at 0.
		int start = src.indexOf(text, src.indexOf(from));
		assertEquals(start + "-" + (start + text.length()), node.sourceStart() + "-" + node.sourceEnd(), text);
	}

	@Test
	void j1ParsesWithTheNaturesParser() {
		String src = "<p>[1]</p><?lasso\n"
				+ "define Foo => type {\n\tparent Bar\n\tdata public name::string = 'x'\n\tpublic hello() => 1\n\tprivate bye() => 2\n}\n"
				+ "define Tr => trait {\n\trequire go()\n}\n"
				+ "define f(r::string, o = 1, -k = 2, ...rest) :: integer => {\n\tlocal(x = 1)\n\treturn with e in #rest select #e\n}\n";
		List<DefaultProblem> problems = new ArrayList<>();
		// Each reported DefaultProblem is added to problems, and this parse must report none.
		ModuleDeclaration m = DLTKLanguageManager.getSourceParser(LassoNature.NATURE_ID).parse(source(src), problems::add);
		assertEquals(List.of(), problems);
		List<?> s = m.getStatements();
		// The template text and the bracketed 1 become statements 0 to 2, which puts Foo at 3, Tr
		// at 4 and f at 5.
		assertEquals("<p>", ((StringLiteral) s.get(0)).toString());
		LassoTypeDeclaration foo = (LassoTypeDeclaration) s.get(3);
		assertEquals("Foo", foo.getName());
		// Foo's range runs from 'define Foo' through the first '}' that is followed by a newline,
		// which is the brace closing the type.
		assertRange(src, "", src.substring(src.indexOf("define Foo"), src.indexOf("}\n") + 1), foo);
		assertEquals("[Bar]", foo.getSuperClasses().toString());
		List<?> members = foo.getBody().getStatements();
		assertEquals("name", ((LassoTypeDeclaration.DataMember) members.get(0)).getName());
		// The data member comes first. The test expects a method declaration at index 1, ahead of
		// hello and bye, with modifiers 64; bye at index 3 has 16.
		LassoMethodDeclaration name = (LassoMethodDeclaration) members.get(1), hello = (LassoMethodDeclaration) members.get(2);
		assertEquals(64, name.getModifiers());
		assertEquals("hello", hello.getName());
		assertRange(src, "", "hello() => 1", hello);
		assertEquals(16, ((LassoMethodDeclaration) members.get(3)).getModifiers());
		LassoTraitDeclaration tr = (LassoTraitDeclaration) s.get(4);
		assertEquals("go", ((LassoMethodDeclaration) tr.getBody().getStatements().get(0)).getName());
		LassoMethodDeclaration f = (LassoMethodDeclaration) s.get(5);
		List<String> args = new ArrayList<>();
		for (LassoMethodDeclaration.Argument a : f.getArguments())
			args.add(a.getClass().getSimpleName() + " " + a.getName() + (a.getTypeConstraint() != null ? "::" + a.getTypeConstraint().getName() : ""));
		// Rest shows as its own subclass, the keyword parameter keeps its '-' in its name, and
		// only r has a type constraint.
		assertEquals(List.of("Argument r::string", "Argument o", "Argument -k", "Rest rest"), args);
		assertRange(src, "define f", "o", f.getArguments().get(1));
		assertEquals("integer", f.getReturnType().getName());
		List<?> body = f.getBody().getStatements();
		assertEquals("x", ((VariableBlock.Var) ((LocalVariableBlock) body.get(0)).getVars().get(0)).getStringRepresentation());
		assertEquals(2, ((QueryExpression) ((ReturnStatement) body.get(1)).getValue()).getClauses().size());

		// problems is still empty after the first parse, so the single entry is this parse's
		// error. It covers offsets 8 to 9, the '=' with no value after it.
		DLTKLanguageManager.getSourceParser(LassoNature.NATURE_ID).parse(source("local(x = )"), problems::add);
		assertEquals("[error 8..9: Invalid local variable value.]", problems.toString());
	}

	@Test
	void j2SelectsDeclarationsArgumentsLocalsAndTypesAcrossTheProject() throws Exception {
		IProject p = Equinox.lassoProject("select");
		SourceModule a = new SourceModule(Equinox.file(p, "a.lasso", A));
		SourceModule b = new SourceModule(Equinox.file(p, "b.lasso", "define Bar => type {\n\tparent Foo\n}\n"));
		SourceType foo = (SourceType) a.getChildren()[0];
		SourceMethod hello = (SourceMethod) foo.getChildren()[0];
		// A caret two characters into 'hello' selects the method, which is the first child of a's
		// first child.
		assertEquals(List.of(hello), select(a, A.indexOf("hello") + 2));
		int arg = A.indexOf("b)");
		// The use of #b resolves to a local variable whose name range and declaration range are
		// both the one character of parameter b, arg to arg + 1.
		assertEquals(List.of(new LocalVariable(hello, "b", arg, arg + 1, arg, arg + 1, null)), select(a, A.lastIndexOf("#b") + 1));
		int x = A.indexOf("x =");
		assertEquals(List.of(new LocalVariable(hello, "x", x, x + 1, x, x + 1, null)), select(a, A.indexOf("#x") + 1));
		// The parent name in b.lasso resolves across files to Foo, declared in a.lasso.
		assertEquals(List.of(foo), select(b, b.getSourceContents().indexOf("Foo")));
		// A caret on the whitespace before 'local' selects nothing. So do carets inside the
		// unterminated '${abc' and '$abc(1' sources below.
		assertEquals(List.of(), select(a, A.indexOf("\t\tlocal")));
		SourceModule open = new SourceModule(Equinox.file(p, "open.lasso", "${abc"));
		assertEquals(List.of(), select(open, 3));
		open = new SourceModule(Equinox.file(p, "open2.lasso", "$abc(1"));
		assertEquals(List.of(), select(open, 2));
	}

	static List<IModelElement> select(SourceModule m, int caret) {
		return List.of(DLTKLanguageManager.getSelectionEngine(LassoNature.NATURE_ID).select(m, caret, caret));
	}

	@Test
	void j3NatureAndContentType() throws Exception {
		IProject p = Equinox.lassoProject("nature");
		assertTrue(p.getNature(LassoNature.NATURE_ID) instanceof LassoNature);
		assertEquals("com.welrero.lassolab.core.lassoSource", Equinox.file(p, "x.lasso", "x").getContentDescription().getContentType().getId());
	}

	@Test
	void j4TaskTagDefaults() {
		assertEquals("TODO,FIXME,XXX", DefaultScope.INSTANCE.getNode("com.welrero.lassolab.core").get("taskTags", null));
	}
}
