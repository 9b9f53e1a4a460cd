/*
 * Checks how TokenHandler splits statement text into typed tokens and writes tokens back as text.
 * Iterating a handler yields tokens whose toString is "TYPE: text" and whose accept writes SQL
 * text to a StringBuilder. Number literals carry parsed values; keyword pairs become a single
 * token; empty and malformed text are refused. LangEnum.of, which maps language names, is checked
 * at the end.
 */
package ru.dorrara.parser.token;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import ru.dorrara.parser.statement.LangEnum;

class TokenHandlerTest {

    static List<String> tokens(String text) {
        List<String> l = new ArrayList<>();
        // Keeps each token's "TYPE: text" form, in order.
        new TokenHandler(text).forEach(t -> l.add(t.toString()));
        return l;
    }

    @Test
    void tokenisesAndWritesBack() {
        String text = "begin x := f(p => :a.b) || 'q''q'; for i in 1..10 loop null; end loop; -- c\nend;";
        // ":a.b" becomes a named parameter "a.b" without its colon, the string token holds the
        // unescaped q'q, "1..10" splits into two integers around DOUBLE_DOT, and a line comment
        // keeps its newline.
        assertEquals(List.of("EXPRESSION: begin", "EXPRESSION: x", "ASSIGNMENT: :=", "EXPRESSION: f", "PARENTHESIS_LEFT: (",
                "EXPRESSION: p", "NAMED_NOTATION: =>", "NAMED_PARAMETER: a.b", "PARENTHESIS_RIGHT: )", "CONCAT_STRINGS_OPERATOR: ||",
                "STRING: q'q", "SEMICOLON: ;", "EXPRESSION: for", "EXPRESSION: i", "EXPRESSION: in", "INTEGER: 1", "DOUBLE_DOT: ..",
                "INTEGER: 10", "EXPRESSION: loop", "EXPRESSION: null", "SEMICOLON: ;", "EXPRESSION: end", "EXPRESSION: loop",
                "SEMICOLON: ;", "COMMENT: -- c\n", "EXPRESSION: end", "SEMICOLON: ;"), tokens(text));
        StringBuilder sb = new StringBuilder();
        new TokenHandler("select a.b , 'x''y' from t where n = 2 order by 1").forEach(t -> t.accept(sb));
        // Writing back puts keywords in upper case, drops the space before a comma, keeps the
        // doubled quote, and ends each token with a space.
        assertEquals("SELECT a.b, 'x''y'  FROM t WHERE n = 2 ORDER BY 1 ", sb.toString());
    }

    @Test
    void decimalIsOneToken() {
        // "3.5-1" yields one decimal token, then a minus operator, then an integer.
        assertEquals(List.of("EXPRESSION: x", "COMPARISON_OPERATOR: =", "DECIMAL: 3.5", "ARITHMETIC_OPERATOR: -", "INTEGER: 1"),
                tokens("x = 3.5-1"));
        // A decimal token's value is a BigDecimal.
        assertEquals(new BigDecimal("3.5"), new TokenHandler("3.5").iterator().next().getValue());
        // 19 digits above the largest long
        assertEquals(new BigInteger("9223372036854775808"), new TokenHandler("9223372036854775808").iterator().next().getValue());
    }

    @Test
    void keywordPairsAndErrors() {
        // Keyword pairs merge into one token whatever their case, "order" followed by anything
        // other than "by" stays a plain expression, and "having" alone is a keyword.
        assertEquals(List.of("ORDER_BY: ORDER BY", "GROUP_BY: GROUP BY", "EXPRESSION: order", "EXPRESSION: x", "HAVING: HAVING"),
                tokens("order by group BY order x having"));
        // Empty text is refused in the constructor.
        assertThrows(IllegalArgumentException.class, () -> new TokenHandler(""));
        RuntimeException e = assertThrows(RuntimeException.class, () -> tokens("select\n 12abc"));
        assertEquals("[Inv-Common] - Error on parse statement text at line 1, pos 3", e.getMessage());
    }

    @Test
    void langOfName() {
        // Both spellings map to PL_SQL, and case does not matter.
        assertEquals(LangEnum.PL_SQL, LangEnum.of("pl/sql"));
        assertEquals(LangEnum.PL_SQL, LangEnum.of("PLSQL"));
        assertEquals(LangEnum.JDBC, LangEnum.of("jdbc"));
        // An unknown name gives UNKNOWN, while an empty name gives null.
        assertEquals(LangEnum.UNKNOWN, LangEnum.of("x"));
        assertNull(LangEnum.of(""));
    }
}
