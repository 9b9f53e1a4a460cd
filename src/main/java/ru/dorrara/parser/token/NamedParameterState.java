/*
 * Reads a named parameter such as ':name' into a NAMED_PARAMETER token whose value leaves out the
 * leading colon.
 */
package ru.dorrara.parser.token;

import ru.dorrara.utils.ReaderScanner;

public class NamedParameterState implements ITokenState {
    private StringBuilder parameterName = null;

    @Override
    public Token apply(ReaderScanner.IContext t) {

        // The colon is skipped without starting the name; the token ends when the next character
        // is neither alphanumeric nor a dot, so ':a.b' stays one name.
        if (parameterName == null && t.current() == ':') {
            return null;
        }

        if (parameterName == null) {
            parameterName = new StringBuilder();
        }

        parameterName.append(t.current());

        if (!ITokenState.isAlphaDigit(t.next()) && t.next() != '.') {
            return new Token<>(Token.TypeEnum.NAMED_PARAMETER, parameterName == null ? "" : parameterName.toString());
        }

        return null;
    }


}
