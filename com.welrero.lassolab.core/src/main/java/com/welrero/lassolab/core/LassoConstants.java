/*
 * Holds a shared string constant for the Lasso document partitioning.
 */
package com.welrero.lassolab.core;

public class LassoConstants {


	public static final String LASSO_PARTITIONING = "__lasso_partitioning"; 


	protected LassoConstants() {
	}
}
