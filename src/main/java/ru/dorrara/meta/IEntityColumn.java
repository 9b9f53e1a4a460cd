/*
 * Column mapping of one entity property: name, table, SQL type, nullability, sequence, and
 * insert/update/returning flags.
 */
package ru.dorrara.meta;

public interface IEntityColumn<P, R> {
    String getName();
    boolean isInsertable();
    boolean isUpdateable();
    boolean isReturningOnInsert();
    boolean isSequenceValue();
    boolean isReturningOnUpdate();
    IEntityProperty<P, R> getProperty();
    int getSQLType();
    boolean isNullable();
    String getSequenceName();
    String getTableName();
    String getQueryExpr();
}
