/* Stand-in for Eclipse DLTK, written from lassolab's callers: no DLTK source. */
package org.eclipse.dltk.internal.debug.core.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IWatchExpressionDelegate;
import org.eclipse.debug.core.model.IWatchExpressionListener;
import org.eclipse.debug.core.model.IWatchExpressionResult;

/**
 * Hands the expression, prepared by the language, to the debugging engine for evaluation. No DBGp
 * engine runs here, so the result says that it could not be evaluated.
 */
public class ScriptWatchExpressionDelegate implements IWatchExpressionDelegate {
	public void evaluateExpression(String expression, IDebugElement context, IWatchExpressionListener listener) {
		final String prepared = prepareExpression(expression);
		listener.watchEvaluationFinished(new IWatchExpressionResult() {
			public IValue getValue() {
				return null;
			}

			public boolean hasErrors() {
				return true;
			}

			public String[] getErrorMessages() {
				return new String[] { "No DBGp engine to evaluate: " + prepared }; //$NON-NLS-1$
			}

			public String getExpressionText() {
				return prepared;
			}

			public DebugException getException() {
				return null;
			}
		});
	}

	protected String prepareExpression(String expression) {
		return expression;
	}
}
