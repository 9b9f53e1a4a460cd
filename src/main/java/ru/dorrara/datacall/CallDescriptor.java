/*
 * Tokenizes a call text once into a list and keeps it together with its language, either given or
 * inferred from the first significant token. Callers read the tokens through a filtered iterator,
 * or feed each token to a context's SQL maker to render text, or ask whether parameters occur.
 */
package ru.dorrara.datacall;

import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import ru.dorrara.parser.statement.LangEnum;
import ru.dorrara.parser.token.Token;
import ru.dorrara.parser.token.TokenHandler;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

/**
 * Текст вызова, разобранный на список токенов, и язык этого текста
 */
public class CallDescriptor
{
    private final List<Token> tokenList;
    private final LangEnum lang;

    private
    CallDescriptor(
        List<Token> tokenList,
        LangEnum l
    ){
        this.tokenList = tokenList;
        // A null or UNKNOWN language triggers inference from the tokens.
        if (l == null || l ==LangEnum.UNKNOWN) {
            this.lang = determinateLang(tokenList);
        } else {
            this.lang = l;
        }
    }

    private static LangEnum determinateLang(List<Token> tokenList) {
        // язык определяется первым значащим токеном
        int i = 0;
        // Пропускаем комментарии и переводы строк
        while ((i < tokenList.size()) && U.in(tokenList.get(i).getType(), Token.TypeEnum.COMMENT, Token.TypeEnum.NL)) {
            ++i;
        }

        Token token = tokenList.get(i);

        // A leading brace means JDBC escape syntax such as "{call p(?)}".
        if (token.getType() == Token.TypeEnum.LEFT_BRACE) { return LangEnum.JDBC; }

        // "begin p; end;" yields PL_SQL because the keyword match ignores case, while "select 1
        // from dual" falls through to SQL.
        if (token.getType() == Token.TypeEnum.EXPRESSION
                && (("DECLARE".equalsIgnoreCase((String)token.getValue()))
                    || ("BEGIN".equalsIgnoreCase((String)token.getValue())))
        ) {
            return LangEnum.PL_SQL;
        } else {
            return LangEnum.SQL; // все остальное - обычный SQL
        }
    }

    public static CallDescriptor create(String text) {
        return create(text, LangEnum.UNKNOWN);
    }

    public static CallDescriptor create(String text, LangEnum lang) {
        // The whole token stream is materialized into a list so it can be walked repeatedly.
        return new CallDescriptor(U.toList(
                U.iterable(new TokenHandler(text).iterator())
        ), lang);
    }
    public Iterator<Token> getTokenIterator(Predicate<Token> predicate) {
        // The identity mapping leaves tokens unchanged; only the predicate filters them.
        return U.mapIter(tokenList.iterator(), Function.identity(),  predicate);
    }

    public void preparePLSql(CallPrepareContext context) {
        // Every token, comments included, goes through the maker in order; the rendered text
        // accumulates in the context.
        tokenList.forEach(t->context.sqlMaker().accept(t, context));
    }

    public boolean hasNamedParameter(String name) {
        if (S.isNullOrEmpty(name)){throw new IllegalArgumentException("'name' is null");}
        // Names compare case-insensitively, matching the case-insensitive keys used by
        // `CallBuilder`.
        return tokenList.stream().anyMatch(t->t.getType() == Token.TypeEnum.NAMED_PARAMETER && name.equalsIgnoreCase((String)t.getValue()));
    }

    public boolean hasNamedParameters() {
        return tokenList.stream().anyMatch(t->t.getType() == Token.TypeEnum.NAMED_PARAMETER);
    }

    public boolean hasIndexedParameters() {
        return tokenList.stream().anyMatch(t->t.getType() == Token.TypeEnum.INDEXED_PARAMETER);
    }

    public LangEnum getLang() {
        return lang;
    }
}
