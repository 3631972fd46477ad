package com.welrero.lassolab.internal.core.parser;

/**
 * Widens a position to the word around it. Word characters are letters, digits, '_' and the
 * variable marks '#' and '$'; the walk stops at any other character, a line end included.
 */
public class LassoParseUtils {

	/**
	 * The start of the word that ends at or runs through pos; pos itself when the character
	 * before it is no word character.
	 */
	public static int startLineOrNoSymbol(int pos, String source) {
		while (pos > 0 && pos <= source.length() && isSymbol(source.charAt(pos - 1)))
			pos--;
		return pos;
	}

	/**
	 * The end (exclusive) of the word that starts at or runs through pos; pos itself when the
	 * character at pos is no word character.
	 */
	public static int endLineOrNoSymbol(int pos, String source) {
		while (pos >= 0 && pos < source.length() && isSymbol(source.charAt(pos)))
			pos++;
		return pos;
	}

	private static boolean isSymbol(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '#' || c == '$';
	}
}
