/*
 * Copies every token to the context except indexed and named parameters. Those are dropped, so no
 * placeholder or parameter text is written for them.
 */
package ru.dorrara.datacall.maker;

import ru.dorrara.datacall.AbstractCallMakerBase;
import ru.dorrara.datacall.CallPrepareContext;
import ru.dorrara.parser.token.Token;

public class CallMaker_WithParametersValue extends AbstractCallMakerBase {

    @Override
    public void accept(Token t, CallPrepareContext c) {

        switch (t.getType()) {

            case INDEXED_PARAMETER:

                break;

            case NAMED_PARAMETER:


				break;

            default:

                c.append(t);

				break;

        }

    }

}
