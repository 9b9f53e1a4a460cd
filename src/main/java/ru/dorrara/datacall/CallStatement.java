/*
 * Holds the parsed descriptor and parameter metadata built by `CallBuilder`, and renders SQL text
 * from them on demand. Each `prepareSql` call creates a fresh `CallPrepareContext` set up from the
 * `removeAdditionalInfo` and `replaceConstants` flags, then runs every token through a maker,
 * which reports parameter values to a handler. Metadata can be iterated with named parameters
 * first, or looked up by list index or by name. The statement is handed to `CallWork` for
 * execution.
 */
package ru.dorrara.datacall;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import ru.dorrara.dataset.IParameters;
import ru.dorrara.parser.statement.LangEnum;
import ru.dorrara.parser.statement.PrepareModeEnum;
import ru.dorrara.parser.token.Token;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.TriConsumer;

/**
 * Подготовленный вызов: разобранный текст и метаданные его параметров
 */
public class CallStatement
{
    private final CallDescriptor descriptor;
    private final Map<String, ParameterMetadata> parameterNamedMap;
    private final List<ParameterMetadata> parameterIndexedList;
    private final boolean removeAdditionalInfo;
    private final boolean replaceConstants;

    CallStatement(
        CallDescriptor descriptor,
        Map<String, ParameterMetadata> parameterNamedMap,
        List<ParameterMetadata> parameterIndexedList,
        boolean removeAdditionalInfo,
        boolean replaceConstants
    ){

        this.descriptor = descriptor;
        // Both collections are wrapped as unmodifiable views, so nothing can change them through
        // this object.
        this.parameterNamedMap = Collections.unmodifiableMap(parameterNamedMap);
        this.parameterIndexedList = Collections.unmodifiableList(parameterIndexedList);
        this.removeAdditionalInfo = removeAdditionalInfo;
        this.replaceConstants = replaceConstants;
    }

    public LangEnum getLang() { return descriptor.getLang(); }

    public String prepareSql(PrepareModeEnum prepareMode, List<Object> parametersValue) {
        // The maker is chosen by `prepareMode` through `AbstractCallMakerBase`.
        return prepareSql(AbstractCallMakerBase.createPLSqlMaker(prepareMode), parametersValue);
    }

    public String prepareSql(BiConsumer<Token, CallPrepareContext> sqlMaker, List<Object> parametersValue){
        // Index and id are ignored, and each value is appended in the order the maker reports it,
        // so the caller's list must be mutable.
        TriConsumer<Integer, Object, Object> handler =
                (index, paramId, paramValue) -> parametersValue.add(paramValue);

        return prepareSql(sqlMaker, handler);
    }

    public String prepareSql(BiConsumer<Token, CallPrepareContext> sqlMaker, TriConsumer<Integer, Object, Object> handler) {
        CallPrepareContext context = new CallPrepareContext(sqlMaker, handler);
        // Drops comment tokens and stops the maker from commenting parameters.
        if (removeAdditionalInfo) {
            context.setSkipComments(true);
            context.setCommentParameters(false);
        }
        context.setEnableReplaceConstants(replaceConstants);
        descriptor.preparePLSql(context);
        return context.getSQL();
    }

    public Iterator<ParameterMetadata> getParameterIter() {
        boolean nEmpty = parameterNamedMap.isEmpty();
        boolean iEmpty = parameterIndexedList.isEmpty();

        // When only one side has entries, its iterator is returned directly without the chaining
        // wrapper.
        if (nEmpty && iEmpty) {
            return  Collections.emptyIterator();
        } else if (iEmpty) {
            return parameterNamedMap.values().iterator();
        } else if (nEmpty) {
            return parameterIndexedList.iterator();
        } else {
            // сначала именованные параметры, затем индексированные
            return new Iterator<ParameterMetadata>() {
                boolean named = true;
                private Iterator<ParameterMetadata> iter = parameterNamedMap.values().iterator();
                @Override
                public boolean hasNext() {
                    boolean has = iter.hasNext();
                    // Switches from the named to the indexed iterator once, and only inside
                    // `hasNext()`, so callers must call `hasNext()` before `next()` to cross from
                    // the last named parameter to the first indexed one.
                    if (!has && named) {
                        iter = parameterIndexedList.iterator();
                        named = false;
                        has = iter.hasNext();
                    }
                    return has;
                }

                @Override
                public ParameterMetadata next() {
                    return iter.next();
                }
            };
        }

    }

    public ParameterMetadata getParameter(int index) {
        // The argument is a list index, not a declared position; with positions 0 and 5,
        // `getParameter(1)` returns position 5, and out-of-range values return null.
        if (index >= 0 && index < parameterIndexedList.size()) {
            return parameterIndexedList.get(index);
        }
        return null;
    }
    /**
     * When the map came from `CallBuilder`, lookup ignores case because the view delegates to its
     * case-insensitive `TreeMap`.
     */
    public ParameterMetadata getParameter(String name) { return parameterNamedMap.get(name); }

    public CallWork createCallWork(TaskContext tc, IParameters callBackParameters) { return createCallWork(tc, callBackParameters, true); }
    public CallWork createCallWork(TaskContext tc, IParameters callBackParameters, boolean closeAfterExecute) {
        try {
            // Any failure while constructing `CallWork` is rethrown as an unchecked
            // `RuntimeException`.
            return new CallWork(tc, this, callBackParameters, closeAfterExecute);
        } catch (Throwable th) {
            throw new RuntimeException("[Inv-Common] - Error on create stored work", th);
        }
    }

}
