/*
 * Base type for BiConsumers that take a Token and a CallPrepareContext, with a static factory that
 * picks the implementation for a statement prepare mode.
 */
package ru.dorrara.datacall;

import java.util.function.BiConsumer;

import ru.dorrara.datacall.maker.CallMaker_Query;
import ru.dorrara.datacall.maker.CallMaker_QueryEx;
import ru.dorrara.datacall.maker.CallMaker_QueryTextOnly;
import ru.dorrara.datacall.maker.CallMaker_WithParametersValue;
import ru.dorrara.parser.statement.PrepareModeEnum;
import ru.dorrara.parser.token.Token;

public abstract class AbstractCallMakerBase
        implements BiConsumer<Token, CallPrepareContext> {

	protected int nIndex = 0;

    public static BiConsumer<Token, CallPrepareContext> createPLSqlMaker(PrepareModeEnum prepareMode) {
        // Each of the four modes gets a fresh maker per call; a null mode makes the switch throw
        // NullPointerException, any other unlisted constant the IllegalArgumentException.
        switch (prepareMode) {
            case QUERY: return new CallMaker_Query();
            case QUERY_EX: return new CallMaker_QueryEx();
            case QUERY_WITH_VALUES: return new CallMaker_WithParametersValue();
            case QUERY_TEXT_ONLY: return new CallMaker_QueryTextOnly();
            default: throw new IllegalArgumentException("[Inv-Common] - Error 'prepareMode' value: " + prepareMode);
        }
    }

}
