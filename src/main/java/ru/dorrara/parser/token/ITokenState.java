/*
 * Models a tokenizer state as a function from a scanner position to a token, where null means more
 * characters are needed, and holds the character-class tests the states share.
 */
package ru.dorrara.parser.token;

import java.util.function.Function;

import ru.dorrara.utils.ReaderScanner;

public interface ITokenState extends Function<ReaderScanner.IContext, Token<?>> {

    static boolean isDigit(char ch) {
        return ('0' <= ch && ch <= '9');
    }

    static boolean isSpace(char ch) {
        // ASCII whitespace is tested directly; above 127 only the no-break space and Unicode space
        // separators count.
        if (ch <= 127) {
            return (ch == 0x20 || ch == 0x9 || ch == 0xC || ch == 0xB || ch == 0xA || ch == 0xD);
        }
        return (ch == 0xA0 || Character.getType(ch) == Character.SPACE_SEPARATOR);
    }

    static boolean isAlphaDigit(char ch) {
        return isAlpha(ch) || isDigit(ch);
    }

    static boolean isAlpha(char ch) {
        switch (ch){
            case '$':
            case '#':
            case '_':
            return true;
            default:
            }
        // At or below 'Z' the character must be at least 'A'; above it, it must lie in 'a'..'z',
        // so '[' or '^' fail here while '_' was accepted by the switch.
        return ch <= 'Z' ? 'A' <= ch : 'a' <= ch && ch <= 'z';
    }
}
