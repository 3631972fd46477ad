/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.ast.references;

public enum VariableKind {
	LOCAL, GLOBAL, CLASS
}
