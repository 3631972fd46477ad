package com.welrero.lassolab.parser;

/**
 * One lexed token: its type code (see Lasso9Parser), its text and its source range. The range is
 * [start, start + length), the length being that of the text when the token was made.
 */
public class Token {

	private int type;

	private String value;

	private int start;

	private int length;

	public Token(int type, String value, int start) {
		this.type = type;
		this.value = value;
		this.start = start;
		this.length = value.length();
	}

	/**
	 * A one-character token. At EOF (-1) the text is the character 0xFFFF, which is no tag, and
	 * the range is empty.
	 */
	public Token(int type, int ch, int start) {
		this(type, String.valueOf((char) ch), start);
		if (ch < 0)
			length = 0;
	}

	public Token(Token t) {
		this(t.type, t.value, t.start);
		this.length = t.length;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Changes the text only; the range stays as it is.
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public int getStart() {
		return start;
	}

	public int getOffset() {
		return start;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getEnd() {
		return start + length;
	}
}
