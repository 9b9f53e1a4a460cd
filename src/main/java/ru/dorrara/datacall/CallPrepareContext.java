/*
 * Accumulates rendered SQL in a buffer while a maker callback walks the tokens. It holds the flags
 * that tell the maker what to emit (output enabled, comments skipped, parameters commented,
 * constants replaced) and the handler the maker reports parameters to. `append(Token)` also tracks
 * ORDER BY sections, and constant replacement is turned off inside them.
 */
package ru.dorrara.datacall;

import java.util.function.BiConsumer;

import ru.dorrara.parser.token.Token;
import ru.dorrara.utils.TriConsumer;

/**
 * Управление преобразованием токенов в оператор SQL и pl_sql - (построение или сборка SQL)
 */
public class CallPrepareContext
{

    private boolean enableOut = true;
    private final StringBuilder sb = new StringBuilder();

    /**
     * Each UNCHANGED_MARK token flips this flag, so marks work in pairs: the first turns
     * replacement off and the second turns it back on.
     */
    private boolean replaceConstantMode = true;
    private final TriConsumer<Integer, Object, Object> parameterHandler;
    private boolean commentParameters = true;
    private boolean skipComments = false;
    private boolean orderByMode = false;
    /**
     * Parenthesis depth inside an ORDER BY; a right parenthesis seen at depth 0 ends the clause,
     * as when "(select x from t order by x)" closes.
     */
    private int level = 0;
    private boolean enableReplaceConstants = true;

    private final BiConsumer<Token, CallPrepareContext> sqlMaker; // формирование инструкций из токенов

    public CallPrepareContext(
            BiConsumer<Token, CallPrepareContext> sqlMaker,
            TriConsumer<Integer, Object, Object> parameterHandler
    ) {
        this.sqlMaker = sqlMaker;
        this.parameterHandler = parameterHandler;
    }

    public void setEnableReplaceConstants(boolean v) { enableReplaceConstants = v; }
    public boolean isEnableReplaceConstants() { return enableReplaceConstants; }

    public boolean isSkipComments() {
        return skipComments;
    }

    public void setSkipComments(boolean skipComments) {
        this.skipComments = skipComments;
    }

    public boolean isOrderByMode() {
        return orderByMode;
    }

    public void setOrderByMode(boolean orderByMode) {
        this.orderByMode = orderByMode;
    }

    public boolean isCommentParameters() { return commentParameters; }
    public void setCommentParameters(boolean commentParameters) { this.commentParameters = commentParameters; }

    /**
     * Constants are replaced only when enabled overall, outside ORDER BY, and outside an
     * unchanged-mark region.
     */
    public boolean isReplaceConstantMode() { return isEnableReplaceConstants() && !orderByMode && replaceConstantMode; }

    public void setReplaceConstantMode() {  replaceConstantMode = !replaceConstantMode; }

    public BiConsumer<Token, CallPrepareContext> sqlMaker() { return sqlMaker; }

    /**
     * Requires a non-empty buffer, so `nl()` or `sp()` before anything has been appended throws
     * `StringIndexOutOfBoundsException`.
     */
    private char lastChar() { return sb.charAt(sb.length()-1); }

    /**
     * With output disabled, appended text is dropped silently.
     */
    public CallPrepareContext append(char ch) { if (isEnableOut()) sb.append(ch); return this; }
    public CallPrepareContext append(Object o) { if (isEnableOut() ) sb.append(o); return this; }
    public CallPrepareContext append(Token t) {
        // State changes run before the output check, so tokens that are not written still move the
        // ORDER BY and mark state.
        switch (t.getType()) {
            case ORDER_BY: setOrderByMode(true); break;
            case UNCHANGED_MARK: setReplaceConstantMode(); break;
            // A semicolon ends any open ORDER BY.
            case SEMICOLON: if (isOrderByMode()) { setOrderByMode(false); }; break;
            case PARENTHESIS_LEFT: if (isOrderByMode()) { level++; } ; break;
            case PARENTHESIS_RIGHT: if (isOrderByMode()) { if (level==0) { setOrderByMode(false); } else level--; }; break;
            case COMMENT: if (isSkipComments()) return this; break;
            default: break;
        }

        if (isEnableOut()) { t.accept(sb);} return this;
    }

    /**
     * Avoids doubling separators: a buffer ending in "\n" gets no second newline.
     */
    public CallPrepareContext nl() { return ( lastChar() == '\n' ) ? this : append('\n'); }
    public CallPrepareContext sp() { return ( lastChar() == ' ' ) ? this : append(' ');}

    public boolean isEnableOut() { return enableOut; }
    public void setEnableOut(boolean enableOut) { this.enableOut = enableOut; }

    public String getSQL() {return sb.toString(); }

    public TriConsumer<Integer, Object, Object> parameterHandler() {
        return parameterHandler;
    }
}
