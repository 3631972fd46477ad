/*
 * Recursive-descent parser that turns the tokens of a Lasso9Lexer into a DLTK syntax tree for one
 * module. module calls statement repeatedly. statement tries, in turn, semicolons, '/tag' closers,
 * definitions, returns and expressions. The expression methods form a precedence ladder from the
 * ',,' operator down to literals, calls and query expressions. Each rule reads with nextToken and,
 * when its leading tokens do not match, pushes them back newest first so the next alternative
 * reads the same input. Errors go to the lexer's reporter and parsing carries on, while a shared
 * stack of open code blocks lets a '/tag' statement hand the statements after a matching call to
 * that call.
 */
package com.welrero.lassolab.internal.core.parser;

import com.welrero.lassolab.parser.Token;
import com.welrero.lassolab.parser.ast.LassoMethodDeclaration;
import com.welrero.lassolab.parser.ast.LassoModuleDeclaration;
import com.welrero.lassolab.parser.ast.LassoTraitDeclaration;
import com.welrero.lassolab.parser.ast.LassoTypeDeclaration;
import com.welrero.lassolab.parser.ast.ReturnStatement;
import com.welrero.lassolab.parser.ast.expressions.Assignment;
import com.welrero.lassolab.parser.ast.expressions.BinaryExpression;
import com.welrero.lassolab.parser.ast.expressions.CodeBlock;
import com.welrero.lassolab.parser.ast.expressions.ConditionalExpression;
import com.welrero.lassolab.parser.ast.expressions.InheritedLiteral;
import com.welrero.lassolab.parser.ast.expressions.InvokeExpression;
import com.welrero.lassolab.parser.ast.expressions.KeywordLiteral;
import com.welrero.lassolab.parser.ast.expressions.LassoVariableReference;
import com.welrero.lassolab.parser.ast.expressions.LocalVariableBlock;
import com.welrero.lassolab.parser.ast.expressions.NullLiteral;
import com.welrero.lassolab.parser.ast.expressions.PairExpression;
import com.welrero.lassolab.parser.ast.expressions.ParamsLiteral;
import com.welrero.lassolab.parser.ast.expressions.ParenExpression;
import com.welrero.lassolab.parser.ast.expressions.SelfLiteral;
import com.welrero.lassolab.parser.ast.expressions.SemiColon;
import com.welrero.lassolab.parser.ast.expressions.SeriesExpression;
import com.welrero.lassolab.parser.ast.expressions.TagLiteral;
import com.welrero.lassolab.parser.ast.expressions.ThreadVariableBlock;
import com.welrero.lassolab.parser.ast.expressions.UnaryExpression;
import com.welrero.lassolab.parser.ast.expressions.UnaryNotExpression;
import com.welrero.lassolab.parser.ast.expressions.UnaryPostExpression;
import com.welrero.lassolab.parser.ast.expressions.VariableBlock;
import com.welrero.lassolab.parser.ast.expressions.VoidLiteral;
import com.welrero.lassolab.parser.ast.expressions.query.AverageClause;
import com.welrero.lassolab.parser.ast.expressions.query.DoClause;
import com.welrero.lassolab.parser.ast.expressions.query.GroupClause;
import com.welrero.lassolab.parser.ast.expressions.query.IntoClause;
import com.welrero.lassolab.parser.ast.expressions.query.JoinClause;
import com.welrero.lassolab.parser.ast.expressions.query.LetClause;
import com.welrero.lassolab.parser.ast.expressions.query.MaxClause;
import com.welrero.lassolab.parser.ast.expressions.query.MinClause;
import com.welrero.lassolab.parser.ast.expressions.query.OrderByClause;
import com.welrero.lassolab.parser.ast.expressions.query.QueryExpression;
import com.welrero.lassolab.parser.ast.expressions.query.SelectClause;
import com.welrero.lassolab.parser.ast.expressions.query.SkipClause;
import com.welrero.lassolab.parser.ast.expressions.query.SumClause;
import com.welrero.lassolab.parser.ast.expressions.query.TakeClause;
import com.welrero.lassolab.parser.ast.expressions.query.WhereClause;
import com.welrero.lassolab.parser.ast.expressions.query.WithClause;

import java.io.IOException;
import java.util.List;
import java.util.Stack;

import org.eclipse.dltk.ast.expressions.BigNumericLiteral;
import org.eclipse.dltk.ast.expressions.BooleanLiteral;
import org.eclipse.dltk.ast.expressions.CallArgumentsList;
import org.eclipse.dltk.ast.expressions.Expression;
import org.eclipse.dltk.ast.expressions.FloatNumericLiteral;
import org.eclipse.dltk.ast.expressions.StringLiteral;
import org.eclipse.dltk.ast.references.Reference;
import org.eclipse.dltk.ast.references.TypeReference;
import org.eclipse.dltk.ast.references.VariableKind;
import org.eclipse.dltk.ast.statements.Statement;

public class Lasso9Parser {
	/**
	 * Token type codes compared with Token.getType() throughout the parser; EOF is the only
	 * negative code, and loops that read up to a closing token also stop on it.
	 */
	public static final int EOF=-1;
	   public static final int ADD=4;
	   public static final int ADD_ASSIGN=5;
	   public static final int ADD_PRE=6;
	   public static final int AND=7;
	   public static final int ASCENDING=8;
	   public static final int ASSIGN=9;
	   public static final int ASSIGN_PROD=10;
	   public static final int ASSOCIATE=11;
	   public static final int AVERAGE=12;
	   public static final int BY=13;
	   public static final int CLOSE_AUTOBLOCK=14;
	   public static final int CLOSE_BLOCK=15;
	   public static final int CLOSE_PAREN=16;
	   public static final int COLON=17;
	   public static final int COLONCOLON=18;
	   public static final int COMMA=19;
	   public static final int COMMENT=20;
	   public static final int CONTAINS=21;
	   public static final int DATA=22;
	   public static final int DECIMAL=23;
	   public static final int DEFINE=24;
	   public static final int DESCENDING=25;
	   public static final int DIVIDE=26;
	   public static final int DIV_ASSIGN=27;
	   public static final int DO=28;
	   public static final int DOT=29;
	   public static final int DOTDOT=30;
	   public static final int DOTDOTDOT=31;
	   public static final int EOL=32;
	   public static final int EQUAL=33;
	   public static final int EQUALS=34;
	   public static final int EQUAL_STRICT=35;
	   public static final int ESCAPE_MEMBER=36;
	   public static final int ESCAPE_TAG=37;
	   public static final int EscapeSequence=38;
	   public static final int Exp=39;
	   public static final int FALSE=40;
	   public static final int GREATER=41;
	   public static final int GREATER_EQUAL=42;
	   public static final int GROUP=43;
	   public static final int Hex=44;
	   public static final int HexDigit=45;
	   public static final int IMPORT=46;
	   public static final int IN=47;
	   public static final int INHERITED=48;
	   public static final int INTEGER=49;
	   public static final int INTO=50;
	   public static final int Infinity=51;
	   public static final int Int=52;
	   public static final int Ints=53;
	   public static final int JOIN=54;
	   public static final int KEYWORD=55;
	   public static final int LESS=56;
	   public static final int LESS_EQUAL=57;
	   public static final int LET=58;
	   public static final int LETTER=59;
	   public static final int LINE_COMMENT=60;
	   public static final int LOCAL=61;
	   public static final int LOCAL_VAR=62;
	   public static final int MAX=63;
	   public static final int MIN=64;
	   public static final int MODULUS=65;
	   public static final int MOD_ASSIGN=66;
	   public static final int MULTIPLY=67;
	   public static final int MUL_ASSIGN=68;
	   public static final int NOT=69;
	   public static final int NOT_CONTAINS=70;
	   public static final int NOT_EQUAL=71;
	   public static final int NOT_EQUAL_STRICT=72;
	   public static final int NULL=73;
	   public static final int Nan=74;
	   public static final int ON=75;
	   public static final int OPEN_AUTOBLOCK=76;
	   public static final int OPEN_BLOCK=77;
	   public static final int OPEN_PAREN=78;
	   public static final int OR=79;
	   public static final int ORDER=80;
	   public static final int PARENT=81;
	   public static final int PRIVATE=82;
	   public static final int PROTECTED=83;
	   public static final int PROVIDE=84;
	   public static final int PUBLIC=85;
	   public static final int REQUIRE=86;
	   public static final int RETARGET=87;
	   public static final int RETURN=88;
	   public static final int SELECT=89;
	   public static final int SELF=90;
	   public static final int SEMI=91;
	   public static final int SHBANG_LINE=92;
	   public static final int SKIP=93;
	   public static final int STRING=94;
	   public static final int SUBTRACT=95;
	   public static final int SUB_ASSIGN=96;
	   public static final int SUB_PRE=97;
	   public static final int SUM=98;
	   public static final int Sign=99;
	   public static final int SignedInt=100;
	   public static final int TAG=101;
	   public static final int TAG_CHARS=102;
	   public static final int TAKE=103;
	   public static final int TARGET=104;
	   public static final int TERN_ELSE=105;
	   public static final int TERN_IF=106;
	   public static final int THREAD_VAR=107;
	   public static final int TICKED_STRING=108;
	   public static final int TO=109;
	   public static final int TRAIT=110;
	   public static final int TRUE=111;
	   public static final int TYPE=112;
	   public static final int UNDERSCORE=113;
	   public static final int UTF8_BOM=114;
	   public static final int VAR=115;
	   public static final int VOID=116;
	   public static final int WHERE=117;
	   public static final int WITH=118;
	   public static final int WS=119;
	   public static final int ADD_POST=120;
	   public static final int SUB_POST=121;
	   public static final int POS=122;
	   public static final int NEG=123;
	   public static final int PARAMS=124;
	   public static final int THREAD=125;
	   public static final int OPEN_BRACKET=126;
	   public static final int CLOSE_BRACKET=127;
	   public static final int OPEN_SCRIPT=128;
	   public static final int CLOSE_SCRIPT=129;
	   public static final int NO_SQUARE_BRACKETS=130;
	   public static final int FROZEN=131;
	   public static final int COMMACOMMA=132;
	   public static final int INVALID=1000;
	   
	/**
	 * Source of every token; rules read from it and push tokens back into it on a miss, so apart
	 * from the block stack the parser keeps no token state of its own.
	 */
	private Lasso9Lexer lexer;

	 /**
	  * Blocks being parsed, innermost on top: module pushes the root block and blockExp each
	  * nested one, both popping in finally; blockCloseStat reads the top to find the call that a
	  * '/tag' closes.
	  */
	 private Stack<CodeBlock> blockStack=new Stack<CodeBlock>();
	    /**
	     * The lexer is kept for the parser's whole life; a parse of a whole source starts with
	     * module.
	     */
	    public Lasso9Parser(Lasso9Lexer input) {
	    	this.lexer=input;
	    }
	    public Lasso9Lexer getLexer()
	    {
	    	return lexer;
	    }
	    	// Convenience method.
	    	// Returns <code>true</code> if any EOL or an EOF was found.
	        public boolean skipEOL()
	        {
	        	// After the run of EOL tokens, the first token that is not EOL is pushed back, so
	        	// the caller reads it next; only the line breaks themselves are consumed.
	        	boolean ret=false;
				try {
					Token tt = lexer.nextToken();
					ret= tt.getType()== EOL||tt.getType()== EOF;
					while (tt.getType()== EOL)
						tt=lexer.nextToken();
					lexer.putBack(tt);
				} catch (IOException e) {
				}
				return ret;
	        }
	        public void putBackEOL()
	        {
	        	// Restores a single EOL token positioned at the lexer's current character count;
	        	// callers use it after skipEOL found no operator, so several skipped line breaks
	        	// come back as one EOL and the statement boundary stays visible.
	        	lexer.putBack(new Token(EOL,"\n",lexer.getNumCharsRead()));
	        }

	    public LassoModuleDeclaration module(LassoModuleDeclaration module) throws IOException
	    {
	    	// utf8Bom runs first; if shbang finds nothing, either a non-null noSquareBrackets
	    	// result sets the module's flag or detectInScript runs, and with a shebang neither
	    	// check is made.
	    	lexer.utf8Bom();
	        
	    	if (lexer.shbang()==null)
	    		if (lexer.noSquareBrackets()!=null)
	    			module.setNoSquareBrackets(true);
	    		else
	    			lexer.detectInScript();
		
	    try {
		    // The root block collects the top-level statements; it is auto-collecting and sits on
		    // blockStack so that a top-level '/tag' closer can move statements into an earlier
		    // call.
		    CodeBlock cb = new CodeBlock();
		    cb.setAutoCollect(true);
		    blockStack.push(cb);		    
	        skipEOL();
        	// Statements are read until statement returns null, which happens only at EOF;
        	// SemiColon results, which also stand for errors and consumed closers, are dropped
        	// rather than stored.
        	Statement s = statement();
        	while (s!=null)
        	{
        		skipEOL();
        		if (!(s instanceof SemiColon))
        			cb.addStatement(s);
        		s = statement();
        	};
        	// The root block's list already reflects calls that took their statements through
        	// '/tag' closers, since blockCloseStat removes those statements from this same list.
        	module.setStatements(cb.getStatements());
	    }
	    finally
	    {
	    	// Popping in finally keeps blockStack balanced when an IOException escapes the loop.
	    	blockStack.pop();
	    }
	    	return module;    
	    }
	    
	    protected void reportWarning(String message,Token token)
	    {
	    	// Warnings go to the same reporter as errors; parsing does not stop for them.
	    	lexer.reporter.reportWarning(message, token);
	    }
	    
	    public Statement statement() throws IOException
	    {
	    	// The first token is peeked before any rule runs so that, if every rule fails, the
	    	// code can tell whether some rule consumed input before giving up.
	    	Token original = lexer.peekToken();
	        // Alternatives are tried in this order, each returning null and restoring its tokens
	        // on a miss; assignStat comes last because it also accepts a bare expression as a
	        // statement.
	        Statement s= semi();
	        if (s==null)
	        	s = blockCloseStat();
	        if (s==null)
	        	s = definition();
	        if (s==null)
	        	s = returnStat();
	        if (s==null)
	        	s = assignStat();
	        if (s==null)
	        {
        	    // Nothing matched. At EOF null ends the caller's loop. If the token now read
        	    // differs from the peeked one (compared by reference), some rule consumed input,
        	    // so this token is pushed back and parsing resumes from it; if it is the same
        	    // token, no rule could start there, so it is reported and dropped, which
        	    // guarantees progress. Either way a SemiColon placeholder is returned, and callers
        	    // discard it.
        	    Token tt=lexer.nextToken();
        		if (tt.getType()== EOF)
        			return null;
        		else
			    if (original!=tt)
			    	lexer.putBack(tt);
			    else
          			this.reportError("Invalid element.", tt);
	        	s = new SemiColon();
	        }
	        return s;
	    }
	    protected void reportError(String message, Token token)
	    {
	    		lexer.reporter.reportError(message, token);
	    }
	
	// '/' tag: moves the statements following the last block-less invoke of that tag into its block.
	private Statement blockCloseStat() throws IOException
	{
	    // Expects '/' followed by a tag. Example: with block statements [foo, a, b], where foo is
	    // a call without a block, '/foo' moves a and b into a new block on foo and leaves [foo].
	    Token tt=lexer.nextToken();
		if (tt.getType()==DIVIDE)
		{
	    	Token name = lexer.tag();
	    	if (name!=null)
	    	{
	    		CodeBlock currentBlock = blockStack.peek();
	    		List<Statement> stats = currentBlock.getStatements();
	    		// The search runs from the newest statement backwards, so the nearest matching
	    		// call is the one closed.
	    		for (int i=stats.size()-1;i>=0;i--)
	    		{
	    			Statement stat = stats.get(i);
	    			if (stat instanceof InvokeExpression)
	    			{
	    				InvokeExpression ivk = (InvokeExpression)stat;
	    				// Names compare case-insensitively, and calls that already own a block are
	    				// passed over, so repeated '/foo' closers pair with earlier foo calls in
	    				// turn.
	    				if (ivk.getBlock() == null && ivk.getName().equalsIgnoreCase(name.getValue()))
	    				{
	    					// i now points just past the call; each pass removes index i, so the
	    					// list shifts left and the same index is read mx - i times, moving
	    					// every later statement in order.
	    					i++;
	    					CodeBlock newBlock = new CodeBlock();
	    					// The new block spans from just past the call to the end of the
	    					// closing tag and keeps the auto-collect setting of the block it came
	    					// from.
	    					newBlock.setStart(ivk.sourceEnd()+1);
	    					newBlock.setEnd(name.getEnd());
	    					newBlock.setAutoCollect(currentBlock.isAutoCollect());
	    					int mx = stats.size();
	    					for (int j=i;j<mx;j++)
	    					{
	    						newBlock.addStatement(stats.get(i));
	    						stats.remove(i);
	    					}
	    					ivk.setBlock(newBlock);
	    					// The closer adds no statement of its own; the statement loops discard
	    					// this SemiColon.
	    					return new SemiColon();
	    				}
	    			}
	    		}
	    	}
		}
		// Not a closer: the first token goes back for the next statement alternative.
		lexer.putBack(tt);
		return null;
	}
	
	    public Statement definition() throws IOException
	    {
	    	Token tt=lexer.nextToken();
	    	// A definition is 'define' and a tag or operator name; a '=' directly after the name
	    	// makes it a setter name, so 'x' of length 1 becomes 'x=' of length 2.
	    	if (tt.getType()== DEFINE)
	    	{
	            skipEOL();
	    	Token name = lexer.tagOrOp();Token optst=lexer.nextToken();
	    	if (name!=null && optst.getType()==ASSIGN)
	    	{
	    		name.setValue(name.getValue()+'=');
	    		name.setLength(name.getLength()+1);
	    	}
	    	else
	    	{
	    		lexer.putBack(optst);
	    	};
	    	Token target=null;
	        // Without a valid name the definition fails after 'define' has been consumed, so
	        // statement's progress check moves past it.
	        if (name==null)
	        	{ this.reportError("Invalid definition name.", tt); return null;  };
	        skipEOL();
        	Token tt2=lexer.nextToken();
		    // '->' means the first name was a type: for 'define foo->bar(...)' target is foo, name
		    // is bar, and methodDefinition names the method 'foo->bar'; the second name may take
		    // its own '=' suffix.
		    if (tt2.getType()==TARGET)
		    {
	            skipEOL();
	            target=name;
	    	Token name2 = lexer.tagOrOp();
	    	if (name2==null)
	    	{
	    		this.reportError("Invalid definition name.", tt2);
	    		return null;
	    	}
	    	else
	    	{
	    		name=name2;
	    		optst=lexer.nextToken();
	        	if (optst.getType()==ASSIGN)
	        	{
	        		name.setValue(name.getValue()+'=');
	        		name.setLength(name.getLength()+1);
	        	}
	        	else
	        	{
	        		lexer.putBack(optst);
	        	};
	    	}
		    	return methodDefinition(tt, target, name);
		    }
	
		    else if (tt2.getType()==OPEN_PAREN)
		    {lexer.putBack(tt2); return methodDefinition(tt, null, name); }
	
		    else if (tt2.getType()==ASSOCIATE)
		    {
		    	// After '=>' the first non-EOL token decides the kind: type or thread gives a
		    	// type, trait gives a trait, anything else a method without a parameter list. Both
		    	// tokens are pushed back with '=>' last so it is read first, because each of those
		    	// rules reads the '=>' itself.
		    	skipEOL();
		        Token tt3=lexer.nextToken();
		    	lexer.putBack(tt3);
        	lexer.putBack(tt2);
	        if (tt3.getType()==TYPE||tt3.getType()==THREAD)
	        {
	            return typeDefinition(tt, name);
	        }
		    else if (tt3.getType()==TRAIT)
		    {
		    	 return traitDefinition(tt, name);
		    }
	        else
	        	 return methodDefinition(tt, null, name);
	        }
	    	else
		    {
	            // Any other token after the name makes the whole definition invalid.
	            this.reportError("Invalid definition.", tt);
			    return null;
		    }
		};
	// Not a definition: the first token is restored for the next statement alternative.
	lexer.putBack(tt);
	return null;
	    }
	    
		    public LassoTraitDeclaration traitDefinition(Token def, Token name) throws IOException
		    {
		    	// Accepts 'name => trait { elements }' with the '=>' optional, so it also serves
		    	// the inline 'trait' element of a type, where the stream starts at 'trait'. The
		    	// declaration starts at the definition token and ends at the closing brace.
		    	Token tt = lexer.nextToken();
		    if (tt.getType() == ASSOCIATE) { skipEOL(); tt=lexer.nextToken(); };
		    if (tt.getType() == TRAIT)
		    {tt=lexer.nextToken();
	if (tt.getType() == OPEN_BLOCK)
	{
		LassoTraitDeclaration trait = new LassoTraitDeclaration(name.getValue(),name.getStart(),name.getEnd(),def.getStart(),0);
		skipEOL();
		tt=lexer.nextToken();
		// Elements are parsed until '}' or EOF; each element parser consumes its own tokens, and
		// only a '}' makes the trait valid, so EOF falls through to the error.
		while (neof(tt) && tt.getType()!=CLOSE_BLOCK)
		{
		 	lexer.putBack(tt);
		 	traitDefinitionElement(trait);
	 		skipEOL();
			tt=lexer.nextToken();
		};
		if (tt.getType()==CLOSE_BLOCK)
		{
			trait.setEnd(tt.getEnd());
			return trait;
		}
	}
}
		// Reached for a missing 'trait', a missing '{' or an unterminated body; the last token
		// read is the one reported.
		reportError("Invalid trait definition.", tt);
		return null;

	    }
		
	private void traitDefinitionElement(LassoTraitDeclaration trait) throws IOException
	{
			// Three element kinds: require lists method signatures, import lists names added as
			// super classes, provide lists full method definitions; items are comma-separated,
			// with line breaks allowed around names and commas.
			Token tt=lexer.nextToken();
		switch (tt.getType()) 
		{
			case REQUIRE:
			{
				// Each required name is parsed as a signature without a body; a comma continues
				// the list, and any other token ends the element and is pushed back for the trait
				// loop.
				while (true)
				{
		        	skipEOL();
		        	Token reqName=lexer.tagOrOp();
		        	if (reqName==null)
		        		{ reportError("Invalid trait require element.", tt); return;  };
		            Statement methodDef = methodRequirement(tt,reqName);
		        	if (methodDef!=null)
		        	{
		        		trait.getBody().addStatement(methodDef);
		        		skipEOL();
		    			Token tt2=lexer.nextToken();
		    			if (tt2.getType() == COMMA)
		    				continue;
		    			lexer.putBack(tt2);
		    			return;
					}
				}
			}
			
			case IMPORT:
			{
		        skipEOL();
		    	tt=lexer.nextToken();

				// import takes one or more tags separated by commas; a non-tag after a comma is
				// reported and ends the element, while a missing first tag breaks out to the
				// generic error below.
				if (tt.getType()== TAG)
				{
					trait.addSuperClass(tt);
		        	skipEOL();
		    		tt=lexer.nextToken();
					while (tt.getType() == COMMA)
		        	{
		        		skipEOL();
		            	tt=lexer.nextToken();
		            	if (tt.getType() == TAG)
		            	{
		            		trait.addSuperClass(tt);
		            		skipEOL();
		    				tt=lexer.nextToken();
		            	}
		            	else
		    			{
		        			reportError("Invalid trait definition element.", tt);
		    				return;
		    			}
		        	};
	    		lexer.putBack(tt);
					return;
				}
				break;
			}
			case PROVIDE:
			{
				while (true)
				{
		        	skipEOL();
		        	// Operator names are accepted and treated as tags.
		        	Token reqName=lexer.tag();
		        	// When no tag is found the raw token is taken, so the four arithmetic
		        	// operators can be provided as methods; they are retyped as TAG, and any other
		        	// token is reported and ends the element.
		        	if (reqName==null)
		        		reqName=lexer.nextToken();
		        	switch (reqName.getType())
		        	{
		        		case ADD:
		        		case DIVIDE:
		        		case MULTIPLY:
		        		case SUBTRACT:
		        			reqName.setType(TAG);
		        			break;
		        		case TAG:
		        			break;
		        		default:
		        			reportError("Invalid trait provide element.", tt);
		        			return;
		        	}
		            // The provide token stands in as the definition token; methodDefinition reads
		            // the parameter list and the required '=>' body.
		            Statement methodDef = methodDefinition(tt,null,reqName);
		        	if (methodDef!=null)
		        	{
		        		trait.getBody().addStatement(methodDef);
		        		skipEOL();
		    			Token tt2=lexer.nextToken();
		    			if (tt2.getType() == COMMA)
		    				continue;
		    			lexer.putBack(tt2);
		    			return;
					}
				}
			}
			
		};
		reportError("Invalid trait definition element.", tt);
		return;
	}

	public Statement typeDefinition(Token def, Token name) throws IOException
	{
		// Expects '=>', then type or thread, then '{'; definition pushed back the '=>' and only
		// calls this after peeking type or thread. Elements are parsed until '}', whose end
		// becomes the type's end.
		Token tt=lexer.nextToken();
		if (tt.getType()==ASSOCIATE)
		{
			skipEOL();
			tt=lexer.nextToken();
			if (tt.getType()==TYPE||tt.getType()==THREAD)
			{
				skipEOL();
				tt=lexer.nextToken();
				if (tt.getType()==OPEN_BLOCK)
				{
					LassoTypeDeclaration type = new LassoTypeDeclaration(name.getValue(),name.getStart(),name.getEnd(),def.getStart(),0);
					skipEOL();
					tt=lexer.nextToken();
					while (neof(tt) && tt.getType()!=CLOSE_BLOCK)
					{
						lexer.putBack(tt);
						typeDefinitionElement(type);
						skipEOL();
						tt=lexer.nextToken();
					}
					if (tt.getType()==CLOSE_BLOCK)
					{
						type.setEnd(tt.getEnd());
						return type;
					}
				}
			}
			// Any failure after the '=>' reports the last token read, and the declaration built so
			// far is dropped.
			reportError("Invalid type definition.", tt);
		}
		return null;
	}
	    
	    private void typeDefinitionElement(LassoTypeDeclaration type) throws IOException
	    {
	    		// An access keyword introduces a comma-separated method list; its token type is
	    		// kept so each parsed method receives the matching modifier value.
	    		Token tt=lexer.nextToken();
	    	switch (tt.getType()) 
	    	{
	    		case PRIVATE:
	    		case PUBLIC:
	    		case PROTECTED:
	    		{
	    			int access=tt.getType();
	    			while (true)
	    			{
	    	        	skipEOL();
	    	        	Token tagOrOp=lexer.tagOrOp();
	    	        	if (tagOrOp==null)
	    	        		{ reportError("Invalid type method element.", tt); return;  };
	    	            LassoMethodDeclaration methodDef = methodDefinition(tt,null,tagOrOp);
	    	        	if (methodDef!=null)
	    	        	{
	    	        		// Each access keyword maps to a modifier value; dataMember uses the
	    	        		// same three values for accessor methods.
	    	        		switch (access) 
	    	        		{
		    					case PRIVATE: methodDef.setModifier(16); break;
		    					case PUBLIC:  methodDef.setModifier(64); break;
		    					case PROTECTED:  methodDef.setModifier(32); break;
	    	        		}
	    	        		type.getBody().addStatement(methodDef);
	    	        		skipEOL();
	    	    			Token tt2=lexer.nextToken();
	    	    			if (tt2.getType() == COMMA)
	    	    				continue;
	    	    			lexer.putBack(tt2);
	    	    			return;
	    				}
	    			}
	    		}
	    			
	    		// parent takes exactly one tag as the super class; a missing tag breaks out to the
	    		// generic error below.
	    		case PARENT:
	    		{
	    			skipEOL();
	            	tt=lexer.nextToken();
	            	if (tt.getType()== TAG)
	            	{
	            		type.addSuperClass(tt);
	        			return;
	            	}
	            	break;
	    		}
	    		// data takes one or more members separated by commas; line breaks are skipped
	    		// before each member and before each comma test.
	    		case DATA:
	    		{
	            	do
	        		{
	            		skipEOL();
			        	dataMember(type);
		    			skipEOL();
	    				tt=lexer.nextToken();
			       }
	    			while(tt.getType() == COMMA);
	    		lexer.putBack(tt);
			       return;
	    		}
	    		case TRAIT:
	    		{
	    			// An inline trait gets a synthetic name of '$$' plus the type name, so inside
	    			// type foo it is '$$foo'; the 'trait' token is pushed back so traitDefinition
	    			// reads it itself with no leading '=>'.
	    			Token fakeName = new Token(tt);
	    			fakeName.setType(TAG);
	    			fakeName.setValue("$$"+type.getName());
	    			lexer.putBack(tt);
	    			LassoTraitDeclaration trait = traitDefinition(tt, fakeName);
	    			if (trait==null)
	    				return;
		        	trait.setModifier(131072); // anonymous trait of the enclosing type
		        	// The trait is stored in the type's body and linked to it by name, and the
		        	// names it imports are handed to the type as its super classes.
		        	trait.setEnclosingTypeName(type.getName());
		        	type.getBody().addStatement(trait);
		        	type.setSuperClasses(trait.getSuperClasses());
	    			return;
	    		}
	    		
	    	};
	    	// Reached for unknown element tokens and for a parent without a tag.
	    	reportError("Invalid type definition element.", tt);
	    	return;
	    }
	    // Parses an optional access level, a data name, an optional type constraint and an optional initial value.
	    public void dataMember(LassoTypeDeclaration type) throws IOException
	    {
	    	// Stays -1 unless an access keyword leads, and -1 means no accessor method is added.
	    	int access=-1;  // no accessor method
	    	// The first token is an access-keyword candidate and the next non-EOL token the name;
	    	// when the first is no access keyword, the second is pushed back and the first becomes
	    	// the name. Example: 'foo = 1' gives name foo, 'public foo' gives foo plus an
	    	// accessor.
	    	Token accessLevel=lexer.nextToken();
	    	
	    	skipEOL();
	    	Token dataName=lexer.nextToken();
	    	switch (accessLevel.getType()) 
	    	{
				case PRIVATE:   access=16; break;
				case PUBLIC:    access=64; break;
				case PROTECTED: access=32; break;
	    		default: lexer.putBack(dataName); dataName=accessLevel;
	    	}
	    		Token assignment=null;
	        	Token tag2 = lexer.nextToken();
	        	Token typeConstraint=null;
	        	// After '::' a type constraint token is read and then the token that may be '=';
	        	// without '::' the token just read is itself the '=' candidate.
	        	if (tag2.getType()== COLONCOLON)
	    		{
	        		skipEOL();
	        		typeConstraint=lexer.nextToken();
        			skipEOL();
        			assignment=lexer.nextToken();
	    		}
	        	else
	        	{
	        		assignment=tag2;
	        		tag2=null;
	        	};
	        	Expression initialValue=null;
	        	// A value is parsed only after '='; any other token is pushed back. A missing
	        	// value is reported and nothing is added to the type.
	        	if (assignment.getType()== ASSIGN)
	        	{
		        	skipEOL();
	        		initialValue=expression();
	        		if (initialValue==null)
	        		{ reportError("Invalid data member value.", assignment); return;  };
	        	}
	    		else
	    			lexer.putBack(assignment);
	    		// The member's name range and declaration range are both the name token's range.
	    		LassoTypeDeclaration.DataMember dm = new LassoTypeDeclaration.DataMember(
	    				dataName.getValue(), 
						dataName.getStart(), dataName.getEnd(),
						dataName.getStart(), dataName.getEnd()
	    				);
	        	if (typeConstraint!=null)
	        	{
	        		dm.setTypeConstraint(new TagLiteral(typeConstraint.getStart(), typeConstraint.getEnd(), typeConstraint.getValue()));
	        	}
	        	if (initialValue!=null)
	        	{
	        		dm.setInitializer(initialValue);
	        	}
	    		type.getBody().addStatement(dm);
	        	// With an access keyword, a method of the same name and range is added carrying
	        	// that keyword's modifier.
	        	if (access!=-1)
	        	{
	        		LassoMethodDeclaration meth = new LassoMethodDeclaration(
	        				dataName.getValue(),
							dataName.getStart(), dataName.getEnd(),
							dataName.getStart(), dataName.getEnd()
	        			);
	        		meth.setModifier(access);
	        		type.getBody().addStatement(meth);
	        	}
	        	return;
	    }
	    
	        public Statement methodRequirement(Token def, Token name) throws IOException
		    {
			    	// A requirement is only a signature, name, parameters and optional return
			    	// type, with modifier 1; no '=>' or body is read.
			    	LassoMethodDeclaration method = new LassoMethodDeclaration(name.getValue(),name.getStart(),name.getEnd(),name.getStart(),name.getEnd());
			    	method.setModifier(1); // required method without a body
			    	methodDefinitionParameters(method);
		    	return method;
	    }
	    	
	    public LassoMethodDeclaration methodDefinition(Token def, Token target, Token name) throws IOException
	    {
	    	// The range starts at the target when there is one and ends at the method name, so
	    	// 'foo->bar' spans from foo to the end of bar and is named 'foo->bar'.
	    	int strt,end=name.getEnd();
		    	String nameStr;
		    	if (target != null)
		    	{
		    		strt = target.getStart();
		    		nameStr=target.getValue()+"->"+name.getValue();
		    	}
		    	else
		    	{
		    		strt = name.getStart();
		    		nameStr=name.getValue();
		    	}
	        LassoMethodDeclaration method = new LassoMethodDeclaration(nameStr,strt,end,strt,end);
	        // Parameters and return type come first; the body must then be introduced by '=>',
	        // possibly after line breaks.
	        methodDefinitionParameters(method);
	        skipEOL();
	    	Token tt=lexer.nextToken();
	    	if (tt.getType()==ASSOCIATE)
	    	{
	    		skipEOL();
	    		// An optional 'frozen' right after '=>' sets modifier 4 before the body expression
	    		// is parsed.
	    		Token frznTst = lexer.nextToken();
	    		if (frznTst.getType()== FROZEN)
	    			method.setModifier(4); // frozen
	    		else
	    			lexer.putBack(frznTst);
	    		// A block body supplies its statements directly; for 'define twice(x) => #x * 2'
	    		// the expression is wrapped in a one-statement block returning it. A null body
	    		// leaves the method's body empty.
	    		Expression exp=expression();
	    		if (exp!=null)
	    		{
	    			// A plain expression body becomes a block returning that expression.
	    			if (!(exp instanceof CodeBlock))
	    			{
	    				CodeBlock cb = new CodeBlock(exp.sourceStart(), exp.sourceEnd());
	    				cb.addStatement(new ReturnStatement(exp.sourceStart(), exp.sourceEnd(), exp));
	    				exp=cb;
	    			}
	    			CodeBlock cb = (CodeBlock)exp;
    				method.setAutoCollect(cb.isAutoCollect());
	    			method.getBody().acceptStatements(cb.getStatements());
	    			method.getBody().setStart(cb.sourceStart());
	    			method.getBody().setEnd(cb.sourceEnd());
	    		}
		    	// The method ends where its body ends, so a block body makes the method's range
		    	// cover the closing brace.
		    	method.setEnd(method.getBody().sourceEnd());
	    		return method;
	    	}
	    	// Without '=>' the method is reported and no declaration is returned.
	    	reportError("Invalid method definition.", tt);
	    	return null;
	    }
	    	    
	    public void methodDefinitionReturnType(LassoMethodDeclaration method) throws IOException    	        
	    {
		    	// An optional '::tag' after the parameters sets the return type; '::' without a
		    	// tag is reported and leaves it unset, and any other token is pushed back.
		    	Token tt=lexer.nextToken();
			if (tt.getType() == COLONCOLON)
			{
				skipEOL();
				Token tt2=lexer.tag();
				if (tt2!=null)
				{
					method.setReturnType(new TagLiteral(tt2));
					return;
				}
				reportError("Invalid type constraint.", tt);
				return;
			}
			lexer.putBack(tt);
	    }
	        	        
	public void methodDefinitionParameters(LassoMethodDeclaration method) throws IOException
	{
		Token tt=lexer.nextToken();
		// A '=' right after the name marks a setter: the name gains '=', its end moves to the '='
		// token, and line breaks are skipped before the parameter list.
		if (tt.getType()==ASSIGN)
		{
			method.setName(method.getName()+"=");
			method.setNameEnd(tt.getEnd());
			skipEOL();
			tt=lexer.nextToken();
		}
			
		// Parameters must come in kind order: required, optional, keyword, then one rest
		// parameter. Each parser restores its tokens and returns null when the next item is not
		// its kind, so the following loop starts from the same place. Example: '(a, b = 1, -c,
		// ...)' yields a, b, -c and a rest.
		if (tt.getType()==OPEN_PAREN)
		{
			Token tt2=null;
			LassoMethodDeclaration.Argument arg = methodDefinitionRequiredParameter();
			// After each parameter a comma continues the same kind; any other token is pushed back
			// and the next kind is tried.
			while (arg != null)
			{
			    method.addArgument(arg);
			    tt2=lexer.nextToken();
			    if (tt2.getType()==COMMA)
			    	arg = methodDefinitionRequiredParameter();
			    else
			    	{ lexer.putBack(tt2); break; }
			}
			arg = methodDefinitionOptionalParameter();
			while (arg != null)
			{
			    method.addArgument(arg);
			    tt2=lexer.nextToken();
			    if (tt2.getType()==COMMA)
			    	arg = methodDefinitionOptionalParameter();
			    else
			    	{ lexer.putBack(tt2); break; }
			}
			arg = methodDefinitionKeywordParameter();
			while (arg != null)
			{
			    method.addArgument(arg);
			    tt2=lexer.nextToken();
			    if (tt2.getType()==COMMA)
			    	arg = methodDefinitionKeywordParameter();
			    else
			    	{ lexer.putBack(tt2); break; }
			}
			arg = methodDefinitionRestParameter();
			if (arg != null)
			    method.addArgument(arg);
			// The list must end with ')', otherwise the token is reported; without '(' there is no
			// parameter list and only the return type is looked for.
			tt=lexer.nextToken();
			if (tt.getType()!=CLOSE_PAREN)
				reportError("Invalid parameter list.", tt);
		}
		else
			lexer.putBack(tt);
		methodDefinitionReturnType(method);
	}
	        
	    public LassoMethodDeclaration.Argument methodDefinitionRequiredParameter() throws IOException
	    {
		    // Matches 'name' or 'name::type' only when ',' or ')' follows; that terminator is
		    // pushed back for the caller's loop.
		    Token tt=lexer.tag();
		    if (tt!=null)
		    {
				Token typeConstraint=lexer.nextToken();
		    	Token tt2=null;
		    	Token tt3;
			    	if (typeConstraint.getType()==COLONCOLON)
			    	{
				    	tt2 = lexer.tag();
				    	if (tt2==null)
				    		reportError("Invalid type constraint.", typeConstraint);
				    	tt3 = lexer.nextToken();
			    	}
			    	else
			    		tt3 = typeConstraint;
		    	if (tt3.getType()==COMMA||tt3.getType()==CLOSE_PAREN)
		    	{
		    		lexer.putBack(tt3);
			    	LassoMethodDeclaration.Argument argument = new LassoMethodDeclaration.Argument(tt.getValue(),tt.getStart(),tt.getEnd(),null,0);
			    	if (tt2!=null)
			    		argument.setTypeConstraint(new TypeReference(tt2.getStart(),tt2.getEnd(),tt2.getValue()));
					return argument;
				}
	
		    	// Not a required parameter: restore the tokens for the next rule.
		    	if (tt2!=null)
		    	{
		        	lexer.putBack(tt3);
		        	lexer.putBack(tt2);
		        	lexer.putBack(typeConstraint);
		    	}
		    	else
		        	lexer.putBack(tt3);
		        lexer.putBack(tt);
		    }
	    	return null;
	}	
	
	    public LassoMethodDeclaration.Argument methodDefinitionOptionalParameter() throws IOException
	    {
	        // Matches 'name[::type] = value' followed by ',' or ')'; a missing value is reported
	        // but the argument is still built with a null default.
	        Token tt=lexer.tag();
	        if (tt!=null)
	        {
			    	Token typeConstraint=lexer.nextToken();
			    	Token tt2=null;
			    	Token tt3;
			    	if (typeConstraint.getType()==COLONCOLON)
			    	{
				    	tt2 = lexer.tag();
				    	if (tt2==null)
				    		reportError("Invalid type constraint.", typeConstraint);
				    	tt3 = lexer.nextToken();
			    	}
			    	else
			    		tt3 = typeConstraint;
	            if (tt3.getType() == ASSIGN)
	            {
	                Expression e=expression();
	            	if (e==null)
	            		{ reportError("Invalid parameter default value.", tt3);  };
					    Token tt4 = lexer.nextToken();
	        	    	if (tt4.getType()!=COMMA&&tt4.getType()!=CLOSE_PAREN)
	        	    	{
	        	    		reportError("Invalid parameter default value.", tt4);
	        	    		return null;
	        	    	}
	        	    		lexer.putBack(tt4);
	        		    	LassoMethodDeclaration.Argument argument = new LassoMethodDeclaration.Argument(tt.getValue(),tt.getStart(),tt.getEnd(),e,0);
	        		    	if (tt2!=null)
	        		    		argument.setTypeConstraint(new TypeReference(tt2.getStart(),tt2.getEnd(),tt2.getValue()));
	        				return argument;
	            }
	        	// Without '=' this is no optional parameter, so every token read is restored for
	        	// the keyword parser.
	        	if (tt2!=null)
		    	{
		        	lexer.putBack(tt3);
		        	lexer.putBack(tt2);
		        	lexer.putBack(typeConstraint);
		    	}
		    	else
		        	lexer.putBack(tt3);
		        lexer.putBack(tt);
	        }
	        return null;
	}
	        
	    public LassoMethodDeclaration.Argument methodDefinitionKeywordParameter() throws IOException
	    {
		    	// Keyword parameters start with a KEYWORD token; type and default are both
		    	// optional, and the form must end at ',' or ')', which is pushed back.
		    	Token tt=lexer.nextToken();
		    	if (tt.getType() == KEYWORD)
		    	{
				    Token typeConstraint=lexer.nextToken();
				    Token tt2=null;
				    Token tt3;
				    	if (typeConstraint.getType()==COLONCOLON)
				    	{
					    	tt2 = lexer.tag();
					    	if (tt2==null)
					    		{ reportError("Invalid type constraint.", typeConstraint);  };
					    	tt3 = lexer.nextToken();
				    	}
				    	else
				    		tt3 = typeConstraint;
				    	Expression e=null;
					    	if (tt3.getType() == ASSIGN)
					    	{
					            e=expression();
					        	if (e==null)
					        		{ reportError("Invalid parameter default value.", tt3);  };
							    tt3 = lexer.nextToken();
					    	}
					    	if (tt3.getType()!=COMMA&&tt3.getType()!=CLOSE_PAREN)
					    	{
					    		reportError("Invalid parameter default value.", tt3);
					    		return null;
					    	}
					    	lexer.putBack(tt3);
					    	
		        	    	LassoMethodDeclaration.Argument argument = new LassoMethodDeclaration.Argument(tt.getValue(),tt.getStart(),tt.getEnd(),e,0);
		        	    	if (tt2!=null)
		        	    		argument.setTypeConstraint(new TypeReference(tt2.getStart(),tt2.getEnd(),tt2.getValue()));
		        			return argument;
		        		}
				    	lexer.putBack(tt);
		    	return null;
	}
	        
	    public LassoMethodDeclaration.Rest methodDefinitionRestParameter() throws IOException
	    {
			    	// A rest parameter is '...' with an optional name; without a name only the
			    	// start offset is recorded.
			    	Token tt=lexer.nextToken();
			    	if (tt.getType() == DOTDOTDOT)
			    	{
						Token tg = lexer.tag();
						if (tg!=null)
						    return new LassoMethodDeclaration.Rest(tt.getStart(), tt.getEnd(), tg.getValue());
						else
						    return new LassoMethodDeclaration.Rest(tt.getStart());
			    	}
	    	lexer.putBack(tt);
	    	return null;
	}

	    /**
	     * True unless the token is EOF; loops reading up to a closing token use it to stop at end
	     * of input.
	     */
	    private boolean neof(Token t)
	    {
	    	return t.getType()!=EOF;
	    }

	// One element of a local(...) declaration: a tag with optional type constraint and value,
	// or a parenthesised list of such elements.
	    public Reference localVarExpElement() throws IOException
	    {
	    		// A tag may carry '::type' and '= value'; a missing type tag or value is reported,
	    		// and the Var is still built with null in that slot.
	    		Token tt=lexer.tag();
		    	if (tt!=null)
		    	{
				    	Token typeConstraint=lexer.nextToken();
				    	Token assign=null;
				    	Expression v=null;
				    	if (typeConstraint.getType()==COLONCOLON)
				    	{
					    	Token saved = typeConstraint;
					    	typeConstraint = lexer.tag();
					    	if (typeConstraint == null)
					    	{
					    		reportError("Invalid type constraint.", saved);
					    	}
							assign = lexer.nextToken();				    	
				    	}
				    	else
				    	{
				    		assign=typeConstraint;
				    		typeConstraint=null;
				    	}
				    	if (assign.getType()==ASSIGN)
				    	{
					       		v=expression();
					    		if (v==null)
					    			{ reportError("Invalid local variable value.", assign);  };
				    	}
				    	else
				    	{
				    		lexer.putBack(assign);
				    		
				    	}
				    	return new VariableBlock.Var(
				    				new TagLiteral(tt),
				    				typeConstraint!=null?new TagLiteral(typeConstraint):null, 
		    				v);
		    	
		    		}
		    	else
		    	{
		    		// The parenthesised form recurses for each comma-separated element, so '(a,
		    		// (b, c))' nests a VarList; null elements are skipped, and the list is
		    		// returned even when ')' is missing, after a report.
		    		tt=lexer.nextToken();
		    		if (tt.getType()== OPEN_PAREN)
		    		{
		    			VariableBlock.VarList lst = new VariableBlock.VarList();
		    			while (neof(tt)&&tt.getType()!=CLOSE_PAREN)
						{
		    				Reference lv1 = localVarExpElement();
		    				if (lv1!=null)
		    					lst.nameList.add(lv1);
						    tt=lexer.nextToken();
						    if (tt.getType()!= COMMA)
						    	break;
						}
						if (tt.getType()!= CLOSE_PAREN)
						    	{ reportError("Invalid local variable.", tt);  };
					    	{
					    		return lst;
					    	}
				    }
		    		return null;
				}	
	    		}
	    
	        
	    public LocalVariableBlock localVarExp2() throws IOException
	    { 
			    	// Matches 'local(' and comma-separated elements up to ')'; 'local' without '('
			    	// pushes both tokens back, the second first, and returns null.
			    	Token tt=lexer.nextToken();
			    	if (tt.getType() == LOCAL)
			    	{
			    		Token tt2=lexer.nextToken();
			    		if (tt2.getType()==OPEN_PAREN)
			    		{
				    		LocalVariableBlock lvb = new LocalVariableBlock(tt.getStart(), tt.getEnd());
			    			// A null element is reported and skipped; the list continues while
			    			// commas follow.
			    			Reference v=localVarExpElement();
			    			if (v==null)
				    			{ reportError("Invalid local variable.", tt);  }
			    			else
		    					lvb.addVar(v); 
				    		tt2=lexer.nextToken();
				    		while (tt2.getType()==COMMA)
				    		{
				    			v=localVarExpElement();
				    			if (v==null)
					    			{ reportError("Invalid local variable.", tt2);  }
				    			else
				    				lvb.addVar(v); 
				    			tt2=lexer.nextToken();
				    		}
				    		if (tt2.getType()!=CLOSE_PAREN)
						    	{ reportError("Invalid local variable.", tt2);  }
				    		// The block is returned even when ')' was missing, so the caller keeps
				    		// the variables collected so far.
				    		return lvb;
			    		}
				    	else
				    		lexer.putBack(tt2);
			    	}
			    	lexer.putBack(tt);
			    	return null;
		}

		    public Statement returnStat() throws IOException
		    {
		    	// The expression is null for a bare 'return'; the statement's range covers only
		    	// the 'return' token.
		    	Token tt=lexer.nextToken();
		    	if (tt.getType()==RETURN)
		    	{
			        return new ReturnStatement(tt.getStart(),tt.getEnd(),expression());
		    	}
		    	lexer.putBack(tt);
		    	return null;
		    }
	    
	    
	    public Statement assignStat() throws IOException
	    {
	    	// Every expression statement passes through here: '=' or a compound operator turns the
	    	// parsed expression into an Assignment, otherwise the expression itself becomes the
	    	// statement.
	    	Expression lhs=expression();
	    	if (lhs==null) return null;
	    	Token tt=lexer.nextToken();
			if (tt.getType()==ASSIGN)
			{
				Expression rhs=expression();
				return new Assignment(lhs,rhs);
			}
			// Compound operators keep their operator kind on the Assignment, converted by
			// LassoSourceParser.convertToDLTKOpTokenType.
			switch (tt.getType()) {
				case ADD_ASSIGN:
				case SUB_ASSIGN:
				case MUL_ASSIGN:
				case DIV_ASSIGN:
				case MOD_ASSIGN:
				{
					Expression rhs=expression();
					return new Assignment(lhs,LassoSourceParser.convertToDLTKOpTokenType(tt.getType()),rhs);
				}
			}
			// No assignment operator: the token is restored and the expression stands as the
			// statement.
			lexer.putBack(tt);
			return lhs;
		}
	
		    public Statement semi() throws IOException
		    {
		    	Token tt=lexer.nextToken();
		    	if (tt.getType()==SEMI)
		    	{
			        return new SemiColon();
		    	}
		    	lexer.putBack(tt);
		    	return null;
		    }
	
	    public Expression expression() throws IOException
	    {
	    	// Entry to the precedence ladder; each level parses the next tighter level and then
	    	// looks for its own operator.
	    	Expression e=finalExp();
		    return e;
	    }
	    // finalExp ::= commaCommaExp
	    public Expression finalExp() throws IOException
	    {
	    	return commaCommaExp();
	    }

	    public Expression commaCommaExp() throws IOException
	    {
		    // Lowest level: 'a ,, b' becomes an Assignment with the ',,' operator, recursing on
		    // the right, so 'a ,, b ,, c' groups as a ,, (b ,, c).
		    Expression e = assignProdExp();	if (e==null) return null;
		    // Line breaks before the operator are skipped; if no operator follows, one EOL is
		    // restored so the statement boundary survives. Most levels below repeat this pattern.
		    boolean eols=skipEOL();
	    	Token tt=lexer.nextToken();
	       if (tt.getType()==COMMACOMMA)
		    {
		    	skipEOL();
		        Expression rhs=commaCommaExp();
		        if (rhs==null)
		        	{ reportError("Invalid operator right-hand.", tt); return null;  };
			    return new Assignment(e,LassoSourceParser.convertToDLTKOpTokenType(tt.getType()),rhs);
		    }
		    lexer.putBack(tt);
		    	if (eols)
		    		putBackEOL();
			    return e;
	    }

	    public Expression assignProdExp() throws IOException
	    {
        	// Same shape for the ASSIGN_PROD operator, also right-recursive and producing an
        	// Assignment.
        	Expression e = toExp();	if (e==null) return null;
		    boolean eols=skipEOL();
	    	Token tt=lexer.nextToken();
	       if (tt.getType()==ASSIGN_PROD)
		    {
		    	skipEOL();
		        Expression rhs=assignProdExp();
		        if (rhs==null)
		        	{ reportError("Invalid operator right-hand.", tt); return null;  };
			    return new Assignment(e,LassoSourceParser.convertToDLTKOpTokenType(tt.getType()),rhs);
		    }
		    lexer.putBack(tt);
		    	if (eols)
		    		putBackEOL();
			    return e;
	        
	    }

	    public Expression toExp() throws IOException
	    {
        	// 'a to b' builds a SeriesExpression whose upper bound comes from byExp, so 'a to b by
        	// c' becomes SeriesExpression(a, By(b, c)).
        	Expression e = conditionalExp();	if (e==null) return null;
		    boolean eols=skipEOL();
	    	Token tt=lexer.nextToken();
	       if (tt.getType()==TO)
		    {
		    	skipEOL();
		        Expression s=byExp();
		        if (s==null)
		        	{ reportError("Invalid operator right-hand.", tt); return null;  };
				return new SeriesExpression(e,s);
		    }
		    lexer.putBack(tt);
		    	if (eols)
		    		putBackEOL();
			   return e;
	        
	    }

	    public Expression byExp() throws IOException
	    {
        	// Parses the bound and an optional 'by' step, both at conditional level; without 'by'
        	// the bound alone is returned.
        	Expression e = conditionalExp();	if (e==null) return null;
		    boolean eols=skipEOL();
	    	Token tt=lexer.nextToken();
	       if (tt.getType()==BY)
		    {
		    	skipEOL();
		        Expression rhs=conditionalExp();
		        if (rhs==null)
		        	{ reportError("Invalid operator right-hand.", tt); return null;  };
			    return new SeriesExpression.By(e,rhs);
		    }
		    lexer.putBack(tt);
		    	if (eols)
		    		putBackEOL();
			    return e;
	        
	    }
	
	public Statement elseExp() throws IOException 
	  {
	            // Branches are whole statements, so they may hold assignments; 'then | else',
	            // recognised by the TERN_ELSE token, is wrapped in ConditionalExpression.Else, and
	            // a lone branch is returned as it is.
	            Statement e = statement();
	    		if (e==null) return null;
			    boolean eols=skipEOL();
		    	Token tt=lexer.nextToken();
			    if (tt.getType()==TERN_ELSE)
			    {
			    	skipEOL();
			        Statement rhs = statement();
			        if (rhs==null)
			        	{ reportError("Invalid operator right-hand.", tt); return null;  };
				    return new ConditionalExpression.Else(e,rhs);
			    }
			    lexer.putBack(tt);
			    	if (eols)
			    		putBackEOL();
				    return e;
	   }
	    public Expression conditionalExp() throws IOException
	    {
        	// 'cond ? then' or 'cond ? then | else': the condition is a logical-or expression and
        	// the branches come from elseExp.
        	Expression e = logicalOrExp();	if (e==null) return null;
		    boolean eols=skipEOL();
		    Token tt=lexer.nextToken();
	       if (tt.getType()==TERN_IF)
		    {
	           skipEOL();
	           Statement s=elseExp();
	           if (s==null)
	        	    { reportError("Invalid operator right-hand.", tt); return null;  };
			    return new ConditionalExpression(e,s);
		    }
		    lexer.putBack(tt);
		    	if (eols)
		    		putBackEOL();
			   return e;
	        
	    }

	    public Expression logicalOrExp() throws IOException
	    {
        	// 'or' is right-recursive: 'a or b or c' becomes a or (b or c) as nested
        	// BinaryExpressions.
        	Expression e = logicalAndExp();	if (e==null) return null;
		    boolean eols=skipEOL();
	    	Token tt=lexer.nextToken();
	       if (tt.getType()==OR)
		    {
		    	skipEOL();
		        Expression rhs=logicalOrExp();
		        if (rhs==null)
		        	{ reportError("Invalid operator right-hand.", tt); return null;  };
			    return new BinaryExpression(e,LassoSourceParser.convertToDLTKOpTokenType(tt.getType()),rhs);
		    }
		    lexer.putBack(tt);
		    	if (eols)
		    		putBackEOL();
			   return e;
	        
	    }

	    public Expression logicalAndExp() throws IOException
	    {
        	// 'and' binds tighter than 'or' because logicalOrExp parses its operands here; it is
        	// right-recursive as well.
        	Expression e = equalityExp();	if (e==null) return null;
		    boolean eols=skipEOL();
	    	Token tt=lexer.nextToken();
	       if (tt.getType()==AND)
		    {
		    	skipEOL();
		        Expression rhs=logicalAndExp();
		        if (rhs==null)
		        	{ reportError("Invalid operator right-hand.", tt); return null;  };
			    return new BinaryExpression(e,LassoSourceParser.convertToDLTKOpTokenType(tt.getType()),rhs);
		    }
		    lexer.putBack(tt);
		    	if (eols)
		    		putBackEOL();
			   return e;
	        
	    }
	    
	    public Expression equalityExp() throws IOException
	    {
        	// Equality and containment operators take one relational operand on each side, and
        	// only one such operator is taken at this level.
        	Expression e = relationalExp();	if (e==null) return null;
		    boolean eols=skipEOL();
	    	Token tt=lexer.nextToken();
	       switch (tt.getType()) {
				case NOT_CONTAINS:
				case CONTAINS:
				case NOT_EQUAL_STRICT:
				case NOT_EQUAL:
				case EQUAL_STRICT:
				case EQUAL:
				{
					skipEOL();
					Expression rhs=relationalExp();
					if (rhs==null)
						{ reportError("Invalid operator right-hand.", tt); return null; };
					return new BinaryExpression(e,LassoSourceParser.convertToDLTKOpTokenType(tt.getType()),rhs);
				}
		}
		lexer.putBack(tt);
	    	if (eols)
	    		putBackEOL();
		   return e;
	        
	    }

	    public Expression relationalExp() throws IOException
	    {
        	// Relational comparisons likewise take one operator, with additive operands on each
        	// side.
        	Expression e = additiveExp();	if (e==null) return null;
		    boolean eols=skipEOL();
	    	Token tt=lexer.nextToken();
	       switch (tt.getType()) {
			case LESS_EQUAL:
			case GREATER_EQUAL:
			case LESS:
			case GREATER:
			{
				skipEOL();
				Expression rhs=additiveExp();
				if (rhs==null)
					{ reportError("Invalid operator right-hand.", tt); return null; };
				return new BinaryExpression(e,LassoSourceParser.convertToDLTKOpTokenType(tt.getType()),rhs);
			}
		}
		lexer.putBack(tt);
	    	if (eols)
	    		putBackEOL();
		   return e;
	        
	    }

	    public Expression additiveExp() throws IOException
	    {
        	// Unlike the neighbouring levels, no line breaks are skipped before '+' or '-', and
        	// the level below restores an EOL, so an operator that starts a new line does not
        	// continue the previous line's expression; breaks after the operator are skipped.
        	Expression e = multiplicativeExp();	if (e==null) return null;
	    	Token tt=lexer.nextToken();
	       switch (tt.getType()) {
			case ADD:
			case SUBTRACT:
			{
				skipEOL();
				Expression rhs=additiveExp();
				if (rhs==null)
					{ reportError("Invalid operator right-hand.", tt); return null; };
				return new BinaryExpression(e,LassoSourceParser.convertToDLTKOpTokenType(tt.getType()),rhs);
			}
		}
		lexer.putBack(tt);
		   return e;
	        
	    }

	    public Expression multiplicativeExp() throws IOException
	    {
        	// '*', '/' and '%' take unary operands, and the right side recurses at this level.
        	Expression e = unaryPreExp();	if (e==null) return null;
		    boolean eols=skipEOL();
	    	Token tt=lexer.nextToken();
	       	       if (tt.getType()==MULTIPLY||tt.getType()==DIVIDE||tt.getType()==MODULUS)
		    {
		    	skipEOL();
		        Expression rhs=multiplicativeExp();
		        if (rhs==null)
		        	{ reportError("Invalid operator right-hand.", tt); return null;  };
			   return new BinaryExpression(e,LassoSourceParser.convertToDLTKOpTokenType(tt.getType()),rhs);
		    }
		    lexer.putBack(tt);
	    	if (eols)
	    		putBackEOL();
		   return e;
	        
	    }
	
	    
	    public Expression unaryPreExp() throws IOException
	    {
	    	// Prefix operators recurse, so '- -x' nests two UnaryExpressions; each operator token
	    	// maps to the numeric operator code given to UnaryExpression, and anything else is
	    	// restored and parsed as a postfix expression.
	    	Token tt=lexer.nextToken();
    		int typ=-1;
	    	switch (tt.getType()) {
			case ADD: typ=1000; break;
			case SUBTRACT: typ=1001; break;
			case ADD_PRE: typ=1033; break;
			case SUB_PRE: typ=1035; break;
			case ESCAPE_TAG: typ=38035; break;
    		}
	    	if (typ!=-1)
	    	{
				Expression rhs=unaryPreExp();
				if (rhs==null)
					{ reportError("Invalid operator right-hand.", tt); return null; };
				return new UnaryExpression(tt.getStart(),tt.getEnd(),typ,rhs);
	    	}
	    	lexer.putBack(tt);
	    	return unaryPostExp();
	    }
	    
	    public Expression unaryPostExp() throws IOException
	    {
        	// One increment or decrement after the operand wraps it in UnaryPostExpression; both
        	// the pre and the post token kinds are accepted in this position.
        	Expression e = notExp();	
		    Token tt=lexer.nextToken();
	       	       switch (tt.getType()) {
			case ADD_PRE: case ADD_POST:
	       		return new UnaryPostExpression(tt.getStart(),tt.getEnd(),38011,e);
			case SUB_PRE: case SUB_POST:
	       		return new UnaryPostExpression(tt.getStart(),tt.getEnd(),38012,e);
		    }
		    lexer.putBack(tt);
	    	return e;
	        
	    }
	    
	    public Expression notExp() throws IOException
	    {
	    	// 'not' may repeat, each nesting a UnaryNotExpression; a missing operand is reported
	    	// and yields null.
	    	Token tt=lexer.nextToken();
			if (tt.getType()==NOT)
			{
				Expression rhs=notExp();
				if (rhs!=null)				
					return new UnaryNotExpression(tt.getStart(),tt.getEnd(),rhs);
				reportError("Invalid 'not' right-hand.", tt);
				return null;
			}
			lexer.putBack(tt);
			return escapeMemberExp();
	    }
	    
	    public Expression escapeMemberExp() throws IOException
	    {
        	// One ESCAPE_MEMBER operator between two target expressions becomes a
        	// BinaryExpression.
        	Expression e = targetExp();	if (e==null) return null;
	    	Token tt=lexer.nextToken();
	       if (tt.getType()==ESCAPE_MEMBER)
		    {
		    	skipEOL();
		        Expression rhs=targetExp();
		        if (rhs==null)
		        	{ reportError("Invalid operator right-hand.", tt); return null;  };
			    return new BinaryExpression(e,LassoSourceParser.convertToDLTKOpTokenType(tt.getType()),rhs);
		    }
		    lexer.putBack(tt);
		    return e;
	    }
	    public InvokeExpression targetRHSExp(Expression e) throws IOException
	    {	
	    	// Parses what follows '->' with e as target: a call name with optional arguments,
	    	// where reserved words are allowed, or a string literal, which becomes a call named by
	    	// the literal's toString() in single quotes. Returns null when neither is present.
	    	boolean eols;
	    	InvokeExpression ivk=null;
	    	Object o=invokeParensExp(true);
	    	if (o==null)
	    		o=string();
	    	
			if (o instanceof InvokeExpression)
			{
				ivk = (InvokeExpression)o;
				ivk.setTarget(e);
			}
			else if (o instanceof StringLiteral)
			{
				ivk = new InvokeExpression(((Expression)o).sourceStart(),((Expression)o).sourceEnd(),e, "'"+o.toString()+"'",null);
			}

			if (ivk!=null)
			{
		    	// Another '->' chains with this call as the new target, so 'a->b->c' yields c
		    	// whose target is b whose target is a.
		    	eols=skipEOL();
				Token tt=lexer.nextToken();
				if (tt.getType()==TARGET)
				{
					skipEOL();
					return targetRHSExp(ivk);
				}
			    else if (tt.getType()==RETARGET)
			    {
		            // '&' followed by a tag starts another call with no target, added as a
		            // retarget of this one; with no tag the call is marked dangling and one EOL is
		            // restored if line breaks were skipped.
		            eols=skipEOL();
			        Token tt3=lexer.tag();
			        if (tt3!=null)
			        {
			    		lexer.putBack(tt3);
			    		InvokeExpression retarg = targetRHSExp(null);
			    		ivk.addRetarget(retarg);
			        }
			        else
			        {
			        	ivk.setDangles(true);
			        	if (eols)
			        		putBackEOL();
			        }
			        return ivk;
			    }
				// '=>' attaches the next expression as the call's given block; a missing
				// expression is reported and the call is returned without one.
				if (tt.getType()==ASSOCIATE)
				{
					skipEOL();
		        	Expression gb = expression();
		    		if (gb==null)
			    		{ reportError("Invalid givenBlock.", tt);  }
		    		else
		    		{
		    			ivk.setBlock(gb);
		    		}
					return ivk;
				}
			    lexer.putBack(tt);
			    	if (eols)
			    		putBackEOL();
			}
			return ivk;
	 	}    
    public Expression targetExp() throws IOException
    {
   		// A leading '.' calls a method on self and '..' on the inherited object; '..' must be
   		// followed by a tag, which is pushed back for targetRHSExp, and a missing call is
   		// reported.
   		Token tt1=lexer.nextToken();
   		if (tt1.getType()==DOT||tt1.getType()==DOTDOT)
   		{
   			Expression sl =  null;
   			if (tt1.getType()==DOT)
   			{
   	   			sl = new SelfLiteral(tt1.getStart(),tt1.getEnd());
   			} else
   			{
   	   			sl = new InheritedLiteral(tt1.getStart(),tt1.getEnd());
   	   			Token nt = lexer.tag();
   	   			if (nt==null)
   	   			{
   		    		reportError("Invalid method name.", tt1);
   		    		return null;
   	   			}
   	   			lexer.putBack(nt);
   			}
   			Expression ee = targetRHSExp(sl);
   			if (ee==null)
   				reportError("Invalid method call.", tt1);
   			return ee;
   		}
   		lexer.putBack(tt1);
    	// Otherwise the base is a literal or a plain call, each with optional arguments,
    	// optionally followed by '->' and a right side or, for a call, '=>' and a given block.
    	Expression e=literalParensExp();	
    	if (e==null)
    		e=invokeParensExp(true);
    	if (e!=null)
    	{
		    boolean eols=skipEOL();
	    	Token tt=lexer.nextToken();
		    if (tt.getType()==TARGET)
			{ 
		    	skipEOL();
		    	// A failed right side is reported and null is returned, so the base expression is
		    	// lost to the caller.
		    	Expression rhs=targetRHSExp(e);
		        if (rhs==null)
		    		{ reportError("Invalid target right-hand.", tt);  };
		        return rhs;
			}
		    else if (e instanceof InvokeExpression&&tt.getType()==ASSOCIATE)
			{
				skipEOL();
	        	Expression gb = expression();
	    		if (gb==null)
	    			{ reportError("Invalid givenBlock.", tt);  }
	    		else
	    		{
	    			((InvokeExpression)e).setBlock(gb);
	    		}
				return e;
			}
		    lexer.putBack(tt);
		    	if (eols)
		    		putBackEOL();
			   return e;
			}
    	return e;
 }
    
	public CodeBlock blockExp() throws IOException
    {
    	// Opens on '{' or the auto-block opener; the auto variant sets auto-collect and must close
    	// with the auto-block closer, while '{' needs '}'.
    	Token tt=lexer.nextToken();
    	int typ=tt.getType();
    	if (typ==OPEN_BLOCK||typ==OPEN_AUTOBLOCK)
    	{
	    	CodeBlock cb = new CodeBlock();
	    	cb.setStart(tt.getStart());
    		int closer = CLOSE_BLOCK;
	    	if (typ==OPEN_AUTOBLOCK)
	    	{
				cb.setAutoCollect(true);
				closer = CLOSE_AUTOBLOCK;
	    	}
		    try
		    {
			    // The block is pushed before its statements are parsed so '/tag' closers inside it
			    // search its own statements; finally pops it on every exit.
			    blockStack.push(cb);
		        skipEOL();
	        	tt=lexer.nextToken();
	        	// An empty block closes at once; otherwise statements are read, SemiColon
	        	// placeholders dropped, and after skipping line breaks the closer is tested after
	        	// each statement.
	        	if (tt.getType()==closer)
	        		;
	        	else
	        	{
		        	lexer.putBack(tt);
		        	Statement s = statement();
		        	while (s!=null)
		        	{
		        		if (!(s instanceof SemiColon))
		        			cb.addStatement(s);
		        		skipEOL();
		        		tt = lexer.nextToken();
		        		if (tt.getType()==closer)
		        			break;
		        		lexer.putBack(tt);
		        		s = statement();
		        	}
	        	}
	        	// Ending at EOF or any token other than the closer is reported; either way the
	        	// block ends at the last token read.
	        	if (tt.getType()!=closer)
	        		reportError("Unexpected element.", tt);
			    cb.setEnd(tt.getEnd());
		    }
		    finally
		    {
					blockStack.pop();
		    }
		    return cb;
    	}
    	lexer.putBack(tt);
    	return null;
    }

	// (: ... ) static array literal
	public InvokeExpression staticarrayLiteralExp() throws IOException
    {
    	// '(:' starts a static array literal whose elements are parsed like call arguments, giving
    	// a call named staticarray with no target; '(' without ':' pushes both tokens back.
    	Token tt=lexer.nextToken();
    	if (tt.getType()==OPEN_PAREN)
    	{
    		Token saTst = lexer.nextToken();
    		if (saTst.getType()==COLON)
    		{
    			CallArgumentsList params = new CallArgumentsList();
    			params.setStart(tt.getOffset());
    			params = invokeParens2(params);
    			InvokeExpression ivk = new InvokeExpression(null,"staticarray",new CallArgumentsList());
    			ivk.setArguments(params.getChilds());
    			ivk.setEnd(params.sourceEnd());
    			return ivk;
    		}
			lexer.putBack(saTst);
    	}
		lexer.putBack(tt);
    	return null;
    }
	    
	 public Expression parenExp() throws IOException
    {
		 // The static array form is tried first because both forms begin with '('. Otherwise the
		 // content is one statement, so '(x = 1)' may hold an assignment; a missing ')' is
		 // reported and that token restored, and the ParenExpression's range covers only the '('.
		 Expression saLit = staticarrayLiteralExp();
		 if (saLit!=null)
			 return saLit;
		 	Token tt=lexer.nextToken();
	    	if (tt.getType()==OPEN_PAREN)
	    	{
        	Statement e=statement();
				Token tt2 = lexer.nextToken();
					if (tt2.getType()!=CLOSE_PAREN)
					{
			    			reportError("Invalid parenthesised expression.",tt);
			    			lexer.putBack(tt2);
					}
				return new ParenExpression(tt.getStart(),tt.getEnd(),e);
		    };
		    lexer.putBack(tt);
		    return null;
        
    }
	 
	    // Parses the arguments up to and including the closing parenthesis.
	    protected CallArgumentsList invokeParens2(CallArgumentsList params) throws IOException
	    {
	    	// Reads comma-separated arguments until ')' or EOF and consumes the ')'. An argument
	    	// followed by '=' and a value becomes a PairExpression, as in 'f(-name = 5)'. A
	    	// missing argument is reported and ends the list, whose end is the last token read.
	    	Token tt=null;
		    for (tt=lexer.nextToken();neof(tt)&&tt.getType()!=CLOSE_PAREN;tt=lexer.nextToken())
			{
				lexer.putBack(tt);
	            Expression prm=expression();
	            if (prm==null)
	            {
	            	reportError("Invalid parameter.", tt);
	            	break;
	            }
	            tt=lexer.nextToken();
	            if (tt.getType()==ASSIGN)
	            {
	                Expression prm2=expression();
	                if (prm2!=null)
	                {
	                	prm = new PairExpression(prm, prm2);
	                	tt=lexer.nextToken();
	                }
	            }
	            params.addNode(prm);
	    		if (tt.getType()!=COMMA)
	    			break;
			}
			if (tt.getType()!=CLOSE_PAREN)
				reportError("Invalid parameter list.", tt);
			params.setEnd(tt.getEnd());
			return params;
	    }
		    
		    // Builds the arguments for an invoke call; a non-invoke expression is wrapped in an "invoke" call.
  	protected Expression invokeParensExp(Expression e) throws IOException
  	{
			// A '(' after e adds call arguments; a non-call e such as a literal is wrapped in a
			// call named invoke with e as target. The '(:' form sets the static-array flag and is
			// reported unless exactly one argument is given.
			Token tt=lexer.nextToken();
	    	if (tt.getType()==OPEN_PAREN)
	    	{
	    		boolean isSA = false;
	    		Token saTst = lexer.nextToken();
	    		if (saTst.getType()==COLON)
	    			isSA = true;
	    		else
	    			lexer.putBack(saTst);
				CallArgumentsList params = new CallArgumentsList();
				params.setStart(tt.getOffset());
				params = invokeParens2(params);
				if (!(e instanceof InvokeExpression))
					e = new InvokeExpression(e.sourceStart(),e.sourceEnd(),e,"invoke",null);
    			InvokeExpression ivk = (InvokeExpression)e;
    			if (isSA)
    			{
	        		if (params.getChilds().size() != 1)
	        			reportError("Only one parameter is permitted.", tt);
    				ivk.setSAParam(true);
    			}
				ivk.setArguments(params.getChilds());
    			ivk.setEnd(params.sourceEnd());
	    		return e;
	    	}
	    	lexer.putBack(tt);
	    	return e;		    
	    }
	    public Expression literalParensExp() throws IOException
	    {
		    	// A literal followed by an argument list becomes an invoke call on that literal.
		    	Expression e=literalExp();	
	    		if (e!=null)
	    			e=invokeParensExp(e);	
			    return e; 
	    }
	    public Expression invokeParensExp(boolean reservedOK) throws IOException
	    {
    		Expression e=invokeExp(reservedOK);	
		    if (e!=null)
	    		e=invokeParensExp(e);	
	    	return e; 
	    }
	    
   public Expression invokeExp(boolean reservedOK) throws IOException
    {
    	    Token name=null;
    	    // Allows keywords to be ID's.
    	    if (reservedOK)
    	    	name=lexer.tag();
    	    else
    	    	name = lexer.nextToken();
		    // Only a TAG token forms a call, starting with no target and no arguments; any other
		    // token is pushed back.
		    if (name!=null&&name.getType()==TAG)
				return new InvokeExpression(name.getStart(),name.getEnd(),null,name.getValue(),null);
		    if (name!=null) lexer.putBack(name);
		    return null;	
	    }
	    
	    public Expression literalExp() throws IOException
	    {
		    	Object o=null;
		    	
		    	// Alternatives are tried in this order and the first non-null result wins; each
		    	// restores its token on a miss, so every one starts from the same position.
		    	// decimal precedes integer, and parenExp, tried last, also covers static arrays.
		    	if ((o=decimal())==null)
		    	if ((o=integer())==null)
		    	if ((o=keyword())==null)
		    	if ((o=string())==null)
		    	if ((o=nullLiteral())==null)
		    	if ((o=voidLiteral())==null)
		    	if ((o=trueLiteral())==null)
		    	if ((o=falseLiteral())==null)
		    	if ((o=selfLiteral())==null)
		    	if ((o=paramsLiteral())==null)
		    	if ((o=inheritedLiteral())==null)
		    	if ((o=queryExp())==null)
		    	if ((o=literalTag())==null)
		    	if ((o=localVarExp())==null)
		    	if ((o=threadVarExp())==null)
		    	if ((o=blockExp())==null)
		    	o=parenExp();    	
		    return (Expression)o;
	    }
	    
	    // #name, or #1 which becomes params->get(1)
	    public Expression localVarExp() throws IOException
	    { 
			    	// A tag after '#' gives a local variable reference spanning both tokens. '#1'
			    	// builds params->get(1) with a base-10 argument whose range is the '#' token.
			    	// Anything else is reported and replaced by a VoidLiteral so the caller still
			    	// gets an expression.
			    	Token tt=lexer.nextToken();
			    	if (tt.getType() == LOCAL_VAR)
			    	{
			    		Token tt2=lexer.tag();
			    		if (tt2 != null)
				            return new LassoVariableReference(tt.getStart(),tt2.getEnd(),tt2.getValue(),VariableKind.LOCAL);
				        tt2 = lexer.nextToken();
			    		if (tt2.getType()==INTEGER)
			    		{
				    		ParamsLiteral params = new ParamsLiteral(tt.getStart(),tt.getEnd());
				    		InvokeExpression get = new InvokeExpression(params,"get",new CallArgumentsList());
				    		BigNumericLiteral arg = new BigNumericLiteral(tt.getStart(),tt.getEnd(),tt2.getValue(),10);
				    		get.getArgs().addNode(arg);
				    		return get;
			    		}
			    		lexer.putBack(tt2);
			    			reportError("Invalid local variable name.",tt);
			    			return new VoidLiteral();
			    	}
			    	lexer.putBack(tt);
			    	// Without '#', a 'local(...)' declaration is tried.
			    	return localVarExp2();
	 }
	
	    public Expression threadVarExp() throws IOException
	    { 
			    	// '$name' gives a global-kind variable reference; '$' without a tag is
			    	// reported and yields a VoidLiteral.
			    	Token tt=lexer.nextToken();
			    	if (tt.getType() == THREAD_VAR)
			    	{
			    		Token tt2=lexer.tag();
			    		if (tt2 != null)
				            return new LassoVariableReference(tt.getStart(),tt2.getEnd(),tt2.getValue(),VariableKind.GLOBAL);
			    		reportError("Invalid thread variable name.",tt);
			            return new VoidLiteral();
					}
		    	// 'var(' starts expressions, each optionally '= value', separated by commas up to
		    	// ')' or EOF; null expressions are skipped, and a missing ')' is reported but the
		    	// block is still returned.
		    	if (tt.getType() == VAR)
		    	{
				    Token tt2=lexer.nextToken();
				    if (tt2.getType()==OPEN_PAREN)
				    {
				    	ThreadVariableBlock lvb = new ThreadVariableBlock(tt.getStart(),tt.getEnd());
			    		Token tt3=lexer.nextToken();
			    		while (neof(tt3)&&tt3.getType()!=CLOSE_PAREN)
			    		{
			    			lexer.putBack(tt3);
			    			Expression lhs=expression();
			    			Expression rhs=null;
				    		tt3=lexer.nextToken();
				    		if (tt3.getType()==ASSIGN)
				    		{
				        		rhs=expression();
				    			tt3=lexer.nextToken();
				    		}
				    		if (lhs!=null)
				    			lvb.addVar(lhs,null,rhs);
				    		if (tt3.getType()!=COMMA)
				    			break;
			    		}
						if (tt3.getType()!= CLOSE_PAREN)
							{ reportError("Invalid thread variable.", tt3);  };
				   		return lvb;
				    }
				    lexer.putBack(tt2);
		    	}
		    	lexer.putBack(tt);
		    	return null;
	    }

	    public TagLiteral literalTag() throws IOException
	    {
    	    Token tt=lexer.nextToken();
    	    // '::name' is a tag literal ranging from '::' to the end of the name, and the name may
    	    // be an operator.
    	    if (tt.getType() == COLONCOLON)
    	    {
    	    	Token tt2=lexer.tagOrOp();
    	    	if (tt2!=null)
    	           return new TagLiteral(tt.getStart(),tt2.getEnd(),tt2.getValue());
    	    	else
    	    	{
    	    		reportError("Invalid tag literal.", tt);
    	    		return null;
    	    	}
    	    }
	    lexer.putBack(tt);
	    return null;
	}
	    
		    public FloatNumericLiteral decimal() throws IOException
		    {
	    	    Token tt=lexer.nextToken();
	    	    if (tt.getType()==DECIMAL)
	    		    return new FloatNumericLiteral(tt.getStart(),tt.getEnd(),tt.getValue());
	    	    lexer.putBack(tt);
	    	    return null;
	        }
	        
			    public BigNumericLiteral integer() throws IOException
			    {
	        	    Token tt=lexer.nextToken();
	        	    if (tt.getType()==INTEGER)
			    	{
	        	    	// A '0x' or '0X' prefix switches to radix 16 and is stripped, so '0x1F'
	        	    	// becomes "1F" in radix 16; at least one character must follow the prefix,
	        	    	// so '0x' alone stays radix 10.
	        	    	String str = tt.getValue();
	        	    	int radix=10;
	        	    	if (str.length()>2&&str.charAt(0)=='0'&&(str.charAt(1)=='x'||str.charAt(1)=='X'))
	        	    	{
	        	    		radix=16;
	        	    		str=str.substring(2);
	        	    	}
	        	    		
	        	    	return new BigNumericLiteral(tt.getStart(),tt.getEnd(),str,radix);
			    	}
	        	    lexer.putBack(tt);
	        	    return null;
			    }
				    public KeywordLiteral keyword() throws IOException
				    {
		        	    Token tt=lexer.nextToken();
		        	    // KEYWORD tokens become literals carrying the token's text and range.
		        	    if (tt.getType()==KEYWORD)
		    		    	return new KeywordLiteral(tt.getStart(),tt.getEnd(),tt.getValue());
		        	    lexer.putBack(tt);
		        	    return null;
	        	}
	        	
						    public StringLiteral string() throws IOException
						    {
			        	    Token tt=lexer.nextToken();
			        	    // Plain and ticked strings both give a StringLiteral with the token's
			        	    // value.
			        	    if (tt.getType()==STRING||tt.getType()==TICKED_STRING)
			    		    	return new StringLiteral(tt.getStart(),tt.getEnd(),tt.getValue());
			        	    lexer.putBack(tt);
			        	    return null;
		    	}
	    	        
	        public NullLiteral nullLiteral() throws IOException
	        {
        	    Token tt=lexer.nextToken();
        	    if (tt.getType()==NULL)
    		    	return new NullLiteral(tt.getStart(),tt.getEnd());
        	    lexer.putBack(tt);
			    return null;
    	}
        public VoidLiteral voidLiteral() throws IOException
        {
      	    Token tt=lexer.nextToken();
      	    if (tt.getType()==VOID)
  		    	return new VoidLiteral(tt.getStart(),tt.getEnd());
      	    lexer.putBack(tt);
      	    return null;
      	}
	        
	  public BooleanLiteral trueLiteral() throws IOException
	  {
  	    Token tt=lexer.nextToken();
  	    if (tt.getType()==TRUE)
    	    return new BooleanLiteral(tt.getStart(),tt.getEnd(),true);
  	    lexer.putBack(tt);
  	    return null;
	  }
        
	        public BooleanLiteral falseLiteral() throws IOException
      		{
        	    Token tt=lexer.nextToken();
        	    if (tt.getType()==FALSE)
		    		return new BooleanLiteral(tt.getStart(),tt.getEnd(),false);
    	        lexer.putBack(tt);
        	    return null;
	  		}
	        
	    public ParamsLiteral paramsLiteral() throws IOException
	    {
        	Token tt=lexer.nextToken();
        	if (tt.getType()==PARAMS)
	    		return new ParamsLiteral(tt.getStart(),tt.getEnd());
    	    lexer.putBack(tt);
        	return null;
	  }
	        
    public SelfLiteral selfLiteral() throws IOException
    {
    	Token tt=lexer.nextToken();
    	if (tt.getType()==SELF)
    		return new SelfLiteral(tt.getStart(),tt.getEnd());
	    lexer.putBack(tt);
	    return null;
    }
    public InheritedLiteral inheritedLiteral() throws IOException
    {
    	Token tt=lexer.nextToken();
    	if (tt.getType()==INHERITED)
    		return new InheritedLiteral(tt.getStart(),tt.getEnd());
	    lexer.putBack(tt);
	    return null;
    }
    	        // with tag in ... query body
    	        public QueryExpression queryExp() throws IOException
    	        {
    	    		// 'with' starts a query only when a tag follows; both tokens are pushed back
    	    		// so withClause reads the whole 'with name in expr' clause. A withClause
    	    		// failure is reported, but the body is still parsed into the returned
    	    		// expression.
    	    		Token tt=lexer.nextToken();
    	    		if (tt.getType()==WITH)
    	    		{
    	    	    	Token tt2=lexer.tag();
    	    	    	if (tt2 != null)
    	    	    	{
    	    	    		lexer.putBack(tt2);
    	    	    		lexer.putBack(tt);
    	    		    		QueryExpression qe = new QueryExpression();
    	    		    		WithClause wc = withClause();
    	    		    		if (wc==null)
    	    		    		{
    	    		    			reportError("Invalid query expression.",tt);
    	    		    		} else
    	    		    			qe.addClause(wc);
    	    			    	queryExpressionBody(qe);
    	    			    	return qe;
    	    			}
    	    	    	lexer.putBack(tt2);
    	    		}
    	    		lexer.putBack(tt);
    	    	return null;
    	    	}
    			   public void queryExpressionBody(QueryExpression qe) throws IOException
    		    	   {
    		    			// Body clauses (with, order by, where, let, join) are collected in
    		    			// source order with line breaks skipped between them, then finalClause
    		    			// reads the closing clauses.
    		    			QueryExpression.QueryClause e = queryExpressionBodyElement();
    		    			while (e != null)
    		    			{
    		    				qe.addClause(e);
								skipEOL();
    		    				e = queryExpressionBodyElement();
    		    			}
    		    			finalClause(qe);
    		    	   }
    			   public QueryExpression.QueryClause queryExpressionBodyElement() throws IOException
    		    	   {
    		    		   // Each clause parser restores its token on a miss, so they can be tried
    		    		   // in turn; null means no body clause starts here.
    		    		   QueryExpression.QueryClause e = withClause();
          			       if (e==null)
    		    			   e = orderByClause();
          			       if (e==null)
    		    			   e = whereClause();
          			       if (e==null)
    		    			   e = letClause();
          			       if (e==null)
    		    			   e = joinClause();
    		    		   return e;
    		    	   }
    		    	   
    			   public OrderByClause orderByClause() throws IOException
    		    	   {
    					   	// 'order by' takes comma-separated expressions, each optionally
    					   	// followed by descending. Example: 'order by #a, #b descending' adds
    					   	// (#a, false) and (#b, true); the token after the list is pushed back.
    					   	Token tt=lexer.nextToken();
    					   	if (tt.getType()==ORDER)
    					   	{
    					   		skipEOL();
    				    		Token tt2=lexer.nextToken();
    				    		if (tt2.getType()==BY)
    				    		{
    				    		   	skipEOL();
    				    		   	Expression exp = expression();
    				    		   	if (exp==null)
    					    		   	{ reportError("Invalid 'order by' clause.", tt); return null;  };
    					    		   	skipEOL();
					                    Token tt3=lexer.nextToken();
    					    		    boolean desc=false;
    							      	if (tt3.getType()==DESCENDING)
    							      	{
					                    	desc=true;
				    					   	skipEOL();
    							      	  	tt3=lexer.nextToken();
    							      	}
					                    OrderByClause obc = new OrderByClause(tt.getStart(),tt.getEnd()); 
      				    			   	obc.addBy(exp, desc);
    							      	while (neof(tt3)&&tt3.getType()==COMMA)
    							      	{
    							      		skipEOL();
    								   		exp = expression();
    								   		if (exp==null)
    									   		{ reportError("Invalid 'order by' clause.", tt); return null;  };
    									   	skipEOL();
									   		tt3=lexer.nextToken();
			    							desc=false;
			    							if (tt3.getType()==DESCENDING)
			    							{
			    								desc=true;
						    					skipEOL();
						    					tt3=lexer.nextToken();
			    							};
			    							obc.addBy(exp,desc);
    								   }
    					    		   lexer.putBack(tt3);
    					    		   return obc;
    				    		   }
					    		   // 'order' not followed by 'by' is reported and yields null.
					    		   reportError("Invalid 'order by' clause.", tt); return null;  
					    	   }
					       	   lexer.putBack(tt);
					       	   return null;
    		    	   }
    		    	   
    		    			public WhereClause whereClause() throws IOException
    		    		    {
								// 'where' takes one expression; a missing one is reported.
								Token tt=lexer.nextToken();
								if (tt.getType()==WHERE)
								{
									skipEOL();
									Expression exp = expression();
									if (exp==null)
							    			{ reportError("Invalid 'where' clause.", tt); return null;  };
									return new WhereClause(tt.getStart(),tt.getEnd(),exp);
								}
							   	lexer.putBack(tt);
							   	return null;
								
    		    		    }
    		    			
    		    					public LetClause letClause() throws IOException
    		    				    {
										// 'let name = expr' needs all three parts, with line
										// breaks allowed between them, and the clause carries no
										// type constraint.
										Token tt=lexer.nextToken();
								    	if (tt.getType()==LET)
								    	{
						                   skipEOL();
					                	   Token name = lexer.tag();
					                	   if (name == null)
					                		   {reportError("Invalid 'let' clause.", tt);return null; }
					                       skipEOL();
					                       Token assig=lexer.nextToken();
					                	   if (assig.getType()!=ASSIGN)
					                		   {reportError("Invalid 'let' clause.", tt);return null; }
 						                   skipEOL();
 						                   Expression exp = expression();
 						                   if (exp==null)
 						                	   {reportError("Invalid 'let' clause.", tt);return null; }
					                	   return new LetClause(tt.getStart(),tt.getEnd(),
					                			   new TagLiteral(name.getStart(),name.getEnd(),name.getValue()),
					                			   null,
					                			   exp);
								      	 }
								      	 lexer.putBack(tt);
								      	 return null;
								                
    		    			      }

    		    			// join tag in expression on expression equals expression [into tag]
    		    			public JoinClause joinClause() throws IOException
    		    			{
        				    		// The join keywords must appear in order; the first mismatch
        				    		// is reported against 'join' and returns null. The key
        				    		// comparison uses the EQUALS token type, distinct from EQUAL
        				    		// used by equalityExp.
        				    		Token tt=lexer.nextToken();
        					   		if (tt.getType()==JOIN)
        					   		{
        					   			skipEOL();
        					   			Token name = lexer.nextToken();
        					   			if (name.getType()==TAG)
        					   			{
        					   				skipEOL();
        					   				Token in = lexer.nextToken();
        					   				if (in.getType() != IN)
        					   				{
        					   	    			reportError("Invalid 'join' clause.", tt);
        					   	    			return null;
        					   				}
        					   				skipEOL();
        					   				Expression exp = expression();
        					   				if (exp == null)
        					   				{
        					   					reportError("Invalid 'join' clause.", tt);
        					   					return null;
        					   				}
        					   				skipEOL();
        					   				Token on = lexer.nextToken();
        					   				if (on.getType() != ON)
        					   				{
        					   	    			reportError("Invalid 'join' clause.", tt);
        					   	    			return null;
        					   				}
    					   					skipEOL();
    					   					Expression exp2 = expression();
    					   					if (exp2 == null)
    					   					{
    					   						reportError("Invalid 'join' clause.", tt);
    					   						return null;
    					   					}
        					   				skipEOL();
        					   				Token equals = lexer.nextToken();
        					   				if (equals.getType() != EQUALS)
        					   				{
        					   	    			reportError("Invalid 'join' clause.", tt);
        					   	    			return null;
        					   				}
        					   				Expression exp3 = expression();
        					   				if (exp3 == null)
        					   				{
        					   	    			reportError("Invalid 'join' clause.", tt);
        					   	    			return null;
        					   				};
        					   				// The optional 'into tag' names the joined result;
        					   				// when absent the token is restored along with one EOL
        					   				// if line breaks were skipped.
        					   				boolean eols=skipEOL();
   		    					    		Token into=lexer.nextToken();
   		    					    		TagLiteral intoName = null;
		    					    		if (into.getType()==INTO)
		    					    		{
		    					    			skipEOL();
		    					    			Token intoTag = lexer.nextToken();
		    					    			if (intoTag.getType() != TAG)
		    					    			{
		    	        					   	    	reportError("Invalid 'join' clause.", tt);
		    	        					   	    	return null;
		    					    			}
		    					    			intoName=new TagLiteral(intoTag.getStart(), intoTag.getEnd(), intoTag.getValue());
		    					    		} else
		    					    		{
		    					            	lexer.putBack(into);
		    					            	if (eols)
		    					            		putBackEOL();
		    					    		}
        							    	return new JoinClause(tt.getStart(),tt.getEnd(),
   					   							new TagLiteral(name.getStart(),name.getEnd(),name.getValue()),
   					   							exp,
   					   							exp2,
   					   							exp3,
   					   							intoName
	        								);
        					   			}
        					   	    	reportError("Invalid 'join' clause.", tt);
        					   	    	return null;
        					   		}
        					   	lexer.putBack(tt);
        					   	return null;
    		    			}
    		    					public WithClause withClause() throws IOException
    		    				    {
											// 'with name in expr' may repeat after commas, each
											// pair added to the same WithClause; any missing part
											// is reported and returns null.
											Token tt=lexer.nextToken();
									    	if (tt.getType()==WITH)
									    	{
							                   skipEOL();
						                	   Token name = lexer.tag();
						                	   if (name == null)
						                		   {reportError("Invalid 'with' clause.", tt);return null; }
						                       skipEOL();
						                       Token in=lexer.nextToken();
						                	   if (in.getType()!=IN)
						                		   {reportError("Invalid 'with' clause.", tt);return null; }
	 						                   skipEOL();
	 						                   Expression exp = expression();
	 						                   if (exp==null)
	 						                	   {reportError("Invalid 'with' clause.", tt);return null; }
	 						                   WithClause wc = new WithClause(tt.getStart(),tt.getEnd());
	 						                   wc.addIn((new TagLiteral(name.getStart(),name.getEnd(),name.getValue())),null,exp);
	 						                   skipEOL();
	 						                   Token comma=lexer.nextToken();
	 						                   while (comma.getType()==COMMA)
	 						                   {
	 						                	   skipEOL();
	 						 						name = lexer.tag();
		 						                	   if (name == null)
										                		   {reportError("Invalid 'with' clause.", tt);return null; }
		 						                	   skipEOL();
		 						 						in=lexer.nextToken();
		 						                	   if (in.getType()!=IN)
		 						                   		   {reportError("Invalid 'with' clause.", tt);return null; }
		 						 			                   skipEOL();
		 						 			                   exp = expression();
		 						 			                   if (exp==null)
		 						 			                	   {reportError("Invalid 'with' clause.", tt);return null; }
		 						 			                   wc.addIn((new TagLiteral(name.getStart(),name.getEnd(),name.getValue())),null,exp);
		 							                   skipEOL();
	 						                	   comma=lexer.nextToken();
		 						                   }
		 						                  lexer.putBack(comma);
		 						                  return wc;
									      	 }
									      	 lexer.putBack(tt);
									      	 return null;
									                
				    		      }
    								public SkipClause skipClause() throws IOException
    								{
    					        	    // 'skip' takes one expression; a missing one is reported
    					        	    // and yields null.
    					        	    Token tt=lexer.nextToken();
    					        	    if (tt.getType()==SKIP)
    					        	    {
    					        	    	skipEOL();
    					        	    	Expression exp=expression();
        		    		    		if (exp==null)
        		    		    		{
        		    		    			reportError("Invalid 'skip' clause.", tt);
        		    		    			return null;
        		    		    		}
        		    		    		return new SkipClause(tt.getStart(),tt.getEnd(),exp);
	   		    	        		}
    					        	    lexer.putBack(tt);
    					        	    return null;
    				    	}
		    	        
    			        public TakeClause takeClause() throws IOException
    					{
    	        	   // 'take' takes one expression, with the same handling as skip.
    	        	   Token tt=lexer.nextToken();
    	        	   if (tt.getType()==TAKE)
    	        	   {
    	        		   skipEOL();
    	        		   Expression exp=expression();
	    		    		if (exp==null)
	    		    		{
	    		    			reportError("Invalid 'take' clause.", tt);
	    		    			return null;
	    		    		}
	    		    		return new TakeClause(tt.getStart(),tt.getEnd(),exp);
    	        	   }
    	        	   lexer.putBack(tt);
    	        	   return null;
    				}

    					public SelectClause selectClause() throws IOException
    					{
    	        	   // 'select' takes one expression, with the same handling as skip.
    	        	   Token tt=lexer.nextToken();
    	        	   if (tt.getType()==SELECT)
    	        	   {
    	        		   skipEOL();
    	        		   Expression exp=expression();
	    		    		if (exp==null)
	    		    		{
	    		    			reportError("Invalid 'select' clause.", tt);
	    		    			return null;
	    		    		}
	    		    		return new SelectClause(tt.getStart(),tt.getEnd(),exp);
    	        	   }
    	        	   lexer.putBack(tt);
    	        	   return null;
    				}

    			        /**
    			         * 'group e by key' needs both expressions and the 'by' between them.
    			         */
    			        public GroupClause groupClause() throws IOException
    					{
    	        	   Token tt=lexer.nextToken();
    	        	   if (tt.getType()==GROUP)
    	        	   {
    	        		   skipEOL();
    	        		   Expression exp=expression();
	    		    		if (exp==null)
	    		    		{
	    		    			reportError("Invalid 'group' clause.", tt);
	    		    			return null;
	    		    		}
    	        		   skipEOL();
    		    		   Token by=lexer.nextToken();
    	        	   		if (by.getType()!=BY)
    	        	   		{
    	        	   			reportError("Invalid 'group' clause.", tt);
    	        	   			return null;
    	        	   		}
    	        	   			skipEOL();
  		    		    		Expression exp2=expression();
    		    		    	if (exp2==null)
    		    		    	{
    		    		    		reportError("Invalid 'group' clause.", tt);
    		    		    		return null;
    		    		    	}
						    	return new GroupClause(tt.getStart(),tt.getEnd(),exp,exp2);
	    		    	}
    	        		lexer.putBack(tt);
    	        	   return null;
    				}
    	        			
    				public DoClause doClause() throws IOException
    					{
    	        	   // An optional '=>' after 'do' is skipped, so 'do expr' and 'do => {...}'
    	        	   // both give a DoClause.
    	        	   Token tt=lexer.nextToken();
    	        	   if (tt.getType()==DO)
    	        	   {
    	        		   skipEOL();
      		    		   Token assoc=lexer.nextToken();
      		    		   if (assoc.getType()!=ASSOCIATE)
      		    			   lexer.putBack(assoc);
      		    		   else
				    	        	   skipEOL();
      		    		   Expression exp=expression();
	    		    		if (exp==null)
	    		    		{
	    		    			reportError("Invalid 'do' clause.", tt);
	    		    			return null;
	    		    		}
				    	return new DoClause(tt.getStart(),tt.getEnd(),exp);
    	        	   }
    	        	   lexer.putBack(tt);
    	        	   return null;
    				}
    				public SumClause sumClause() throws IOException
    				{
    		    		         			   				// sum, average, min and max each take one expression
    		    		         			   				// after the keyword and report when it is missing.
    		    		         			   				Token tt=lexer.nextToken();
    				   if (tt.getType()==SUM)
    				   {
        	        		   skipEOL();
         		    		Expression exp=expression();
	    		    		if (exp==null)
	    		    		{
	    		    			reportError("Invalid 'sum' clause.", tt);
	    		    			return null;
	    		    		}
				    	return new SumClause(tt.getStart(),tt.getEnd(),exp);
				   }
				   lexer.putBack(tt);
				   return null;
				}
    		    		        public AverageClause averageClause() throws IOException
    				{
    	        	   Token tt=lexer.nextToken();
    		    	   if (tt.getType()==AVERAGE)
    		    	   {
    	        		   skipEOL();
    	        		   Expression exp=expression();
	    		    		if (exp==null)
	    		    		{
	    		    			reportError("Invalid 'average' clause.", tt);
	    		    			return null;
	    		    		}
    				return new AverageClause(tt.getStart(),tt.getEnd(),exp);
    		    	   }
    		    	   lexer.putBack(tt);
    		    	   return null;
    				}
    		    	        
    		    		        public MinClause minClause() throws IOException
    				{
    	        	   Token tt=lexer.nextToken();
    	        	   if (tt.getType()==MIN)
    	        	   {
    	        		   skipEOL();
    	        		   Expression exp=expression();
	    		    		if (exp==null)
	    		    		{
	    		    			reportError("Invalid 'min' clause.", tt);
	    		    			return null;
	    		    		}
    				return new MinClause(tt.getStart(),tt.getEnd(),exp);
    	        	   }
    	        	   lexer.putBack(tt);
    	        	   return null;
    				}
    		    	        public MaxClause maxClause() throws IOException
    				{
    	        	   Token tt=lexer.nextToken();
    	        	   if (tt.getType()==MAX)
    	        	   {
    	        		   skipEOL();
    	        		   Expression exp=expression();
	    		    		if (exp==null)
	    		    		{
	    		    			reportError("Invalid 'max' clause.", tt);
	    		    			return null;
	    		    		}
    				return new MaxClause(tt.getStart(),tt.getEnd(),exp);
    				     	        	   }
    				     	        	   lexer.putBack(tt);
    				     	        	   return null;
    				     				}
    		    			     
    	        			// skip/take clauses, then select/group (optionally followed by into and another body) or a do/sum/average/min/max clause
    	        			public void finalClause(QueryExpression qe) throws IOException
    					{
    	        				// The first token is peeked so there is a position to report when
    	        				// no closing clause follows.
    	        				Token savePos = lexer.nextToken();
    	        				lexer.putBack(savePos);
    		        			// Any number of skip and take clauses, in any order, come first.
    		        			QueryExpression.QueryClause clause=skipClause();
    				    if (clause==null)
    	        					clause=takeClause();
    				    while (clause!=null)
    					{
    						qe.addClause(clause);
    					    skipEOL();
    		        				clause=skipClause();
    						if (clause==null)
    		        					clause=takeClause();
    						}
    				    // Next, select or group, optionally followed by 'into name' and another
    				    // body parsed recursively into the same query; without select or group,
    				    // one of do, sum, average, min or max must close it.
    				    clause=selectClause();
    				    if (clause==null)
    							clause=groupClause();
    	       			    if (clause!=null)
    	       				{
    	       				    	qe.addClause(clause);
    	       					skipEOL();
    	       				    Token into=lexer.nextToken();
    	       				if (into.getType()==INTO)
    	       					{
    	       						skipEOL();
    	       						Token intoName=lexer.nextToken();
    						    	// 'into' must name a tag; otherwise it is reported and the
    						    	// query ends there.
    						    	if (intoName.getType() != TAG)
    							    	{reportError("Invalid 'into' clause.", into);return; }
    	       				    	qe.addClause((new IntoClause(into.getStart(),into.getEnd(),(new TagLiteral(intoName.getStart(),intoName.getEnd(),intoName.getValue())))));
    	       				    	queryExpressionBody(qe);
    	       					}
    	       				else
        	    	        	lexer.putBack(into);
    	       				} else
    	       				{
     	       			    // The do and aggregate clauses are tried in turn; if none matches, the
     	       			    // query is reported against the peeked token.
     	       			    clause=doClause();
    	       			    if (clause==null)  clause=sumClause();
    	       			    if (clause==null)  clause=averageClause();
    	       			    if (clause==null)  clause=minClause();
    	       			    if (clause==null)  clause=maxClause();
    	       			    if (clause==null) 
    	       					{ reportError("Invalid query expression.", savePos);
    						}
    	       			    else
    	       			    	qe.addClause(clause);
    	       		}
    	       }
}
