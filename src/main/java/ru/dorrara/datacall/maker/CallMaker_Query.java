/*
 * Converts SQL tokens one at a time into prepared-statement text on the context. Parameters, and
 * literals in constant-replace mode, become "?" and are reported to the context's parameter
 * handler as (position, key, value). All other tokens are appended as they are.
 */
package ru.dorrara.datacall.maker;

import ru.dorrara.datacall.AbstractCallMakerBase;
import ru.dorrara.datacall.CallPrepareContext;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.parser.token.Token;
import ru.dorrara.utils.TriConsumer;

public class CallMaker_Query extends AbstractCallMakerBase{

    /**
     * Счетчик для подготовленной строки запроса
     */
    private int nCounter = 0;

    @Override
    public void accept(Token t, CallPrepareContext c) {

        TriConsumer<Integer, Object, Object> handler = c.parameterHandler();
        if (t == null || t.getType() == null) throw new IllegalArgumentException("Token 't' is null");

        switch (t.getType()) {

            case INDEXED_PARAMETER:

                // Pre-increment numbers placeholders from 1. The counter is never reset, so
                // numbering continues across every token given to this instance. nIndex is passed
                // at its value before the increment.
                handler.accept(++nCounter, nIndex++, null);

                c.sp().append("? ");

                if (c.isCommentParameters()) {

                    c.append("/* ").append(nCounter).append(", :").append(t.getValue()).append(" */ ");

                }

                break;

            case NAMED_PARAMETER:

                handler.accept(++nCounter, t.getValue(), null);

                c.sp().append("? ");

                if (c.isCommentParameters()) {

                    c.append("/* ").append(nCounter).append(", :").append(t.getValue()).append(" */ ");

                }

                break;

            case INTEGER:

            case DECIMAL:

            case STRING:

                if (c.isReplaceConstantMode()) {

                    // Constants pass their token type as the key and the literal as the value. For
                    // example, a string literal as the second placeholder gives (2, STRING,
                    // value).
                    handler.accept(++nCounter, t.getType(), t.getValue());

                    c.sp().append("? ");

                    if (c.isCommentParameters()) {

                        c.append("/* ").append(nCounter).append(", :").append(t.getValue()).append(" */ ");

                    }

                } else {

                    // Without constant replacement, the literal stays inline in its value2Str
                    // form.
                    c.append(SQLParser.value2Str(t.getValue())).sp();
                }

                break;

            default:

                c.append(t);

                break;

        }

    }

}
