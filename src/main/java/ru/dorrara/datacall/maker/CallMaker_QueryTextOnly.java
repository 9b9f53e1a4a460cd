/*
 * Produces only the prepared-statement text, with no handler calls. Parameters, and constants in
 * constant-replace mode, become "?", optionally followed by a numbered comment. Other tokens are
 * appended unchanged.
 */
package ru.dorrara.datacall.maker;

import ru.dorrara.datacall.AbstractCallMakerBase;
import ru.dorrara.datacall.CallPrepareContext;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.parser.token.Token;

public class CallMaker_QueryTextOnly extends AbstractCallMakerBase {

    private int nCounter = 1;

    @Override
    public void accept(Token t, CallPrepareContext c) {

        if (t == null || t.getType() == null) throw new IllegalArgumentException("Token 't' is null");

        switch (t.getType()) {

            case INDEXED_PARAMETER:

                c.sp().append("? ");

                if (c.isCommentParameters()) {

                    // The counter starts at 1 and is post-incremented. It advances only when a
                    // comment is written, so the first commented placeholder is numbered 1.
                    c.append("/* ").append(nCounter ++).append(", :").append(t.getValue()).append(" */ ");

                }

                break;

            case NAMED_PARAMETER:

                c.sp().append("? ");

                if (c.isCommentParameters()) {

                    c.append("/* ").append(nCounter++).append(", :").append(t.getValue()).append(" */ ");

                }

                break;

            case INTEGER:

            case DECIMAL:

            case STRING:

                if (c.isReplaceConstantMode()) {

                    c.sp().append("? ");

                    if (c.isCommentParameters()) {

                        c.append("/* ").append(nCounter ++).append(", ").append(SQLParser.value2Str(t.getValue())).append(" */ ");

                    }

                } else {

                    // In normal mode the literal is written inline, followed by sp.
                    c.append(SQLParser.value2Str(t.getValue())).sp();
                }

                break;

            default:

                c.append(t);

				break;

        }

    }

}
