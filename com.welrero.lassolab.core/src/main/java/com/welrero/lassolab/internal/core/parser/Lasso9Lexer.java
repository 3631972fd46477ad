/*
 * Turns Lasso 9 source text into a stream of tokens for the parser, one per call to nextToken.
 * Each call first returns any token the parser handed back through putBack; otherwise it reads a
 * character and tries line breaks, whitespace, then numbers, quoted strings, backtick or template
 * text, operators and names, in that order, dropping whitespace and comments by calling itself
 * again. Every token leaving the lexer passes through filterTokenOut, which tracks parenthesis
 * depth per brace block so that line breaks inside parentheses are swallowed, and putBack undoes
 * that through filterTokenIn. utf8Bom, shbang, noSquareBrackets and detectInScript read the reader
 * directly and skip the put-back stack, so they give the right result only while no token is
 * waiting there. Errors go to the public reporter field, which must be set before lexing.
 */
package com.welrero.lassolab.internal.core.parser;

import com.welrero.lassolab.parser.Token;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Stack;

public class Lasso9Lexer {
	
	/**
	 * Same value java.io.Reader.read returns at end of stream; nextToken also uses it as the type
	 * of the end-of-input token.
	 */
	public static final int EOF = -1;
	
	public static final int STRING_TYPE = 3;
	public static final int INTEGER_TYPE = 4;
	public static final int DECIMAL_TYPE = 5;
	
	/**
	 * Source of characters; its running count gives the offsets stored in tokens, and its
	 * push-back lets the scanners look ahead and return characters they do not use.
	 */
	private CountingPushbackReader input;
	/**
	 * Offset where the token being scanned starts; nextToken sets it before each scan and every
	 * scanner stores it as the token's position. The start-of-file helpers do not update it.
	 */
	private int initialPos = 0;
	
	/**
	 * Number of '(' not yet matched by ')' in the current brace block; while it is above zero,
	 * nextToken swallows line breaks. A stray ')' can make it negative, and line breaks are then
	 * kept.
	 */
	private int inParens = 0;
	/**
	 * When true, ']' no longer starts template text and '[' no longer ends it; set by
	 * noSquareBrackets() or by the setter.
	 */
	private boolean noSquareBrackets = false;
	
	/**
	 * Tokens handed back through putBack, returned last-in first-out by nextToken before any new
	 * input is read.
	 */
	private Stack<Token> putBack = new Stack<Token>();
	/**
	 * Saves the outer inParens at each '{' or '{^' so that a block starts at depth zero and the
	 * outer depth comes back at its close. Example: in "(a, { x \n y })" the count 1 is saved at
	 * '{', the newline inside the block becomes an EOL token, and '}' restores 1.
	 */
	private Stack<Integer> parenStack = new Stack<Integer>();
	
	/**
	 * Receives all lexing errors; it must be assigned before any malformed input is lexed, because
	 * every error calls it directly.
	 */
	public DLTKLassoErrorReporter reporter;
	
	public Lasso9Lexer(CountingPushbackReader re, boolean inPlain) {
		input = re;
	}
	
	/**
	 * Wraps the string in a CountingPushbackReader, so token offsets count from the start of the
	 * string.
	 */
	public Lasso9Lexer(String input, boolean inPlain) {
		this.input = new CountingPushbackReader(new StringReader(input));
	}
	
	/**
	 * Returns the reader's running count, the same counter used for token offsets.
	 */
	public int getNumCharsRead() {
		return input.getCount();
	}
	
	/**
	 * Reports through reporter and hands back the same token, so a scanner can report and return
	 * in one statement; lexing goes on after an error.
	 */
	private Token reportError(String msg, Token t) {
		reporter.reportError(msg, t);
		return t;
	}
	
	/**
	 * Applies a token's effect on paren depth and block nesting as it leaves the lexer; each token
	 * returned by nextToken, whether new or put back, passes through here once. A block close with
	 * no open block is reported and leaves the depth unchanged.
	 */
	private Token filterTokenOut(Token t) throws IOException {
		if(t == null)
			return t;
		
		if(t.getType() == Lasso9Parser.OPEN_PAREN) {
			inParens++;
		} else if(t.getType() == Lasso9Parser.CLOSE_PAREN) {
			inParens--;
		} else if(t.getType() == Lasso9Parser.OPEN_BLOCK || t.getType() == Lasso9Parser.OPEN_AUTOBLOCK){ 
			parenStack.push(inParens);
			inParens = 0;
		} else if(t.getType() == Lasso9Parser.CLOSE_BLOCK || t.getType() == Lasso9Parser.CLOSE_AUTOBLOCK) { 
			if(parenStack.size() == 0)
				return reportError("Invalid block close.", t);
			
			inParens = parenStack.peek();
			parenStack.pop();
		}
		
		return t;
	}
	
	private Token filterTokenIn(Token t) {
		// reverses the bookkeeping done by filterTokenOut
		if(t.getType() == Lasso9Parser.OPEN_PAREN) {
			inParens--;
		} else if(t.getType() == Lasso9Parser.CLOSE_PAREN) {
			inParens++;
		} else if(t.getType() == Lasso9Parser.CLOSE_BLOCK || t.getType() == Lasso9Parser.CLOSE_AUTOBLOCK) { 
			parenStack.push(inParens);
			inParens = 0;
		} else if(t.getType() == Lasso9Parser.OPEN_BLOCK || t.getType() == Lasso9Parser.OPEN_AUTOBLOCK) {
			// Undoes the reset made when this open token left the lexer; parenStack holds the
			// depth pushed back at that point, provided tokens are put back in the reverse of the
			// order they were read.
			inParens = parenStack.peek();
			parenStack.pop();
		}
		
		return t;
	}
	
	/**
	 * Returns the next significant token: a put-back token if one is waiting, otherwise one
	 * scanned from the reader. Whitespace and comments are skipped by calling itself again, one
	 * stack frame for each skipped run.
	 */
	public Token nextToken() throws IOException {
		if(putBack.size() > 0) {
			Token t = putBack.peek();
			putBack.pop();
			return filterTokenOut(t);
		}
		
		// Records the start offset before reading, so the token is placed at its first character.
		initialPos = input.getCount();
		Token t = null;
		
		int ch = input.read();
		// End of input gives a token of type EOF at the current offset; it does not go through
		// filterTokenOut.
		if(ch == EOF)
			return new Token(EOF, ch, input.getCount());
		
		t = eol(ch);
		// Inside parentheses, line endings are not tokens: every consecutive newline is swallowed,
		// and the first other character, placed where it starts, falls through to ws and terminal
		// below. The end of the file gives EOF.
		if(inParens > 0) {
			while (t != null) {
				initialPos = input.getCount();
				ch = input.read();
				if(ch == EOF)
					return new Token(EOF, ch, input.getCount());
				t = eol(ch);
			}
		} 
		
		// Whitespace that is not a line break is dropped here. The run ws consumes can include
		// later line breaks, so "  \n" gives no EOL token while "\n  " gives one.
		if(t == null) {
			t = ws(ch);
			if(t != null) 
				return nextToken();
		}
		
		// terminal tries each scanner in a fixed order and returns null when none of them claims
		// the character.
		if(t == null)
			t = terminal(ch);
		
		// A character that no scanner accepts becomes an INVALID token holding that character, and
		// lexing carries on after it; for example '@' is reported as 0x40.
		if(t == null) {
			t = new Token(Lasso9Parser.INVALID, ch, initialPos);
			reporter.reportError("Illegal character. 0x" + Integer.toHexString(ch), t);
		}
		
		// comments are skipped
		if(t != null && t.getType() == Lasso9Parser.COMMENT) 
			return nextToken();
		
		return filterTokenOut(t);
	}
	
	/**
	 * Consumes a whole run of whitespace starting at ch, including line breaks after the first
	 * character, and pushes back the first non-whitespace character. The EOL-typed token it builds
	 * serves only as a non-null signal, since nextToken discards it.
	 */
	protected Token ws(int ch) throws IOException {
		if(Character.isWhitespace(ch)) {
			StringBuffer into = new StringBuffer();
			into.append((char)ch);
			
			ch = input.read();
			while( ch != EOF && Character.isWhitespace(ch) ) {
				into.append((char)ch);
				ch = input.read();
			}
			input.unread(ch);
			return new Token(Lasso9Parser.EOL, into.toString(), initialPos);
		}
		
		return null;
	}
	
	/**
	 * Recognizes one line break: LF, the Unicode line and paragraph separators, a lone CR, or CR
	 * LF read as a single two-character token. After a lone CR the following character is pushed
	 * back.
	 */
	protected Token eol(int ch) throws IOException {
		// new line 
		if(ch == '\n' || ch == '\u2028' || ch == '\u2029') 
			return new Token(Lasso9Parser.EOL, ch, initialPos);
		else if(ch == '\r') {
			ch = input.read();
			if(ch != '\n') {
				input.unread(ch);
				return new Token(Lasso9Parser.EOL, '\r', initialPos);
			} 
			return new Token(Lasso9Parser.EOL, "\r\n", initialPos);
		}
		
		return null;
	}
	
	/**
	 * 
	 * Check for the UTF8 byte order mark
	 */
	public Token utf8Bom() throws IOException {  
		// Returns a UTF8_BOM token with empty text if the first character is U+FEFF; otherwise
		// that character is pushed back and null is returned, leaving the input as it was.
		int ch = input.read();
		Token utf = utf8Bom(ch);
		if(utf == null)
			input.unread(ch); 
		
		return utf;
	}
	
	/**
	 * Only the decoded character U+FEFF matches, because the reader yields characters rather than
	 * bytes.
	 */
	protected Token utf8Bom(int ch) throws IOException {
		if(ch == 0xFEFF) 
			return new Token(Lasso9Parser.UTF8_BOM, "", initialPos);
		
		return null;
	}
	
	/**
	 * Recognizes the directive "[no_square_brackets]" at the current position, with letters in any
	 * case, since tryReading with a string ignores case. On success it turns square-bracket mode
	 * off and returns the directive text; otherwise everything read is pushed back and null is
	 * returned.
	 */
	public Token noSquareBrackets() throws IOException {
		int ch = input.read();
		if(ch == '[') {
			StringBuffer into = new StringBuffer();
			into.append((char)ch);
			
			final String tickedStringStart = "no_square_brackets]";
			if( tryReading(tickedStringStart, into)) {
				noSquareBrackets = true;
				
				// Push back "?>" so the following text is lexed as if
				// a script block had just been closed.
				input.unread('>');
				// '>' is pushed first so that '?' is read first.
				input.unread('?');
				
				return new Token(Lasso9Parser.NO_SQUARE_BRACKETS, into.toString(), initialPos);
			}
		}
		
		input.unread(ch);
		return null;
	}
	
	/**
	 * Reads an optional "#!" first line; when the first character is not '#', it is pushed back
	 * and null is returned.
	 */
	public Token shbang() throws IOException {
		int ch = input.read();
		Token sh = shbang(ch);
		if(sh == null)
			input.unread(ch); 
		
		return sh;
	}
	
	/**
	 * Returns SHBANG_LINE text that starts at '!' and runs to the end of the line; the '#' and the
	 * line break (LF, CR or CR LF) are consumed but not kept. A '#' not followed by '!' is
	 * reported as a SHBANG_LINE token with empty text.
	 */
	protected Token shbang(int ch) throws IOException {
		if(ch == '#') {
			StringBuffer into = new StringBuffer();
			
			ch = input.read();
			if( ch != '!') 
				return reportError("Invalid shbang.", new Token(Lasso9Parser.SHBANG_LINE, into.toString(), initialPos));
			
			into.append((char)ch);
			
			ch = input.read();
			while(ch != EOF && ch != '\r' && ch != '\n') {
				into.append((char)ch);
				ch = input.read();
			}
			
			// LF is also taken after CR, so CR LF ends the line as one unit.
			if(ch == '\r') {
				ch = input.read();
				if(ch != '\n') {
					input.unread(ch);
				}
			}
			
			return new Token(Lasso9Parser.SHBANG_LINE, into.toString(), initialPos);
		}
		return null;
	}
			
	/**
	 * Order matters. decimal runs before operator, so ".5" is a number and a lone '.' is an
	 * operator. tickedString runs before operator, so ']' and "?>" open template text instead of
	 * becoming operators. tag comes last, and the first scanner that returns non-null wins.
	 */
	protected Token terminal(int ch) throws IOException {
		Token t = decimal(ch);
		if(t == null)
			t = string(ch);
		
		if(t == null)
			t = tickedString(ch);
		
		if(t == null)
			t = operator(ch);
					
		if(t == null)
			t = tag(ch);
		
		return t;
	}
	
	protected Token decimal(int ch) throws IOException {
		// A leading '.' starts a number only when a digit follows. The peeked character is pushed
		// back either way, so the read below gets it again.
		if(ch == '.') {
			int c = input.read();
			boolean isNum = Character.isDigit(c);
			input.unread(c);
			
			if(!isNum)
				return null;
		}
		
		if(ch != '.' && !Character.isDigit(ch)) {
			return null;
		}
		
		StringBuffer into = new StringBuffer();
		into.append((char)ch);
		
		int c = input.read();
		
		// hex
		if(ch == '0' && c != EOF && ('x' == c || 'X' == c)) {
			into.append((char)c);
			c = input.read();
			
			while(c != EOF && isHexChar((char)c)) {
				into.append((char)c);
				c = input.read();
			}
			
			if(c != EOF)
				input.unread(c); 
			return new Token(Lasso9Parser.INTEGER, into.toString(), initialPos);
		}
		
		// Examples: "0x1F" and "12" give INTEGER. "12.", ".5" and "1.5e10" give DECIMAL. An
		// exponent is only read after a period, so "12e3" lexes as INTEGER "12" followed by the tag
		// "e3". "0x" with no digits is still INTEGER.
		boolean gotPeriod = ch == '.';
		// The integer part is read only when the token did not start with '.', and at most one
		// period is taken. So "1.2.3" gives DECIMAL "1.2" and then DECIMAL ".3".
		if(!gotPeriod) {
			while(c != EOF && Character.isDigit((char)c)) {
				into.append((char)c);
				c = input.read();
			}	
			
			if (c == '.') {
				gotPeriod = true;
				into.append((char)c);
				c = input.read();
			}
		}
		
		if(gotPeriod) {
			while(c != EOF && Character.isDigit((char)c)) {
				into.append((char)c);
				c = input.read();
			}
			
			// exp
			if(c == 'e' || c == 'E') {
				into.append((char)c);
				c = input.read();
				
				if(!Character.isDigit(c))
					return reportError("Invalid decimal format.", new Token(Lasso9Parser.DECIMAL, into.toString(), initialPos));
				
				while(Character.isDigit(c)) {
					into.append((char)c);
					c = input.read();
				}	
			}
			
			input.unread(c); 
			return new Token(Lasso9Parser.DECIMAL, into.toString(), initialPos);
		}  
				
		input.unread(c); 
		return new Token(Lasso9Parser.INTEGER, into.toString(), initialPos);
	}
	
	/**
	 *  Returns the string content without the surrounding quotes;
	 *  escape sequences are kept as written.
	 */
	protected Token string(int ch) throws IOException {
		// Either quote opens a string and only the same quote closes it, so a single quote inside
		// a double-quoted string is plain text.
		if(ch != '\'' && ch != '\"')
			return null;
		
		StringBuffer into = new StringBuffer();
		int c = input.read();
		while(c != EOF) {
			char tstCh = (char)c;
			if(ch == (char)c) {
				return new Token(Lasso9Parser.STRING, into.toString(), initialPos);
			}
			
			else if(tstCh == '\\') {
				
				// The backslash and the character after it are both kept, which is also why an
				// escaped quote does not end the string.
				into.append(tstCh);
				c = input.read();
				if(c == EOF)
					break;
				
				into.append((char)c);
				c = input.read();
			}
			
			else {
				into.append(tstCh);
				c = input.read();
			}
		}
		
		// Reached only at end of input: the unterminated text read so far is reported and returned
		// as a STRING.
		return reportError("Invalid string format.", new Token(Lasso9Parser.STRING, into.toString(), initialPos));
	}
	
	/**
	 * Builds TICKED_STRING tokens in two ways: text between backticks, taken verbatim with no
	 * escapes, or literal template text that follows a ']' or "?>".
	 */
	protected Token tickedString(int ch) throws IOException {
		if(ch == '`') {
			StringBuffer into = new StringBuffer();
			int c = input.read();
			while(c != EOF) {
				char tstCh = (char)c;
				if(ch == (char)c) {
					return new Token(Lasso9Parser.TICKED_STRING, into.toString(), initialPos);
				}
				
				into.append(tstCh);
				c = input.read();
			}
			
			return reportError("Invalid string format.", new Token(Lasso9Parser.TICKED_STRING, into.toString(), initialPos));
		} 
		
		else if ( (!noSquareBrackets && ch == ']') || (ch == '?' && tryReading('>', null)) ) {
			// Template text runs up to the next '[' (unless square brackets are off), a
			// "<?lassoscript", "<?lasso" or "<?=" opener, or end of input. The opener is consumed
			// and left out of the text, and "?lassoscript" is tried before its prefix "?lasso" so
			// that the whole word is consumed. Example: after "?>", the input "<b>Hi</b>[x" gives
			// text "<b>Hi</b>", and the next token is TAG "x".
			StringBuffer into = new StringBuffer();
			ch = input.read();
			// Inside an HTML comment "<!-- ... -->" the stop checks are suspended, so a '[' or
			// "<?lasso" written in an HTML comment stays part of the text.
			boolean inHtmlComment = false;
			
			while(ch != EOF &&
					(inHtmlComment ||
						( (noSquareBrackets || ch != '[') &&
							(ch != '<' || (!tryReading("?lassoscript", null) && !tryReading("?lasso", null) && !tryReading("?=", null)))
						))) {
				 
				into.append((char)ch);
				
				// The matched "->" or "!--" is appended by tryReading, so the comment markers stay
				// in the text.
				if( inHtmlComment && ch == '-' && tryReading("->", into) ) 
					inHtmlComment = false; 
				
				else if( !inHtmlComment && ch == '<' && tryReading("!--", into) )
					inHtmlComment = true;
				
				ch = input.read();
			}
			
			return new Token(Lasso9Parser.TICKED_STRING, into.toString(), initialPos);
		}	
			
		return null;
	}
	
	/**
	 * Scans an operator of one to three characters. The first character is always taken, the
	 * switch greedily adds the longest continuation it knows, and determineOpType then assigns the
	 * type. Characters with no case below, such as '(' or ';', stand alone.
	 */
	protected Token operator(int ch) throws IOException {
		if(isOpChar(ch)) {
			StringBuffer into = new StringBuffer();
			into.append((char)ch);
			
			switch(ch) {
				
				case '/':
					if(!tryReading('=', into)) {
						// comment detection
						if( tryReading('/', into) ) {
							// A "//" comment runs until a CR or LF; its text, starting with "//",
							// becomes a COMMENT token that nextToken drops.
							int c = input.read();
							while(c != EOF && '\r' != (char)c && '\n' != (char)c) { 
								into.append((char)c);
								c = input.read();
							}
							
							return new Token(Lasso9Parser.COMMENT, into.toString(), initialPos);
						} else if(tryReading('*', into)) {
							int c = input.read();
				            while(true) {
				            	if(c == EOF)
				            		return reportError("Invalid multi-line comment.", new Token(Lasso9Parser.COMMENT, into.toString(), initialPos));
				            	
				            	into.append((char)c);
				                while('*' == (char)c) {
				                    c = input.read();
				                    into.append((char)c);
				                    if('/' == (char)c) {
				                    	return new Token(Lasso9Parser.COMMENT, into.toString(), initialPos);
				                    }
				                }
				                c = input.read();
				            }
						}
					}
					break;
					
				case '+':
					// "++" is tried before "+=", so "++=" gives "++" followed by "="; a lone "++"
					// is typed ADD_PRE.
					if(!tryReading('+', into))
						tryReading('=', into);
					break;
				case '-':
					int c2 = input.read();
		    		// A '-' immediately followed by a name start becomes one KEYWORD token, e.g.
		    		// "-foo" → "-foo". Otherwise "--", "-=", "->" and "->\" are tried.
		    		if(isValidTagStartChar(c2)) {
		    			
		    			StringBuffer into2 = new StringBuffer();
		    			into2.append("-");
		    			into2.append((char)c2);
		    			c2 = input.read();
		    			while(isValidTagChar(c2)) {
		    				into2.append((char)c2);
		    				c2 = input.read();
		    			}
		    			
		    			input.unread(c2); 
		    			return new Token(Lasso9Parser.KEYWORD, into2.toString(), initialPos);
		    		} 
		    		
		    		else {
		    			input.unread(c2);
		    			if(!tryReading('-', into)) {
		    				if( !tryReading('=', into) && tryReading('>', into) ) {
		    					tryReading('\\', into);
		    				}
		    			}
		    		}
		    		
					break;	
				case '=': {
					// Longest match first: "===", then "==", otherwise "=>".
					if(tryReading('=', into)) 
						tryReading('=', into);
					else 
						tryReading('>', into);
					break;
				}
					
				case '.':
					// Gives ".", ".." or "..."; a dot before a digit never gets here, because
					// decimal claims it.
					if(tryReading('.', into)) 
						tryReading('.', into);
					break;
					
				case '!':
					if(tryReading('=', into)) {
						tryReading('=', into);
						break;
					}
						
					// Accepts "!>>". For "!>" not followed by '>', the '>' is left for the next token.
					tryReading(">>", into);
					break;
				case '^': {
					// '^' is valid only as the start of "^}"; anything else is reported as INVALID
					// and the following character is left unread.
					if(!tryReading('}', into))
						return reportError("Invalid character.", new Token(Lasso9Parser.INVALID, ch, initialPos));
					break;
				}
				case '>': {
					if (tryReading('>', into))
						break;
				}
				// '>' falls through to accept ">="
				case '<': {
					tryReading('=', into);
					break;
				}
				case ':': {
					if(!tryReading(':', into))
						tryReading('=', into);
					break;
				}
				case ',': {
					tryReading(',', into);
					break;
				}
				// "{^" opens an auto block, which filterTokenOut treats like '{'.
				case '{': {
					tryReading('^', into);
					break;
				}
				case '|': {
					tryReading('|', into);
					break;
				}
				case '&': 
					tryReading('&', into);
					break;
				case '%':
				case '*':
					tryReading('=', into);
					break;
			}
			
			String str = into.toString();
			return new Token(determineOpType(str), str, initialPos);
		}
		
		return null;
	}
	
	/**
	 * Static table from operator text to token type, filled once by the static initializer below.
	 */
	protected static HashMap<String, Integer> sOpMap = new HashMap<String, Integer>();
	
	static {
		sOpMap.put("+", Lasso9Parser.ADD);
		sOpMap.put("-", Lasso9Parser.SUBTRACT);
		sOpMap.put("/", Lasso9Parser.DIVIDE);
		sOpMap.put("*", Lasso9Parser.MULTIPLY);
		sOpMap.put("%", Lasso9Parser.MODULUS);
		sOpMap.put("==", Lasso9Parser.EQUALS);
		sOpMap.put("=>", Lasso9Parser.ASSOCIATE);
		sOpMap.put("<", Lasso9Parser.LESS);
		sOpMap.put(">", Lasso9Parser.GREATER);
		sOpMap.put("<=", Lasso9Parser.LESS_EQUAL);
		sOpMap.put(">=", Lasso9Parser.GREATER_EQUAL);
		sOpMap.put("!=", Lasso9Parser.NOT_EQUAL);
		sOpMap.put("&&", Lasso9Parser.AND);
		sOpMap.put("||", Lasso9Parser.OR);
		sOpMap.put("!", Lasso9Parser.NOT);
		sOpMap.put(">>", Lasso9Parser.CONTAINS);
		sOpMap.put("->", Lasso9Parser.TARGET);
		sOpMap.put("=", Lasso9Parser.ASSIGN);
		sOpMap.put("+=", Lasso9Parser.ADD_ASSIGN);
		sOpMap.put("-=", Lasso9Parser.SUB_ASSIGN);
		sOpMap.put("*=", Lasso9Parser.MUL_ASSIGN);
		sOpMap.put("/=", Lasso9Parser.DIV_ASSIGN);
		sOpMap.put("%=", Lasso9Parser.MOD_ASSIGN);
		sOpMap.put("?++", Lasso9Parser.ADD_POST);
		sOpMap.put("++?", Lasso9Parser.ADD_PRE);
		sOpMap.put("?--", Lasso9Parser.SUB_POST);
		sOpMap.put("--?", Lasso9Parser.SUB_PRE);
		sOpMap.put("$", Lasso9Parser.THREAD_VAR);
		sOpMap.put("#", Lasso9Parser.LOCAL_VAR);
		sOpMap.put("+?", Lasso9Parser.POS);
		sOpMap.put("-?", Lasso9Parser.NEG);
		sOpMap.put("\\", Lasso9Parser.ESCAPE_TAG);
		sOpMap.put("->\\", Lasso9Parser.ESCAPE_MEMBER);
		sOpMap.put("===", Lasso9Parser.EQUAL_STRICT);
		sOpMap.put("!==", Lasso9Parser.NOT_EQUAL_STRICT);
		sOpMap.put("!>>", Lasso9Parser.NOT_CONTAINS);
		sOpMap.put(":=", Lasso9Parser.ASSIGN_PROD);
		sOpMap.put("&", Lasso9Parser.RETARGET);
		sOpMap.put("?", Lasso9Parser.TERN_IF);
		sOpMap.put("|", Lasso9Parser.TERN_ELSE);
		sOpMap.put(".", Lasso9Parser.DOT);
		sOpMap.put("..", Lasso9Parser.DOTDOT);
		sOpMap.put("...", Lasso9Parser.DOTDOTDOT);
		sOpMap.put(";", Lasso9Parser.SEMI);
	}
	
	/**
	 * Maps operator text to token types. Any text not listed, including "[" and "]", gets INVALID,
	 * the same type used for illegal characters.
	 */
	private int determineOpType(String str) {
		
		// Each test is an exact, case-sensitive match; "==" yields EQUAL, and the two-character
		// "++" and "--" yield the prefix types.
		if(str.equals("="))
			return Lasso9Parser.ASSIGN;
		
		if(str.equals("=="))
			return Lasso9Parser.EQUAL;
		
		if(str.equals("=>"))
			return Lasso9Parser.ASSOCIATE;
		
		if(str.equals("==="))
			return Lasso9Parser.EQUAL_STRICT;
		
		if(str.equals("+"))
			return Lasso9Parser.ADD;
		
		if(str.equals("++"))
			return Lasso9Parser.ADD_PRE;
		
		if(str.equals("+="))
			return Lasso9Parser.ADD_ASSIGN;
		
		if(str.equals("-"))
			return Lasso9Parser.SUBTRACT;
		
		if(str.equals("--"))
			return Lasso9Parser.SUB_PRE;
		
		if(str.equals("-="))
			return Lasso9Parser.SUB_ASSIGN;
		
		if(str.equals("->"))
			return Lasso9Parser.TARGET;
		
		if(str.equals("->\\"))
			return Lasso9Parser.ESCAPE_MEMBER;
		
		if(str.equals(":"))
			return Lasso9Parser.COLON;
		
		if(str.equals(":="))
			return Lasso9Parser.ASSIGN_PROD;
		
		if(str.equals("::"))
			return Lasso9Parser.COLONCOLON;
		
		if(str.equals("*"))
			return Lasso9Parser.MULTIPLY;
		
		if(str.equals("*="))
			return Lasso9Parser.MUL_ASSIGN;
			
		if(str.equals("%"))
			return Lasso9Parser.MODULUS;

		if(str.equals("%="))
			return Lasso9Parser.MOD_ASSIGN;
		
		if(str.equals("/"))
			return Lasso9Parser.DIVIDE;
		
		if(str.equals("/="))
			return Lasso9Parser.DIV_ASSIGN;
			
		// The word forms "not", "and" and "or" map to the same types as their symbols.
		if(str.equals("!") || str.equals("not"))
			return Lasso9Parser.NOT;
			
		if(str.equals("!="))
			return Lasso9Parser.NOT_EQUAL;
			
		if(str.equals("!=="))
			return Lasso9Parser.NOT_EQUAL_STRICT;
				
		if(str.equals("!>>"))
			return Lasso9Parser.NOT_CONTAINS;
			
		if(str.equals(">"))
			return Lasso9Parser.GREATER;
			
		if(str.equals(">="))
			return Lasso9Parser.GREATER_EQUAL;
			
		if(str.equals(">>"))
			return Lasso9Parser.CONTAINS;
			
		if(str.equals("<"))
			return Lasso9Parser.LESS;
		
		if(str.equals("<="))
			return Lasso9Parser.LESS_EQUAL;
		
		if(str.equals("&"))
			return Lasso9Parser.RETARGET;
		
		if(str.equals("&&") || str.equals("and"))
			return Lasso9Parser.AND;
		
		if(str.equals("|"))
			return Lasso9Parser.TERN_ELSE;
		
		if(str.equals("||") || str.equals("or"))
			return Lasso9Parser.OR;
		
		if(str.equals("?"))
			return Lasso9Parser.TERN_IF;
		
		if(str.equals("\\"))
			return Lasso9Parser.ESCAPE_TAG;
		
		if(str.equals("#"))
			return Lasso9Parser.LOCAL_VAR;
		
		if(str.equals("$"))
			return Lasso9Parser.THREAD_VAR;
		
		if(str.equals("("))
			return Lasso9Parser.OPEN_PAREN;
		
		if(str.equals(")"))
			return Lasso9Parser.CLOSE_PAREN;

		if(str.equals(","))
			return Lasso9Parser.COMMA;
		
		if(str.equals(",,"))
			return Lasso9Parser.COMMACOMMA;
		
		if(str.equals("{"))
			return Lasso9Parser.OPEN_BLOCK;
		
		if(str.equals("}"))
			return Lasso9Parser.CLOSE_BLOCK;
		
		if(str.equals("{^"))
			return Lasso9Parser.OPEN_AUTOBLOCK;
		
		if(str.equals("^}"))
			return Lasso9Parser.CLOSE_AUTOBLOCK;
		
		if(str.equals("."))
			return Lasso9Parser.DOT;
		
		if(str.equals(".."))
			return Lasso9Parser.DOTDOT;
		
		if(str.equals("..."))
			return Lasso9Parser.DOTDOTDOT;
		
		if(str.equals(";"))
			return Lasso9Parser.SEMI;
		
		return Lasso9Parser.INVALID;
	}
	
	
//=========================================================================
//					KEYWORDS
//=========================================================================
	
	protected Token reserved(String str) throws IOException {
		// Keywords match in any letter case. An id of 0 means the word is not reserved, and the
		// caller then makes it a TAG.
		int id = 0;
		
		// Tested top to bottom, and the returned token keeps the text as written, so "Define"
		// gives a DEFINE token with text "Define". The words "and", "or" and "not" get the same
		// types as "&&", "||" and "!".
		if(str.equalsIgnoreCase("ASCENDING"))
			id = Lasso9Parser.ASCENDING;
		else if (str.equalsIgnoreCase("AVERAGE"))
			id = Lasso9Parser.AVERAGE;
		else if (str.equalsIgnoreCase("BY"))
			id = Lasso9Parser.BY;
		else if (str.equalsIgnoreCase("DATA"))
			id = Lasso9Parser.DATA;
		else if (str.equalsIgnoreCase("DEFINE"))
			id = Lasso9Parser.DEFINE;
		else if (str.equalsIgnoreCase("DESCENDING"))
			id = Lasso9Parser.DESCENDING;
		else if (str.equalsIgnoreCase("DO"))
			id = Lasso9Parser.DO;
		else if (str.equalsIgnoreCase("EQUALS"))
			id = Lasso9Parser.EQUALS;
		else if (str.equalsIgnoreCase("FALSE"))
			id = Lasso9Parser.FALSE;
		else if (str.equalsIgnoreCase("FROZEN"))
			id = Lasso9Parser.FROZEN;
		else if (str.equalsIgnoreCase("GROUP"))
			id = Lasso9Parser.GROUP;
		else if (str.equalsIgnoreCase("IMPORT"))
			id = Lasso9Parser.IMPORT;
		else if (str.equalsIgnoreCase("IN"))
			id = Lasso9Parser.IN;
		else if (str.equalsIgnoreCase("INHERITED"))
			id = Lasso9Parser.INHERITED;
		else if (str.equalsIgnoreCase("INTO"))
			id = Lasso9Parser.INTO;
		else if (str.equalsIgnoreCase("JOIN"))
			id = Lasso9Parser.JOIN;
		else if (str.equalsIgnoreCase("LET"))
			id = Lasso9Parser.LET;
		else if (str.equalsIgnoreCase("LOCAL"))
			id = Lasso9Parser.LOCAL;
		else if (str.equalsIgnoreCase("MAX"))
			id = Lasso9Parser.MAX;
		else if (str.equalsIgnoreCase("MIN"))
			id = Lasso9Parser.MIN;
		else if (str.equalsIgnoreCase("NULL"))
			id = Lasso9Parser.NULL;
		else if (str.equalsIgnoreCase("ON"))
			id = Lasso9Parser.ON;
		else if (str.equalsIgnoreCase("ORDER"))
			id = Lasso9Parser.ORDER;
		else if (str.equalsIgnoreCase("PARAMS"))
			id = Lasso9Parser.PARAMS;
		else if (str.equalsIgnoreCase("PARENT"))
			id = Lasso9Parser.PARENT;
		else if (str.equalsIgnoreCase("PRIVATE"))
			id = Lasso9Parser.PRIVATE;
		else if (str.equalsIgnoreCase("PROTECTED"))
			id = Lasso9Parser.PROTECTED;
		else if (str.equalsIgnoreCase("PROVIDE"))
			id = Lasso9Parser.PROVIDE;
		else if (str.equalsIgnoreCase("PUBLIC"))
			id = Lasso9Parser.PUBLIC;
		else if (str.equalsIgnoreCase("REQUIRE"))
			id = Lasso9Parser.REQUIRE;
		else if (str.equalsIgnoreCase("RETURN"))
			id = Lasso9Parser.RETURN;
		else if (str.equalsIgnoreCase("SELECT"))
			id = Lasso9Parser.SELECT;
		else if (str.equalsIgnoreCase("SELF"))
			id = Lasso9Parser.SELF;
		else if (str.equalsIgnoreCase("SKIP"))
			id = Lasso9Parser.SKIP;
		else if (str.equalsIgnoreCase("SUM"))
			id = Lasso9Parser.SUM;
		else if (str.equalsIgnoreCase("TAKE"))
			id = Lasso9Parser.TAKE;
		else if (str.equalsIgnoreCase("THREAD"))
			id = Lasso9Parser.THREAD;
		else if (str.equalsIgnoreCase("TO"))
			id = Lasso9Parser.TO;
		else if (str.equalsIgnoreCase("TRAIT"))
			id = Lasso9Parser.TRAIT;
		else if (str.equalsIgnoreCase("TRUE"))
			id = Lasso9Parser.TRUE;
		else if (str.equalsIgnoreCase("TYPE"))
			id = Lasso9Parser.TYPE;
		else if (str.equalsIgnoreCase("VAR"))
			id = Lasso9Parser.VAR;
		else if (str.equalsIgnoreCase("VOID"))
			id = Lasso9Parser.VOID;
		else if (str.equalsIgnoreCase("WHERE"))
			id = Lasso9Parser.WHERE;
		else if (str.equalsIgnoreCase("WITH"))
			id = Lasso9Parser.WITH;
		else if (str.equalsIgnoreCase("AND"))
			id = Lasso9Parser.AND;
		else if (str.equalsIgnoreCase("OR"))
			id = Lasso9Parser.OR;
		else if (str.equalsIgnoreCase("NOT"))
			id = Lasso9Parser.NOT;
		
		if(id != 0)
			return new Token(id, str, initialPos);
		
		return null;
	}
	
//=========================================================================
//					TAGS
//=========================================================================
	
	public Token tag() throws IOException { 
		// Accepts the next token as a name: either a TAG, or any other token whose whole text is a
		// valid name, such as the keyword "define", which is retyped TAG. Otherwise the token is
		// put back, leaving the input unchanged, and null is returned.
		Token nt = nextToken();
		
		// determine if tag or token should be type tag
		if (nt.getType() != Lasso9Parser.TAG && isValidTag(nt.getValue())) 
			nt.setType(Lasso9Parser.TAG);
		
		if(nt.getType() == Lasso9Parser.TAG)
			return nt;
		
		putBack(nt);
		return null;
	}
	
	public Token tagOrOp() throws IOException { 
		// Works like tag(), but also accepts the operator tokens +, /, ==, >, <, %, * and - as
		// names and retypes them TAG.
		Token nt = nextToken();
		
		// determine if tag or token should be type tag
		if (nt.getType() != Lasso9Parser.TAG && isValidTag(nt.getValue())) { 
			nt.setType(Lasso9Parser.TAG);
		} else {
			// operators that may also be used as tag names
			switch(nt.getType()) {
				case Lasso9Parser.ADD:
				case Lasso9Parser.DIVIDE:
				case Lasso9Parser.EQUAL:
				case Lasso9Parser.GREATER:
				case Lasso9Parser.LESS:
				case Lasso9Parser.MODULUS:
				case Lasso9Parser.MULTIPLY:
				case Lasso9Parser.SUBTRACT:
					nt.setType(Lasso9Parser.TAG);
			}
		}
		
		if(nt.getType() == Lasso9Parser.TAG)
			return nt;
		
		putBack(nt);
		return null;
	}
	
	protected Token tag(int ch) throws IOException {  	
		// Reads a name: a letter or '_' followed by letters, digits or '_', stopping before the
		// first other character, which is pushed back. Reserved words become keyword tokens.
		// Example: "foo_1(" gives TAG "foo_1", and '(' is left for the next token.
		if(isValidTagStartChar(ch)) {
			
			StringBuffer into = new StringBuffer();
			into.append((char)ch);
			
			ch = input.read();
			while(isValidTagChar(ch)) {
				into.append((char)ch);
				ch = input.read();
			}
			
			input.unread(ch); 
			
			// check if tag is reserved
			String str = into.toString();
			Token tt = reserved(str);
			if( tt != null)
				return tt;
			
			return new Token(Lasso9Parser.TAG, into.toString(), initialPos);
		}
		
		return null;
	}
	
	
//=========================================================================
// 					UTILITIES
//=========================================================================
	
	public void putBack(Token t) {
		// Returns a token to the lexer for the next nextToken call. filterTokenIn undoes the
		// token's depth bookkeeping now, and filterTokenOut reapplies it when the token comes
		// back, so the counts match the text actually consumed. Tokens come back newest first, so
		// several must be put back in reverse reading order; null is ignored.
		if(t != null) {
			putBack.push(filterTokenIn(t));
		}
	}
	
	/**
	 * Accepts ASCII hex digits only, in either case.
	 */
	protected boolean isHexChar(char c) {
		if((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f')) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Characters that start an operator in operator(). '[' and ']' are listed so they come out as
	 * single-character tokens without an error report, though determineOpType gives them INVALID.
	 */
	protected boolean isOpChar(int x) {
		if(x == '(' || x == ')' || x ==  ':' || x == ',' || x == '=' || x == '+' || x == '-'
				|| x == '*' || x == '%' || x == '/' || x == '\\' || x == ';' || x == '!' || x == '<'
				|| x == '>' || x == '&'  || x == '|' || x == '$'  || x == '#'  || x == '{'
				|| x == '}'  || x == '?'  || x == '^' || x == '.' || x == '[' || x == ']'
		) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Consumes the next character only if it equals expected exactly, case included, and appends
	 * it to into when into is non-null; otherwise it pushes the character back and returns false.
	 * A null into tests and consumes without keeping the text.
	 */
	protected boolean tryReading(char expected, StringBuffer into) throws IOException {
		int tst = input.read();
		if(expected == (char)tst) {
			if(into != null)
				into.append((char)tst);
			
			return true;
		}
		
		input.unread(tst);
		return false;
	}
	
	
	/**
	 * Multi-character look-ahead that ignores letter case. Either all characters are consumed and
	 * appended as actually read, with their case kept, or every character read is pushed back and
	 * nothing is consumed. Example: expecting "?lasso" against "?LASSO" succeeds and appends
	 * "?LASSO"; against "?lax" it reads "?la", fails at 'x', and pushes back all four.
	 */
	protected boolean tryReading(char[] expected, StringBuffer into) throws IOException {
		
		int max = expected.length;
		char[] tst = new char[max];
		
		for (int x = 0; x < max; x++) {
			int r = input.read();
			// End of input partway through pushes back only the characters already read; the EOF
			// itself is not pushed back.
			if(r == EOF) {
				if(x > 0)
					input.unread(tst, 0, x); 
				return false;
			}
			
			tst[x] = (char)r;
			if(Character.toLowerCase(expected[x]) != Character.toLowerCase((char)r)) {
				input.unread(tst, 0, ++x); 
				return false;
			}
		}
		
		if(into != null)
			into.append(tst);
		
		return true;
	}
	
	protected boolean tryReading(String ss, StringBuffer into) throws IOException {
		return tryReading(ss.toCharArray(), into);
	}
	
	public static boolean isValidTagStartChar(int chr) {
		// Accepts any Unicode letter per Character.isLetter, or '_'; a digit cannot start a name.
		if(!Character.isLetter(chr) && chr != '_') {
			return false;
		}
		
		return true;
	}
	
	public static boolean isValidTagChar(int chr) {
		if(!Character.isLetter(chr) && chr != '_' && !Character.isDigit(chr)) {
			return false;
		}
		
		return true;
	}
	
	public static boolean isValidTag(String chars) {
		// The string must be non-empty, because codePointAt(0) throws on an empty string. It
		// returns true when the first character can start a name and all the others can continue
		// one: "define" and "_x2" pass, "2x" and "a-b" fail.
		int ch = chars.codePointAt(0);
		
	    if(isValidTagStartChar(ch)) {
	    	for(int x = 1, mx = chars.length(); x < mx; x++) {
	    		ch = chars.codePointAt(x);
	    		
	    		if(!isValidTagChar(ch)) 
	    			return false;
	    	}
	    	
	    	return true;
	    }
	    
	    return false;
	}
	
	public void setNoSquareBrackets(boolean noSquareBrackets) {
		this.noSquareBrackets = noSquareBrackets;
	}
	
	public boolean isNoSquareBrackets() {
		return this.noSquareBrackets;
	}
	
	//--------------------------------------------------------
	// detection methods
	//--------------------------------------------------------
	
	public void detectInScript() throws IOException {
		// Peeks at the first character; if it is '[' or '<', pushes "?>" in front of it so the
		// next nextToken takes the template-text path. Example: "[x]" then lexes as an empty
		// TICKED_STRING (consuming '['), then TAG "x", and so on.
		int ch = input.read();
		input.unread(ch); 
		
		if(ch ==  '[' || ch == '<') {
			input.unread('>');
			input.unread('?');
		}
	}
	
	public Token peekToken() throws IOException {
		// Returns the next token without consuming it. putBack restores both the token and the
		// depth counts, so the following nextToken returns the same token object.
		Token t = nextToken();
		putBack(t);
		return t;
	}
	
}
