/*
 * Classifies operator characters: arithmetic signs, a lone '=', a lone '<' or '>' and a single dot
 * are returned on the first call, while any other operator character is stored and joined with the
 * next character on a second call to form a two-character token.
 */
package ru.dorrara.parser.token;

import ru.dorrara.utils.ReaderScanner;
import ru.dorrara.utils.U;

public class OperatorState implements ITokenState {
    /**
     * The handler picks this state for these characters; ':' only reaches it when followed by '=',
     * since other colons start a named parameter.
     */
    public static char[] OPERATOR_CHARS = {'=', '!', '^', '<', '>', '|', '+', '-', '/', '*', ':', '.' };

    private char[] chrs;

    @SuppressWarnings("unchecked")
    @Override
    public Token apply(ReaderScanner.IContext t) {
        char ch = t.current();
        if(chrs != null) {
            // The second character is taken unchecked, so any pair not matched below, such as
            // '<=', '<>' or '!=', becomes a COMPARISON_OPERATOR.
            chrs[1] = ch;

            if (chrs[0] == '|' && chrs[1] == '|') {
                return new Token<>(Token.TypeEnum.CONCAT_STRINGS_OPERATOR, String.valueOf(chrs));
            }
            if (chrs[0] == '.' && chrs[1] == '.') {
                return new Token<>(Token.TypeEnum.DOUBLE_DOT, String.valueOf(chrs));
            }
            if (chrs[0] == '=' && chrs[1] == '>') {
                return Token.NamedNotation;
            }
            if (chrs[0] == ':' && chrs[1] == '=') {
                return Token.Assignment;
            }
            return new Token<>(Token.TypeEnum.COMPARISON_OPERATOR, String.valueOf(chrs));
        }

        if(U.inChar(ch, '+', '-', '*', '/')) {
            return new Token<>(Token.TypeEnum.ARITHMETIC_OPERATOR, ch);
        }
        else if(ch == '=' && t.next() != '>') {
            return new Token<>(Token.TypeEnum.COMPARISON_OPERATOR, ch);

        } else if((ch == '>' || ch == '<') && U.notInChar(t.next(), '<', '>', '=')) {
            return new Token<>(Token.TypeEnum.COMPARISON_OPERATOR, ch);

        } else if(ch == '.' && t.next() != '.'){
            return Token.Dot;
        }
        // Reached for '!', '^', '|', ':' and for '=', '<', '>', '.' when a pairing character
        // follows; the next call completes the pair.
        chrs = new char[2];
        chrs[0] = ch;
        return null;
    }
}
