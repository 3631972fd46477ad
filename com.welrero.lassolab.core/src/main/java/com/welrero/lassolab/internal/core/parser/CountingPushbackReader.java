package com.welrero.lassolab.internal.core.parser;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * A pushback reader that counts the characters taken from it: getCount() is the offset of the
 * next character read. Pushing back EOF (-1) does nothing, so EOF is read again.
 */
public class CountingPushbackReader extends PushbackReader {

	private int count = 0;

	public CountingPushbackReader(Reader in) {
		super(in, 64);
	}

	@Override
	public int read() throws IOException {
		int ch = super.read();
		if (ch != -1)
			count++;
		return ch;
	}

	@Override
	public void unread(int c) throws IOException {
		if (c != -1) {
			super.unread(c);
			count--;
		}
	}

	@Override
	public void unread(char[] cbuf, int off, int len) throws IOException {
		super.unread(cbuf, off, len);
		count -= len;
	}

	public int getCount() {
		return count;
	}
}
