package com.welrero.lassolab.internal.core.parser;

/**
 * Lasso operators. OpInfo is what an OperatorExpression may carry about its operator.
 */
public class Operator {

	public static class OpInfo {
	}
}
