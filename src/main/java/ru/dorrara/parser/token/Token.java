/*
 * Defines the token the tokenizer emits: a type tag plus a typed value, with shared constant
 * instances for fixed punctuation, two-character operators and recognized keywords. As a Consumer
 * of StringBuilder, a token writes itself back into SQL text, so a token sequence can be
 * reassembled with single spaces between words while punctuation attaches to what precedes it.
 */
package ru.dorrara.parser.token;

import java.util.function.Consumer;

import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.utils.U;

public class Token<T> implements Consumer<StringBuilder> {
    /**
     * EXPRESSION covers identifiers and unrecognized words; WHERE, SELECT, HAVING, FROM, ORDER_BY
     * and GROUP_BY are built by TokenHandler from EXPRESSION tokens.
     */
    public enum TypeEnum {
        EXPRESSION,
        INDEXED_PARAMETER,
        NAMED_PARAMETER,
        STRING,
        COMMENT,
        INTEGER,
        UNTOUCHABLE_INTEGER,
        DECIMAL,
        QUOTED_TEXT,
        PUNCTUATION,
        ARITHMETIC_OPERATOR,
        COMPARISON_OPERATOR,
        UNCHANGED_MARK,
        CONCAT_STRINGS_OPERATOR,
        PARENTHESIS_LEFT,
        PARENTHESIS_RIGHT,
        COMMA,
        SEMICOLON,
        DOT,
        DOUBLE_DOT,
        NL,
        TAB,
        NAMED_NOTATION,
        ASSIGNMENT,
        OPTIMIZER_HINT,
        ORDER_BY,
        GROUP_BY,
        LEFT_BRACE,
        RIGHT_BRACE,
        WHERE,
        SELECT,
        HAVING,
        FROM
    }

    /**
     * These instances are handed out again for every occurrence, so their fields must stay final.
     */
    public static final Token<Character> Comma = new Token<>(Token.TypeEnum.COMMA, ',');
    public static final Token<Character> Dot = new Token<>(Token.TypeEnum.DOT, '.');
    public static final Token<Character> Semicolon = new Token<>(Token.TypeEnum.SEMICOLON, ';');
    public static final Token<Character> Nl = new Token<>(Token.TypeEnum.NL, '\n');
    public static final Token<Character> Tab = new Token<>(Token.TypeEnum.TAB, '\t');
    public static final Token<String> NamedNotation = new Token<>(Token.TypeEnum.NAMED_NOTATION, "=>");
    public static final Token<String> Assignment = new Token<>(Token.TypeEnum.ASSIGNMENT, ":=");
    public static final Token<Character> ParenthesisLeft = new Token<>(Token.TypeEnum.PARENTHESIS_LEFT, '(');
    public static final Token<Character> ParenthesisRight = new Token<>(Token.TypeEnum.PARENTHESIS_RIGHT, ')');
    public static final Token<Character> LeftBrace = new Token<>(Token.TypeEnum.LEFT_BRACE, '{');
    public static final Token<Character> RightBrace = new Token<>(Token.TypeEnum.RIGHT_BRACE, '}');
    public static final Token<Character> IndexedParameter = new Token<>(Token.TypeEnum.INDEXED_PARAMETER,'?');
    public static final Token<Character> UnchangedMark = new Token<>(Token.TypeEnum.UNCHANGED_MARK,'~');
    public static final Token<String> OrderBy = new Token<>(Token.TypeEnum.ORDER_BY,"ORDER BY");
    public static final Token<String> GroupBy = new Token<>(Token.TypeEnum.GROUP_BY,"GROUP BY");
    public static final Token<String> Where = new Token<>(Token.TypeEnum.WHERE,"WHERE");
    public static final Token<String> Select = new Token<>(Token.TypeEnum.SELECT,"SELECT");
    public static final Token<String> Having = new Token<>(Token.TypeEnum.HAVING, "HAVING");
    public static final Token<String> From = new Token<>(Token.TypeEnum.FROM,"FROM");


    private final Token.TypeEnum type;
    private final T value;

    public Token(Token.TypeEnum type, T value) {
        super();
        this.type = type;
        this.value = value;
    }

    public Token.TypeEnum getType() {
        return type;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return type.name() + ": " + value;
    }

    /**
     * UNCHANGED_MARK writes nothing; the six punctuation constants attach to the previous text,
     * replacing a trailing space or newline; literals are rendered through SQLParser.value2Str;
     * everything else is appended followed by one space.
     */
    @Override
    public void accept(StringBuilder sb){
        if(type == TypeEnum.UNCHANGED_MARK)
            return;
        // An empty builder gives char 0, which is neither space nor newline, so the value is
        // appended instead of set at index -1.
        char ch = sb.length() == 0 ? 0 : sb.charAt(sb.length() - 1);

        if(U.in(this, Dot, Nl, Semicolon, ParenthesisLeft, ParenthesisRight, Comma)) {
            if(U.inChar(ch,' ', '\n')) {
                // The cast holds because each of the six constants carries a Character. Example:
                // with "a " in sb, Comma turns it into "a,".
                sb.setCharAt(sb.length() - 1, (Character)getValue());
            } else {
                sb.append(getValue());
            }
        }
        else if(U.in(getType(), TypeEnum.INTEGER, TypeEnum.UNTOUCHABLE_INTEGER, TypeEnum.DECIMAL, TypeEnum.STRING)) {
            sb.append(SQLParser.value2Str(getValue())).append(' ');
        }
        else {
            sb.append(getValue()).append(' ');
        }
    }

}
