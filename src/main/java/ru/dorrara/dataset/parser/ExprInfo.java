/*
 * Mutable holder of five independent properties: a flag named mysterious, an alias, a source table
 * name, and two flags for ORDER BY and WHERE. It has no logic or validation; the flags start false
 * and the strings start null until set.
 */
package ru.dorrara.dataset.parser;

public class ExprInfo {

    private boolean mysterious;
    private String alias;
    private String tableFrom;
    private boolean hasOrderBy;
    private boolean hasWhere;

    public boolean isMysterious() {
        return mysterious;
    }

    public void setMysterious(boolean mysterious) {
        this.mysterious = mysterious;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTableFrom() {
        return tableFrom;
    }

    public void setTableFrom(String tableFrom) {
        this.tableFrom = tableFrom;
    }

    public boolean isHasOrderBy() {
        return hasOrderBy;
    }

    public void setHasOrderBy(boolean hasOrderBy) {
        this.hasOrderBy = hasOrderBy;
    }

    public boolean isHasWhere() {
        return hasWhere;
    }

    public void setHasWhere(boolean hasWhere) {
        this.hasWhere = hasWhere;
    }
}
