package com.welrero.lassolab.internal.core.codeassist;

/**
 * The assist parser of code select: the whole source, parsed as LassoAssistParser does.
 */
public class LassoSelectionParser extends LassoAssistParser {
}
