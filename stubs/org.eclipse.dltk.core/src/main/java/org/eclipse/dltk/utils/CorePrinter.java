/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.utils;

/** Collects the text that AST nodes print; toString() gives it. */
public class CorePrinter {
	private final StringBuilder out = new StringBuilder();

	public void append(String text) {
		out.append(text);
	}

	public void formatPrintLn(String text) {
		out.append(text).append('\n');
	}

	@Override
	public String toString() {
		return out.toString();
	}
}
