/*
 * Builds callable-statement metadata from JPA NamedStoredProcedureQuery annotations on a given
 * class, whether placed singly or inside NamedStoredProcedureQueries. For each annotation,
 * parseAnnot writes a JDBC escape call with one question mark per parameter. It also creates a
 * ParameterMetadata for each placeholder, numbering them from 0 in call order. When result classes
 * are listed, the first becomes an OUT return placeholder at index 0 and shifts the declared
 * parameters up by one.
 */
package ru.dorrara.db.expr.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.persistence.NamedStoredProcedureQueries;
import javax.persistence.NamedStoredProcedureQuery;
import javax.persistence.ParameterMode;
import javax.persistence.StoredProcedureParameter;

import ru.dorrara.utils.Jt2St;
import ru.dorrara.utils.S;

/**
 * <p>Загрузчик метаданных для хранимых процедур, описанных декларативно
 * в java-классах в виде аннотаций<br>
 */

public class SPAnnotClassLoader{
    /**
     * Filled by parse and returned as the same list object.
     */
    private final List<ExpressionMetadata> expressionList = new ArrayList<>();
    private final Class               annotClass;

    public SPAnnotClassLoader(Class annotClass){
        this.annotClass = Objects.requireNonNull(annotClass, "annotClass is null");
    }

    /**
     * Разбор аннотации с данными о хранимых процедурах, указанном конструкторе
     *
     * @return список разобранных выражений
     */
    public List<ExpressionMetadata> parse(){
        NamedStoredProcedureQuery nspq = (NamedStoredProcedureQuery)this.annotClass.getAnnotation(NamedStoredProcedureQuery.class);
        // The single annotation, when present, is added before the entries of the container
        // annotation.
        if (nspq != null) expressionList.add(this.parseAnnot(nspq));

        {
            NamedStoredProcedureQueries nspqs = (NamedStoredProcedureQueries)this.annotClass.getAnnotation(NamedStoredProcedureQueries.class);
            if (nspqs != null)
                for (NamedStoredProcedureQuery n : nspqs.value())
                    expressionList.add(this.parseAnnot(n));

        }

        return expressionList;
    }

    private ExpressionMetadata parseAnnot(NamedStoredProcedureQuery nspq){
        // Keys compare case-insensitively, so "Id" and "ID" share one entry and the later
        // parameter replaces the earlier.
        Map<String, ParameterMetadata> metaParameterNamedMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        List<ParameterMetadata>      metaParameterList = new ArrayList<>();

        StringBuilder sb    = new StringBuilder();
        int           index = 0;

        // Example: procedure "calc" with two parameters and one result class gives "{?=call
        // calc(?, ?)}", with the return at index 0 and the parameters at 1 and 2. Without result
        // classes it gives "{call calc(?, ?)}", with the parameters at 0 and 1.
        if (nspq.resultClasses().length == 0) sb.append("{call ");
        else{
            sb.append("{?=call ");
            Class retClass = nspq.resultClasses()[0];
            ParameterMetadata pm = new ParameterMetadata(Integer.valueOf(index), Integer.valueOf(Jt2St.get(retClass)), retClass, ParameterMode.OUT, null, true, null, true);
            pm.addJDBCStatementIndex(index);
            metaParameterList.add(pm);
            // The return placeholder can be found by the name "return#" as well as by its list
            // position.
            metaParameterNamedMap.put("return#", pm);
            ++ index;
        }

        sb.append(nspq.procedureName()).append("(");

        StoredProcedureParameter[] ps    = nspq.parameters();
        boolean                    first = true;

        if (ps != null && ps.length > 0){
            for(StoredProcedureParameter p : ps){
                if (! first) sb.append(", ");
                ParameterMetadata pm = new ParameterMetadata(Integer.valueOf(index), Integer.valueOf(Jt2St.get(p.type())), p.type(), p.mode(), null, true, null, true);
                pm.addJDBCStatementIndex(index);
                ++ index;
                metaParameterList.add(pm);
                // Parameters without a name are reachable only through the list, by position.
                if (S.isNotNullOrEmpty(p.name())) metaParameterNamedMap.put(p.name(), pm);
                sb.append("?");
                first = false;
            }
        }

        sb.append(")}");

        return new ExpressionMetadata(nspq.name(), sb.toString(), metaParameterNamedMap, metaParameterList, true);
    }

}
