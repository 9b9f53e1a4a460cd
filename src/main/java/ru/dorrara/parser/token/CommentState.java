/*
 * Accumulates a SQL comment one character per call, returning a COMMENT token when a line comment
 * reaches a newline or a block comment reaches its closing star-slash, or an OPTIMIZER_HINT token
 * when a block comment's third character is '+'.
 */
package ru.dorrara.parser.token;

import ru.dorrara.utils.ReaderScanner;

public class CommentState implements ITokenState {
    private boolean multiLine = false;
    private StringBuilder commentText = null;

    @Override
    public Token<?> apply(ReaderScanner.IContext t) {
        if (commentText == null) {
            // The comment kind is fixed on the first call only, from the opening pair; a double
            // dash gives a line comment.
            multiLine = t.current() == '/' && t.next() == '*';
            commentText = new StringBuilder();
        }

        commentText.append(t.current());

        if (multiLine) {
            if (t.previous() == '*' && t.current() == '/') {
                if (commentText.length() > 3 && commentText.charAt(2) == '+') {
                    return new Token<>(Token.TypeEnum.OPTIMIZER_HINT, commentText.toString());
                }
                return new Token<>(Token.TypeEnum.COMMENT, commentText.toString());
            }
        }
        else if (t.current() == '\n') {
            // The newline is appended before returning, so a line comment's text ends with it.
            return new Token<>(Token.TypeEnum.COMMENT, commentText.toString());
        }
        return null;
    }

}
