/*
 * Splits a SQL string into tokens by feeding its characters, one per call, to a single state
 * object at a time. handle picks a state from the current character, passes later characters to it
 * until it returns a token, then clears it; fixed single characters map straight to shared tokens
 * and other whitespace is dropped. The iterator keeps one token of look-ahead, turning WHERE,
 * SELECT, HAVING and FROM into keyword tokens and joining ORDER or GROUP with a following BY. The
 * character iterator and the active state are handler fields, so every iterator from one handler
 * consumes the same input.
 */
package ru.dorrara.parser.token;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

import ru.dorrara.utils.ReaderScanner;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

public class TokenHandler implements Iterable<Token> {
    /**
     * Holds the state in progress between calls to handle; null means the next non-blank character
     * chooses a new one.
     */
    private ITokenState currentState;
    private final long options;

    /**
     * Created once in the constructor, so a second call to iterator continues where the first
     * stopped rather than restarting.
     */
    private final Iterator<ReaderScanner.IContext> rsIterator;

    /**
     *
     * @param strSQL String that contains a SQL.
     * @param options (options != 0L) means that a token starting with a digit is read as "ExpressionState", not "NumberState"<br>
     */
    public TokenHandler(String strSQL, long options) {
        if (S.isNullOrEmpty(strSQL)) {
            throw new IllegalArgumentException("'strSQL' is null");
        }
        this.options = options;
        rsIterator = ReaderScanner.newIterable(strSQL).iterator();
    }
    public TokenHandler(String strSQL) {
        this(strSQL, 0L);
    }

    @Override
    public Iterator<Token> iterator() {
        return new Iterator<Token>() {
            /**
             * The goal of this queue is to wait for the next token to decide whether to return the current token to the client or not.<br>
             * For example, after the token "order", the next token may be an expression that's not "by".
             */
            final Queue<Token> tokenQueue = new LinkedList<>();

            {
                // Reading one token ahead lets hasNext answer from the queue alone; next refills
                // it after taking the head.
                getNextToken();
            }
            @Override
            public boolean hasNext() {
                return ! tokenQueue.isEmpty();
            }
            @Override
            public Token next() {
                if (! hasNext()) {
                    throw new NoSuchElementException();
                }
                Token t = tokenQueue.poll();
                getNextToken();
                return t;
            }

            private Token getToken(){
                Token t = null;
                while(rsIterator.hasNext() && (t = handle(rsIterator.next())) == null);
                return t;
            }

            private void getNextToken() {
                Token t1 = getToken();
                // determine complex tokens
                if (t1 == null) {
                    return;
                }
                if(t1.getType() == Token.TypeEnum.EXPRESSION && t1.getValue() != null) {
                    // The word is uppercased and matched by length first, so only four-, five- and
                    // six-letter words are compared with keywords.
                    String expr = ((String)t1.getValue()).toUpperCase();
                    if(expr.length() == 5){
                        if ("WHERE".equalsIgnoreCase(expr)) {
                            tokenQueue.add(Token.Where);
                        }
                        else if (S.in(expr,"ORDER", "GROUP")) {
                            // Example: 'ORDER BY x' consumes BY and queues OrderBy; 'order x'
                            // queues both tokens; input ending after 'order' queues the word
                            // alone. A newline between the words is its own token, so ORDER and BY
                            // on separate lines are not joined.
                            Token t2 = getToken();
                            if (t2 == null) {
                                tokenQueue.add(t1);
                            } else if (t2.getType() == Token.TypeEnum.EXPRESSION && "by".equalsIgnoreCase((String) t2.getValue())) {
                                // The first letter of the uppercased word tells ORDER from GROUP.
                                tokenQueue.add(expr.charAt(0) == 'O' ? Token.OrderBy : Token.GroupBy);
                            } else {
                                tokenQueue.add(t1);
                                tokenQueue.add(t2);
                            }
                        } else tokenQueue.add(t1);
                    } else
                    if(expr.length() == 6){
                        if ("SELECT".equalsIgnoreCase(expr)) {
                            tokenQueue.add(Token.Select);
                        } else if ("HAVING".equalsIgnoreCase(expr)){
                            tokenQueue.add(Token.Having);
                        } else tokenQueue.add(t1);
                    } else
                    if(expr.length() == 4){
                        if ("FROM".equalsIgnoreCase(expr))
                            tokenQueue.add(Token.From);
                        else tokenQueue.add(t1);
                    } else tokenQueue.add(t1);
                }
                else tokenQueue.add(t1);
            }
        };
    }


    /**
     * Returns the token this character completes, or null; a finishing state is cleared so the
     * next character starts fresh.
     */
    private Token handle(ReaderScanner.IContext t) {
        try {
            Token returnToken = null;

            if (currentState != null) {
                returnToken = currentState.apply(t);
                if (returnToken != null) {
                    currentState = null;
                    return returnToken;
                }
            }

            if (currentState == null) {
                // Only reached with no active state, so a comma inside a string or comment stays
                // part of it; a newline becomes Nl while other blanks are skipped.
                returnToken = fromChar(t.current());
                if (returnToken == null) {
                    if(ITokenState.isSpace(t.current())) return null;
                    getState(t);
                    // The new state also receives this first character, so single-character
                    // operators and expressions can finish at once.
                    returnToken = currentState.apply(t);
                }
            }

            if (returnToken != null) {
                currentState = null;
            }

            return returnToken;
        } catch (Throwable th) {
            // Any failure, such as a NumberFormatException from NumberState, is wrapped with the
            // scanner's line and position.
            throw new RuntimeException(
                    "[Inv-Common] - Error on parse statement text at line " + t.lineNum() + ", pos " + t.symbNum(), th);
        }
    }


    private void getState(ReaderScanner.IContext t) {
        if (t.current() == ':' && t.next() != '=') {
            currentState = new NamedParameterState();
        } else if (t.current() == '/' && t.next() == '*' || t.current() == '-' && t.next() == '-'){
            currentState = new CommentState();
        } else if (t.current() == '"'){
            currentState = new QuotesState();
        } else if (t.current() == StringState.QUOTE){
            currentState = new StringState();
        } else if (ITokenState.isDigit(t.current())) {
            // With nonzero options, '2x' becomes one EXPRESSION instead of throwing
            // NumberFormatException.
            currentState = options == 0L ? new NumberState() : new ExpressionState();
        } else if (U.inChar(t.current(), OperatorState.OPERATOR_CHARS)){
            currentState = new OperatorState();
        }

        if (currentState == null) {
            // Any other character, such as '@', starts an expression that also takes following
            // alphanumerics, so '@abc' is one token.
            currentState = new ExpressionState();
        }
    }


    /**
     * Maps characters that always form a token on their own to the shared constants; null sends
     * the character on to the whitespace and state checks.
     */
    private Token fromChar(char ch) {
        switch (ch) {
            case ',':
                return Token.Comma;
            case ';':
                return Token.Semicolon;
            case '\n':
                return Token.Nl;
            case '(':
                return Token.ParenthesisLeft;
            case ')':
                return Token.ParenthesisRight;
            case '{':
                return Token.LeftBrace;
            case '}':
                return Token.RightBrace;
            case '?':
                return Token.IndexedParameter;
            case '~':
                return Token.UnchangedMark;
            default:
                return null;
        }
    }


}
