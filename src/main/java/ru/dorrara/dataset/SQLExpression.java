/*
 * Holds an SQL string together with parameter values bound by position and by name. The two
 * parameter maps are created on first use, so a null map means nothing of that kind has been set.
 * getCompletedSQL hands this object to SQLParser, which substitutes the stored values into the
 * text. The list and map getters copy values out for callers, and hasParameter answers from the
 * maps, unlike the always-true IParameters default.
 */
package ru.dorrara.dataset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

public class SQLExpression implements ISQLExpression {
    private String strSQL;

    /**
     * The TreeMap keeps indices sorted, which fixes the order getParametersList returns values in;
     * named values use a HashMap because their order is irrelevant.
     */
    private Map<Integer, Object> parameterIndexMap;
    private Map<String, Object> parameterNamedMap;

    public SQLExpression() {
    }
    /**
     * Each vararg is bound to the positional index that U.forEachWithIndex gives it; a null or
     * empty array leaves the index map uncreated.
     */
    public SQLExpression(String strSQL, Object... parameters) {
        this.strSQL = strSQL;
        if(parameters != null && parameters.length > 0 )
            U.forEachWithIndex(U.toIterator(parameters), (v,i)->setParameter(i.intValue(), v));
    }

    public SQLExpression(String strSQL) {
        this.strSQL = strSQL;
    }

    @Override
    public String getSQL() {
        return strSQL;
    }
    public void setSQL(String strSQL) {
        this.strSQL = strSQL;
    }

    @Override
    public Object getParameter (int index){
        return ( parameterIndexMap == null ) ? null : parameterIndexMap.get( index );
    }

    @Override
    public void setParameter(int index, Object value){
        if( parameterIndexMap == null )
            parameterIndexMap = new TreeMap<>();
        parameterIndexMap.put( index, value );
    }

    /**
     * Merges rather than replaces: list positions overwrite the same indices, while entries at
     * higher indices stay, and a null or empty list changes nothing.
     */
    public void setParameters(List<Object> parameters){
        if( parameters == null || parameters.isEmpty() )
            return ;

        if( parameterIndexMap == null )
            parameterIndexMap = new TreeMap<>();

        U.forEachWithIndex(parameters, (v,i) -> this.parameterIndexMap.put(i,v));
    }


    @Override
    public Object getParameter (String parameterName){
        return ( parameterNamedMap == null ) ? null : parameterNamedMap.get( parameterName );
    }

    @Override
    public void setParameter(String parameterName, Object value){
        if( parameterNamedMap == null )
            parameterNamedMap = new HashMap<>();

        parameterNamedMap.put( parameterName, value );
    }

    /**
     * Merges the given map into the named parameters, overwriting equal keys; a null or empty map
     * changes nothing.
     */
    public void setParameters( Map<String, Object> parameters){
        if( parameters == null || parameters.isEmpty() )
            return ;

        if( parameterNamedMap == null )
            parameterNamedMap = new HashMap<>();

        parameterNamedMap.putAll( parameters );
    }
    @Override
    public String getCompletedSQL(){
        // Null or empty SQL yields an empty string without invoking the parser.
        if( S.isNullOrEmpty(strSQL) )
            return "";

        SQLParser sp = new SQLParser(strSQL);

        return sp.prepareSqlWithParametersValue(this);
    }

    @Override
    public boolean hasParameter(String parameterName){ return parameterNamedMap!=null && parameterNamedMap.containsKey(parameterName); }
    @Override
    public boolean hasParameter(int parameterIndex) { return parameterIndexMap!=null && parameterIndexMap.containsKey(parameterIndex); }

    @Override
    public void getParametersList(List<Object> valueList){
        if( valueList == null || parameterIndexMap== null )
            return ;

        // Values are appended in ascending index order with the indices dropped, so indices 0 and
        // 5 yield a two-element list.
        parameterIndexMap.forEach((t, u) -> valueList.add(u));
    };

    @Override
    public List<Object> getParametersList(){ List<Object> retList = new ArrayList<>(); getParametersList(retList); return retList; }


    @Override
    public void getParametersMap(Map<String, Object> valueMap, boolean onlyDef){
        if( parameterNamedMap == null || valueMap == null )
            return ;

        // With onlyDef, only keys already present in valueMap are overwritten; for example,
        // valueMap {a} and parameters {a, b} update a and do not add b.
        if(onlyDef) {
            parameterNamedMap.forEach((t, u) -> {
                if( valueMap.containsKey(t) )
                    valueMap.put(t, u);
            });
        } else
            valueMap.putAll(parameterNamedMap);
    }


    @Override
    public Map<String, Object> getParametersMap(){ return parameterNamedMap; };
}
