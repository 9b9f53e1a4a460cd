/*
 * Generates SQL text for an entity class: a plain SELECT of columns derived from its annotated
 * methods, or an aggregate query when aggregates have been registered. The table name comes from
 * the class's javax.persistence @Table annotation and is qualified with queryAlias when one is
 * set. Optional hint, MARK expression, WHERE predicates and ORDER BY come from inherited fields,
 * and with additionalTags each section is bracketed by SQL line-comment markers such as --Q[ and
 * --Q]. A main method times two ways of building a case-insensitive map.
 */
package ru.dorrara.dataset.impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Table;

import ru.dorrara.dataset.SQLDataSet;
import ru.dorrara.utils.Measurer;
import ru.dorrara.utils.S;

public class EntitySelectBuilder extends SelectBuilder {
    private Class entityClass;

    public EntitySelectBuilder(Class entityClass) {
        entityClass(entityClass);
    }

    public EntitySelectBuilder() {

    }

    public EntitySelectBuilder entityClass(Class entityClass) {
        // Null is rejected here, so a missing class fails when it is configured rather than later
        // when SQL is built.
        this.entityClass = Objects.requireNonNull(entityClass, "entityClass is null");
        return this;
    }

    @Override
    public String build() {

        // Any registered aggregate switches the whole query to the aggregate form; a null or empty
        // list gives the plain SELECT.
        if (aggrList != null && !aggrList.isEmpty()) return buildAggr();
        else
            return buildSelect();
    }

    private String buildAggr() {
        final boolean hasAlias = !S.isNullOrEmpty(queryAlias);
        final String tn;
        // An explicit aggrTable replaces the entity table and its alias entirely; otherwise the
        // @Table name is used, followed by a space and the alias, e.g. ORDERS with alias o gives
        // 'ORDERS o'.
        if (S.isNullOrEmpty(aggrTable))
            tn = hasAlias ? ((Table) entityClass.getAnnotation(Table.class)).name() + " " + queryAlias : ((Table) entityClass.getAnnotation(Table.class)).name();
        else
            tn = aggrTable;
        return prepareAggrExpression(tn);
    }

    private String buildSelect() {
        final String select;
        String tableName = ((Table) entityClass.getAnnotation(Table.class)).name();
        // Each public method accepted by SQLDataSet.methodFilter contributes one column
        // expression, built by SQLDataSet.columnMapper from its @Column annotation and the query
        // alias; column order follows getMethods(), which guarantees no order.
        List<String> columnList = Arrays.asList(entityClass.getMethods())
                .stream()
                .filter(SQLDataSet.methodFilter::test)
                .map(m -> SQLDataSet.columnMapper.apply(m.getAnnotation(Column.class), queryAlias))
                .collect(Collectors.toList());
        StringBuilder sbSelect = new StringBuilder();
        sbSelect.append("SELECT ");
        if (hint != null) {
            // The hint is emitted as a block comment directly after SELECT.
            sbSelect.append(" /*").append(hint).append("*/\n ");
        }
        // The mark expression becomes the first selected column, aliased MARK; JDBCDataReader
        // reads that column by name when marking is enabled.
        if (mark != null)
            sbSelect.append(additionalTags ? "--M[\n" : "").append(" (").append(mark).append(") ").append("MARK").append(",\n").append(additionalTags ? "--M]\n" : "");
        columnList.forEach(s -> sbSelect.append(s).append(','));
        // Every column is followed by a comma, so the last comma is overwritten with a space
        // instead of being trimmed: 'A,B,' becomes 'A,B '.
        sbSelect.setCharAt(sbSelect.length() - 1, ' ');
        sbSelect.append(" FROM ").append(tableName);
        if (!S.isNullOrEmpty(queryAlias)) {
            sbSelect.append(' ').append(queryAlias);
        }
        select = sbSelect.toString();
        StringBuilder sb = new StringBuilder();
        // With additionalTags the select is wrapped as --S[ --Q[ ... --Q] --S]; being SQL line
        // comments, the markers do not change what the database executes.
        if (additionalTags) sb.append("--S[\n");
        sb.append(additionalTags ? "--Q[\n" : "")
                .append(select)
                .append("\n")
                .append(additionalTags ? "--Q]\n" : "");
        if (additionalTags) sb.append("--S]\n");
        if (predicateList != null) {
            if (additionalTags) sb.append("--W[\n");
            // The always-true condition lets every predicate be appended the same way as ' and
            // (p)', and the parentheses keep an OR inside one predicate from mixing with the
            // others; a non-null empty list still yields this bare WHERE.
            sb.append("WHERE null is null\n");
            if (predicateList != null)
                predicateList.stream().forEach(s -> sb.append(" and (").append(s).append(")\n"));
            if (additionalTags) sb.append("--W]\n");
        }
        if (orderBy != null) {
            if (additionalTags) sb.append("--O[\n");
            sb.append(" ORDER BY ").append(orderBy).append("\n");
            if (additionalTags) sb.append("--O]\n");
        }
        clear();
        return sb.toString();
    }

    /**
     * Fills and reads a case-insensitive TreeMap, then a HashMap that upper-cases keys on put and
     * get, each inside a Measurer whose callback prints what it reports.
     */
    public static void main(String[] args) {
        try {
            final String strSQL = "select operlist.Get_StateInfo (?, ?, level) as cInfo from dual connect by level < ?";

            try (Measurer m = new Measurer(d -> System.out.println(d))) {
                Map<String, Object> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                // i climbs from 0 while j falls from 10,000,000 until they meet at 5,000,000, so
                // each pass inserts two keys and the key for 5,000,000 itself is never inserted.
                for (int i = 0, j = 10000000; i != j; --j, ++i) {
                    map.put("keY" + i + "val", i);
                    map.put("keY" + j + "val", j);
                }

                for (int i = 0; i < 10000000; ++i) {
                    map.get("keY" + i + "val");
                }
            }

            try (Measurer m = new Measurer(d -> System.out.println(d))) {
                // Here case-insensitivity comes from normalizing every key to upper case on put
                // and get instead of from a comparator.
                Map<String, Object> map = new HashMap<String, Object>() {
                    @Override
                    public Object put(String key, Object value) {
                        return super.put(key.toUpperCase(), value);
                    }

                    @Override
                    public Object get(Object key) {
                        return super.get(((String) key).toUpperCase());
                    }
                };

                for (int i = 0; i < 10000000; ++i) {
                    map.put("keY" + i + "val", i);
                }

                for (int i = 0; i < 10000000; ++i) {
                    map.get("keY" + i + "val");
                }
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getFromObj() {
        // Gives the name the FROM source can be referenced by: the alias if one is set, otherwise
        // the @Table name.
        return S.isNullOrEmpty(queryAlias) ? ((Table) entityClass.getAnnotation(Table.class)).name() : queryAlias;
    }
}
