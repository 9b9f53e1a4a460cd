package ru.dorrara.dataset;

public interface ISQLExpression extends IParameters {
    /**
     *
     * @return - SQL statement with ':value' parameter
     */
    String getSQL();

    /**
     * Throws unless an implementation can substitute parameter values into the SQL.
     */
    default String getCompletedSQL(){  throw new UnsupportedOperationException("[Inv-Common] - getCompletedSQL"); }
}
