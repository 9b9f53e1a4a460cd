/*
 * Describes one filter condition as a column, value, type and optional proxy item; isExpression is
 * false unless getValueType is overridden.
 */
package ru.dorrara.dataset;

public interface IFilterItem {

    enum ValueTypeEnum {VALUE, LIST, EXPRESSION}


    String getColumn();

    Object getValue();

    Class getType();

    default boolean isExpression( ){ return getValueType()==ValueTypeEnum.EXPRESSION; }

    IFilterItem getProxyFor();

    default ValueTypeEnum getValueType(){ return ValueTypeEnum.VALUE; }
}
