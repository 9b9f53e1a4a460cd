/*
 * Reads a double-quoted identifier into a QUOTED_TEXT token that keeps both quote marks, ending at
 * the first '"' after the opening one.
 */
package ru.dorrara.parser.token;

import ru.dorrara.utils.ReaderScanner;

public class QuotesState implements ITokenState {
    private StringBuilder text = null;

    @Override
    public Token apply(ReaderScanner.IContext t) {

        // The first call only creates the buffer, so the opening quote is never taken for the
        // closing one.
        if(text == null) {
            text = new StringBuilder();
        } else {
            if(t.current() == '"') {
                text.append(t.current());
                return new Token<>(Token.TypeEnum.QUOTED_TEXT, text.toString());
            }
        }

        text.append(t.current());
        return null;
    }
}
