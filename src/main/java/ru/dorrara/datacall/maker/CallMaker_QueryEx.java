/*
 * Writes prepared-statement text for each token: parameters become " ?" and literals become
 * placeholders only in constant-replace mode. Parameter positions and values are not passed
 * anywhere.
 */
package ru.dorrara.datacall.maker;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import ru.dorrara.datacall.AbstractCallMakerBase;
import ru.dorrara.datacall.CallPrepareContext;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.parser.token.Token;

public class CallMaker_QueryEx extends AbstractCallMakerBase {

    @Override
    public void accept(Token t, CallPrepareContext c) {

        // Collected locally only; this variant reports parameters to no handler.
        List<Function> parameters = new ArrayList<>();
        // There is no null check here, so a null token throws NullPointerException at getType.
        switch (t.getType()) {

            case INDEXED_PARAMETER:

                // nIndex still advances for each indexed parameter, although no handler is called.
                nIndex++;

                c.append(" ?");

				break;

            case NAMED_PARAMETER:

                c.append(" ?");

                String name = (String) t.getValue();

				break;

            case INTEGER:

            case DECIMAL:

            case STRING:

                if (c.isReplaceConstantMode()) {

                    c.append(" ?");
                    parameters.add((Function<Object, Object>) o -> t.getValue());

                } else {

                    // When constants are not replaced, the literal is written in value2Str form
                    // between sp calls.
                    c.sp().append(SQLParser.value2Str(t.getValue())).sp();
                }
                break;

            default:

                c.append(t);

				break;

        }

    }

}
