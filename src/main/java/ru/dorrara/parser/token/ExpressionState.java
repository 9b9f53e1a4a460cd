/*
 * Collects a run of letters, digits, '$', '#' and '_' into an EXPRESSION token, finishing when the
 * following character would not continue the run.
 */
package ru.dorrara.parser.token;

import ru.dorrara.utils.ReaderScanner;

public class ExpressionState implements ITokenState {
    private StringBuilder text = new StringBuilder();

    @Override
    public Token apply(ReaderScanner.IContext t) {
        text.append(t.current());
        // The first character is kept even if it is not alphanumeric.
        if(!ITokenState.isAlphaDigit(t.next())) {
            return new Token<>(Token.TypeEnum.EXPRESSION, text.toString());
        }
        return null;
    }
}
