/*
 * Content describer for Lasso text that answers INDETERMINATE for both character and byte input,
 * so it never claims or rejects a file, and offers no description options.
 */
package com.welrero.lassolab.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.ITextContentDescriber;

public class LassoContentDescriber implements ITextContentDescriber {

	public int describe(Reader contents, IContentDescription description) throws IOException {
		return INDETERMINATE;
	}

	public int describe(InputStream contents, IContentDescription description) throws IOException {
		return INDETERMINATE;
	}

	public QualifiedName[] getSupportedOptions() {
		return null;
	}

}
