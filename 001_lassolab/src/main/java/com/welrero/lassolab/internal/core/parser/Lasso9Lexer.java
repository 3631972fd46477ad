package com.welrero.lassolab.internal.core.parser;

import com.welrero.lassolab.parser.Token;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Stack;

/**
 * Hand-written lexer for Lasso 9 source that may mix script with literal template text. It keeps
 * one token of state per call, plus a putback stack and a paren depth that decides whether
 * newlines are significant.
 */
public class Lasso9Lexer {
	
	public static final int EOF = -1;
	
	public static final int STRING_TYPE = 3;
	public static final int INTEGER_TYPE = 4;
	public static final int DECIMAL_TYPE = 5;
	
	private CountingPushbackReader input;
	private int initialPos = 0;
	
	private int inParens = 0;
	private boolean noSquareBrackets = false;
	
	private Stack<Token> putBack = new Stack<Token>();
	private Stack<Integer> parenStack = new Stack<Integer>();
	
	public DLTKLassoErrorReporter reporter;
	
	public Lasso9Lexer(CountingPushbackReader re, boolean inPlain) {
		input = re;
	}
	
	public Lasso9Lexer(String input, boolean inPlain) {
		this.input = new CountingPushbackReader(new StringReader(input));
	}
	
	public int getNumCharsRead() {
		return input.getCount();
	}
	
	private Token reportError(String msg, Token t) {
		// reporter must be assigned before lexing starts, since every error path calls it.
		reporter.reportError(msg, t);
		return t;
	}
	
	/**
	 * Tracks paren depth per brace block. "{" or "{^" saves the current depth and starts the block
	 * at zero, so newlines inside a block are significant again even within "( ... )". "}" or "^}"
	 * restores the saved depth. An unmatched close is reported and changes nothing.
	 */
	private Token filterTokenOut(Token t) throws IOException {
		if(t == null)
			return t;
		
		// 78 "(", 16 ")", 77 "{", 76 "{^", 15 "}", 14 "^}"
		if(t.getType() == 78) {
			inParens++;
		} else if(t.getType() == 16) {
			inParens--;
		} else if(t.getType() == 77 || t.getType() == 76){ 
			parenStack.push(inParens);
			inParens = 0;
		} else if(t.getType() == 15 || t.getType() == 14) { 
			if(parenStack.size() == 0)
				return reportError("Invalid block close.", t);
			
			inParens = parenStack.peek();
			parenStack.pop();
		}
		
		return t;
	}
	
	/**
	 * Precondition: t was returned by nextToken, and tokens are put back newest first. Putting
	 * back a "{" whose close was never counted would pop an empty stack and throw.
	 */
	private Token filterTokenIn(Token t) {
		// reverses the bookkeeping done by filterTokenOut
		if(t.getType() == 78) {
			inParens--;
		} else if(t.getType() == 16) {
			inParens++;
		} else if(t.getType() == 15 || t.getType() == 14) { 
			parenStack.push(inParens);
			inParens = 0;
		} else if(t.getType() == 77 || t.getType() == 76) {
			inParens = parenStack.peek();
			parenStack.pop();
		}
		
		return t;
	}
	
	public Token nextToken() throws IOException {
		// Put-back tokens were un-counted by filterTokenIn, so running them through filterTokenOut
		// again restores the paren and brace bookkeeping exactly. The stack returns them last-in,
		// first-out.
		if(putBack.size() > 0) {
			Token t = (Token)putBack.peek();
			putBack.pop();
			return filterTokenOut(t);
		}
		
		initialPos = input.getCount();
		Token t = null;
		
		int ch = input.read();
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
		
		if(t == null) {
			t = ws(ch);
			// Whitespace is dropped by recursing, which also resets initialPos. Because eol runs
			// first, a newline opening a run becomes a token. A newline that follows a space or
			// tab is swallowed here with it.
			if(t != null) 
				return nextToken();
		}
		
		if(t == null)
			t = terminal(ch);
		
		if(t == null) {
			t = new Token(1000, ch, initialPos);
			reporter.reportError("Illegal character. 0x" + Integer.toHexString(ch), t);
		}
		
		// comments are skipped
		if(t != null && t.getType() == 20) 
			return nextToken();
		
		return filterTokenOut(t);
	}
	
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
			return new Token(32, into.toString(), initialPos);
		}
		
		return null;
	}
	
	protected Token eol(int ch) throws IOException {
		// new line 
		if(ch == '\n' || ch == '\u2028' || ch == '\u2029') 
			return new Token(32, ch, initialPos);
		else if(ch == '\r') {
			// "\r\n" yields one newline token. A lone '\r' pushes back the character it peeked.
			ch = input.read();
			if(ch != '\n') {
				input.unread(ch);
				return new Token(32, '\r', initialPos);
			} 
			return new Token(32, "\r\n", initialPos);
		}
		
		return null;
	}
	
	/**
	 * 
	 * Check for the UTF8 byte order mark
	 */
	public Token utf8Bom() throws IOException {  
		int ch = input.read();
		Token utf = utf8Bom(ch);
		if(utf == null)
			input.unread(ch); 
		
		return utf;
	}
	
	protected Token utf8Bom(int ch) throws IOException {
		// The reader yields UTF-16 units, so the byte order mark arrives as the single char
		// U+FEFF. Its token has an empty value.
		if(ch == 0xFEFF) 
			return new Token(114, "", initialPos);
		
		return null;
	}
	
	public Token noSquareBrackets() throws IOException {
		int ch = input.read();
		if(ch == '[') {
			StringBuffer into = new StringBuffer();
			into.append((char)ch);
			
			final String tickedStringStart = "no_square_brackets]";
			// Matches "[no_square_brackets]" in any letter case. On failure, tryReading has
			// already pushed back what it read, so unreading "[" afterwards restores the original
			// order.
			if( tryReading(tickedStringStart, into)) {
				noSquareBrackets = true;
				
				// Push back "?>" so the following text is lexed as if
				// a script block had just been closed.
				input.unread('>');
				// Pushback is last-in, first-out: '>' goes in before '?' so that the stream next
				// yields "?>".
				input.unread('?');
				
				return new Token(130, into.toString(), initialPos);
			}
		}
		
		input.unread(ch);
		return null;
	}
	
	public Token shbang() throws IOException {
		int ch = input.read();
		Token sh = shbang(ch);
		if(sh == null)
			input.unread(ch); 
		
		return sh;
	}
	
	protected Token shbang(int ch) throws IOException {
		if(ch == '#') {
			StringBuffer into = new StringBuffer();
			
			ch = input.read();
			if( ch != '!') 
				return reportError("Invalid shbang.", new Token(92, into.toString(), initialPos));
			
			// The token value starts at "!", and the "#" is not kept. A trailing "\r\n" or "\n" is
			// consumed with the line.
			into.append((char)ch);
			
			ch = input.read();
			while(ch != EOF && ch != '\r' && ch != '\n') {
				into.append((char)ch);
				ch = input.read();
			}
			
			if(ch == '\r') {
				ch = input.read();
				if(ch != '\n') {
					input.unread(ch);
				}
			}
			
			return new Token(92, into.toString(), initialPos);
		}
		return null;
	}
			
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
		// A leading '.' starts a number only before a digit, so ".5" is a decimal while "." and
		// ".." are left to operator.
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
			return new Token(49, into.toString(), initialPos);
		}
		
		// Examples: "0x1F" and "12" give type 49. "12.", ".5" and "1.5e10" give type 23. An
		// exponent is only read after a period, so "12e3" lexes as 49 "12" followed by the tag
		// "e3". "0x" with no digits is still type 49.
		boolean gotPeriod = ch == '.';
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
				
				// The exponent needs a digit right after 'e'; a sign is not accepted, so "1.0e-3"
				// is reported as an invalid decimal.
				if(!Character.isDigit(c))
					return reportError("Invalid decimal format.", new Token(23, into.toString(), initialPos));
				
				while(Character.isDigit(c)) {
					into.append((char)c);
					c = input.read();
				}	
			}
			
			input.unread(c); 
			return new Token(23, into.toString(), initialPos);
		}  
				
		input.unread(c); 
		return new Token(49, into.toString(), initialPos);
	}
	
	/**
	 *  Returns the string content without the surrounding quotes;
	 *  escape sequences are kept as written.
	 */
	protected Token string(int ch) throws IOException {
		if(ch != '\'' && ch != '\"')
			return null;
		
		StringBuffer into = new StringBuffer();
		int c = input.read();
		while(c != EOF) {
			char tstCh = (char)c;
			// Only the opening quote character ends the string. A backslash keeps itself and the
			// next character, so 'it\'s' yields it\'s. Running into EOF reports an error but still
			// returns the text read so far.
			if(ch == (char)c) {
				return new Token(94, into.toString(), initialPos);
			}
			
			else if(tstCh == '\\') {
				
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
		
		return reportError("Invalid string format.", new Token(94, into.toString(), initialPos));
	}
	
	protected Token tickedString(int ch) throws IOException {
		// Backtick strings have no escapes; the first following backtick ends them.
		if(ch == '`') {
			StringBuffer into = new StringBuffer();
			int c = input.read();
			while(c != EOF) {
				char tstCh = (char)c;
				if(ch == (char)c) {
					return new Token(108, into.toString(), initialPos);
				}
				
				into.append(tstCh);
				c = input.read();
			}
			
			return reportError("Invalid string format.", new Token(108, into.toString(), initialPos));
		} 
		
		else if ( (!noSquareBrackets && ch == ']') || (ch == '?' && tryReading('>', null)) ) {
			StringBuffer into = new StringBuffer();
			ch = input.read();
			boolean inHtmlComment = false;
			
			while(ch != EOF &&
					(inHtmlComment ||
						( (noSquareBrackets || ch != '[') &&
							(ch != '<' || (!tryReading("?lassoscript", null) && !tryReading("?lasso", null) && !tryReading("?=", null)))
						))) {
				 
				into.append((char)ch);
				
				// Within an HTML comment "<!-- ... -->", "[" and "<?lasso" do not end the text.
				// For example "<!-- [x] -->" stays literal.
				if( inHtmlComment && ch == '-' && tryReading("->", into) ) 
					inHtmlComment = false; 
				
				else if( !inHtmlComment && ch == '<' && tryReading("!--", into) )
					inHtmlComment = true;
				
				ch = input.read();
			}
			
			return new Token(108, into.toString(), initialPos);
		}	
			
		return null;
	}
	
	protected Token operator(int ch) throws IOException {
		if(isOpChar(ch)) {
			StringBuffer into = new StringBuffer();
			into.append((char)ch);
			
			switch(ch) {
				
				case '/':
					if(!tryReading('=', into)) {
						// comment detection
						if( tryReading('/', into) ) {
							int c = input.read();
							// The line ending that stops a "//" comment is consumed too, so no
							// newline token follows it.
							while(c != EOF && '\r' != (char)c && '\n' != (char)c) { 
								into.append((char)c);
								c = input.read();
							}
							
							return new Token(20, into.toString(), initialPos);
						} else if(tryReading('*', into)) {
							int c = input.read();
				            while(true) {
				            	if(c == EOF)
				            		return reportError("Invalid multi-line comment.", new Token(20, into.toString(), initialPos));
				            	
				            	into.append((char)c);
				                while('*' == (char)c) {
				                    c = input.read();
				                    into.append((char)c);
				                    if('/' == (char)c) {
				                    	return new Token(20, into.toString(), initialPos);
				                    }
				                }
				                c = input.read();
				            }
						}
					}
					break;
					
				case '+':
					if(!tryReading('+', into))
						tryReading('=', into);
					break;
				case '-':
					int c2 = input.read();
		    		// A '-' immediately followed by a name start becomes one type-55 token, e.g.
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
		    			return new Token(55, into2.toString(), initialPos);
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
					if(tryReading('=', into)) 
						tryReading('=', into);
					else 
						tryReading('>', into);
					break;
				}
					
				case '.':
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
					if(!tryReading('}', into))
						return reportError("Invalid character.", new Token(1000, ch, initialPos));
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
	
	protected static HashMap<String, Integer> sOpMap = new HashMap<String, Integer>();
	
	static {
		sOpMap.put("+", 4);
		sOpMap.put("-", 95);
		sOpMap.put("/", 26);
		sOpMap.put("*", 67);
		sOpMap.put("%", 65);
		sOpMap.put("==", 34);
		sOpMap.put("=>", 11);
		sOpMap.put("<", 56);
		sOpMap.put(">", 41);
		sOpMap.put("<=", 57);
		sOpMap.put(">=", 42);
		sOpMap.put("!=", 71);
		sOpMap.put("&&", 7);
		sOpMap.put("||", 79);
		sOpMap.put("!", 69);
		sOpMap.put(">>", 21);
		sOpMap.put("->", 104);
		sOpMap.put("=", 9);
		sOpMap.put("+=", 5);
		sOpMap.put("-=", 96);
		sOpMap.put("*=", 68);
		sOpMap.put("/=", 27);
		sOpMap.put("%=", 66);
		sOpMap.put("?++", 120);
		sOpMap.put("++?", 6);
		sOpMap.put("?--", 121);
		sOpMap.put("--?", 97);
		sOpMap.put("$", 107);
		sOpMap.put("#", 62);
		sOpMap.put("+?", 122);
		sOpMap.put("-?", 123);
		sOpMap.put("\\", 37);
		sOpMap.put("->\\", 36);
		sOpMap.put("===", 35);
		sOpMap.put("!==", 72);
		sOpMap.put("!>>", 70);
		sOpMap.put(":=", 10);
		sOpMap.put("&", 87);
		sOpMap.put("?", 106);
		sOpMap.put("|", 105);
		sOpMap.put(".", 29);
		sOpMap.put("..", 30);
		sOpMap.put("...", 31);
		sOpMap.put(";", 91);
	}
	
	/**
	 * Maps operator text to token types. Any text not listed, including "[" and "]", gets 1000,
	 * the same type used for illegal characters.
	 */
	private int determineOpType(String str) {
		
		if(str.equals("="))
			return 9;
		
		if(str.equals("=="))
			return 33;
		
		if(str.equals("=>"))
			return 11;
		
		if(str.equals("==="))
			return 35;
		
		if(str.equals("+"))
			return 4;
		
		if(str.equals("++"))
			return 6;
		
		if(str.equals("+="))
			return 5;
		
		if(str.equals("-"))
			return 95;
		
		if(str.equals("--"))
			return 97;
		
		if(str.equals("-="))
			return 96;
		
		if(str.equals("->"))
			return 104;
		
		if(str.equals("->\\"))
			return 36;
		
		if(str.equals(":"))
			return 17;
		
		if(str.equals(":="))
			return 10;
		
		if(str.equals("::"))
			return 18;
		
		if(str.equals("*"))
			return 67;
		
		if(str.equals("*="))
			return 68;
			
		if(str.equals("%"))
			return 65;

		if(str.equals("%="))
			return 66;
		
		if(str.equals("/"))
			return 26;
		
		if(str.equals("/="))
			return 27;
			
		if(str.equals("!") || str.equals("not"))
			return 69;
			
		if(str.equals("!="))
			return 71;
			
		if(str.equals("!=="))
			return 72;
				
		if(str.equals("!>>"))
			return 70;
			
		if(str.equals(">"))
			return 41;
			
		if(str.equals(">="))
			return 42;
			
		if(str.equals(">>"))
			return 21;
			
		if(str.equals("<"))
			return 56;
		
		if(str.equals("<="))
			return 57;
		
		if(str.equals("&"))
			return 87;
		
		if(str.equals("&&") || str.equals("and"))
			return 7;
		
		if(str.equals("|"))
			return 105;
		
		if(str.equals("||") || str.equals("or"))
			return 79;
		
		if(str.equals("?"))
			return 106;
		
		if(str.equals("\\"))
			return 37;
		
		if(str.equals("#"))
			return 62;
		
		if(str.equals("$"))
			return 107;
		
		if(str.equals("("))
			return 78;
		
		if(str.equals(")"))
			return 16;

		if(str.equals(","))
			return 19;
		
		if(str.equals(",,"))
			return 132;
		
		if(str.equals("{"))
			return 77;
		
		if(str.equals("}"))
			return 15;
		
		if(str.equals("{^"))
			return 76;
		
		if(str.equals("^}"))
			return 14;
		
		if(str.equals("."))
			return 29;
		
		if(str.equals(".."))
			return 30;
		
		if(str.equals("..."))
			return 31;
		
		if(str.equals(";"))
			return 91;
		
		return 1000;
	}
	
	
//=========================================================================
//					KEYWORDS
//=========================================================================
	
	protected Token reserved(String str) throws IOException {
		// Keywords match in any letter case. An id of 0 means the word is not reserved, and the
		// caller then makes it a type-101 tag.
		int id = 0;
		
		if(str.equalsIgnoreCase("ASCENDING"))
			id = 8;
		else if (str.equalsIgnoreCase("AVERAGE"))
			id = 12;
		else if (str.equalsIgnoreCase("BY"))
			id = 13;
		else if (str.equalsIgnoreCase("DATA"))
			id = 22;
		else if (str.equalsIgnoreCase("DEFINE"))
			id = 24;
		else if (str.equalsIgnoreCase("DESCENDING"))
			id = 25;
		else if (str.equalsIgnoreCase("DO"))
			id = 28;
		else if (str.equalsIgnoreCase("EQUALS"))
			id = 34;
		else if (str.equalsIgnoreCase("FALSE"))
			id = 40;
		else if (str.equalsIgnoreCase("FROZEN"))
			id = 131;
		else if (str.equalsIgnoreCase("GROUP"))
			id = 43;
		else if (str.equalsIgnoreCase("IMPORT"))
			id = 46;
		else if (str.equalsIgnoreCase("IN"))
			id = 47;
		else if (str.equalsIgnoreCase("INHERITED"))
			id = 48;
		else if (str.equalsIgnoreCase("INTO"))
			id = 50;
		else if (str.equalsIgnoreCase("JOIN"))
			id = 54;
		else if (str.equalsIgnoreCase("LET"))
			id = 58;
		else if (str.equalsIgnoreCase("LOCAL"))
			id = 61;
		else if (str.equalsIgnoreCase("MAX"))
			id = 63;
		else if (str.equalsIgnoreCase("MIN"))
			id = 64;
		else if (str.equalsIgnoreCase("NULL"))
			id = 73;
		else if (str.equalsIgnoreCase("ON"))
			id = 75;
		else if (str.equalsIgnoreCase("ORDER"))
			id = 80;
		else if (str.equalsIgnoreCase("PARAMS"))
			id = 124;
		else if (str.equalsIgnoreCase("PARENT"))
			id = 81;
		else if (str.equalsIgnoreCase("PRIVATE"))
			id = 82;
		else if (str.equalsIgnoreCase("PROTECTED"))
			id = 83;
		else if (str.equalsIgnoreCase("PROVIDE"))
			id = 84;
		else if (str.equalsIgnoreCase("PUBLIC"))
			id = 85;
		else if (str.equalsIgnoreCase("REQUIRE"))
			id = 86;
		else if (str.equalsIgnoreCase("RETURN"))
			id = 88;
		else if (str.equalsIgnoreCase("SELECT"))
			id = 89;
		else if (str.equalsIgnoreCase("SELF"))
			id = 90;
		else if (str.equalsIgnoreCase("SKIP"))
			id = 93;
		else if (str.equalsIgnoreCase("SUM"))
			id = 98;
		else if (str.equalsIgnoreCase("TAKE"))
			id = 103;
		else if (str.equalsIgnoreCase("THREAD"))
			id = 125;
		else if (str.equalsIgnoreCase("TO"))
			id = 109;
		else if (str.equalsIgnoreCase("TRAIT"))
			id = 110;
		else if (str.equalsIgnoreCase("TRUE"))
			id = 111;
		else if (str.equalsIgnoreCase("TYPE"))
			id = 112;
		else if (str.equalsIgnoreCase("VAR"))
			id = 115;
		else if (str.equalsIgnoreCase("VOID"))
			id = 116;
		else if (str.equalsIgnoreCase("WHERE"))
			id = 117;
		else if (str.equalsIgnoreCase("WITH"))
			id = 118;
		else if (str.equalsIgnoreCase("AND"))
			id = 7;
		else if (str.equalsIgnoreCase("OR"))
			id = 79;
		else if (str.equalsIgnoreCase("NOT"))
			id = 69;
		
		if(id != 0)
			return new Token(id, str, initialPos);
		
		return null;
	}
	
//=========================================================================
//					TAGS
//=========================================================================
	
	public Token tag() throws IOException { 
		Token nt = nextToken();
		
		// determine if tag or token should be type tag
		if (nt.getType() != 101 && isValidTag(nt.getValue())) 
			nt.setType(101);
		
		if(nt.getType() == 101)
			return nt;
		
		putBack(nt);
		return null;
	}
	
	public Token tagOrOp() throws IOException { 
		Token nt = nextToken();
		
		// determine if tag or token should be type tag
		if (nt.getType() != 101 && isValidTag(nt.getValue())) { 
			nt.setType(101);
		} else {
			// operators that may also be used as tag names
			switch(nt.getType()) {
				case 4:
				case 26:
				case 33:
				case 41:
				case 56:
				case 65:
				case 67:
				case 95:
					nt.setType(101);
			}
		}
		
		if(nt.getType() == 101)
			return nt;
		
		putBack(nt);
		return null;
	}
	
	protected Token tag(int ch) throws IOException {  	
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
			
			return new Token(101, into.toString(), initialPos);
		}
		
		return null;
	}
	
	
//=========================================================================
// 					UTILITIES
//=========================================================================
	
	public void putBack(Token t) {
		if(t != null) {
			putBack.push(filterTokenIn(t));
		}
	}
	
	protected boolean isHexChar(char c) {
		if((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f')) {
			return true;
		}
		
		return false;
	}
	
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
	
	protected boolean tryReading(char expected, StringBuffer into) throws IOException {
		// Unlike the array form, this match is case-sensitive.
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
	 * Case-insensitive, all-or-nothing match. On a mismatch, every character read, including the
	 * mismatching one, is pushed back. On EOF, the characters read so far are pushed back. The
	 * reader's pushback buffer must hold expected.length characters.
	 */
	protected boolean tryReading(char[] expected, StringBuffer into) throws IOException {
		
		int max = expected.length;
		char[] tst = new char[max];
		
		for (int x = 0; x < max; x++) {
			int r = input.read();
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
		// chars must be non-empty; codePointAt(0) throws on an empty string.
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
		int ch = input.read();
		input.unread(ch); 
		
		// When the input opens with "[" or "<", a "?>" is pushed in front so the first token is
		// template text. The peeked character is unread first so that it follows the "?>".
		if(ch ==  '[' || ch == '<') {
			input.unread('>');
			input.unread('?');
		}
	}
	
	public Token peekToken() throws IOException {
		// putBack undoes the paren bookkeeping, so peeking leaves the lexer state unchanged.
		Token t = nextToken();
		putBack(t);
		return t;
	}
	
}
