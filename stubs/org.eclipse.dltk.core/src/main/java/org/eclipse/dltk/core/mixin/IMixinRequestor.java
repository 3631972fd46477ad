/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.core.mixin;

/** Receives mixin entries while a source is indexed. */
public interface IMixinRequestor {
}
