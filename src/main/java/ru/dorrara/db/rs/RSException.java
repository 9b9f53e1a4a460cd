/*
 * Runtime exception for failures while building iterators over database results, optionally
 * carrying the SQL text involved. Through IExceptionInfo it reports that SQL as the detailed
 * message, no title and the fixed category "RS". The static helpers always throw, so callers
 * follow them with an unreachable return to satisfy the compiler.
 */
package ru.dorrara.db.rs;

import ru.dorrara.utils.IExceptionInfo;

/**
 * Специальная ошибка Inv-Common
 **/
public class RSException extends RuntimeException implements IExceptionInfo {

  /**
   * Null for every constructor except the message-SQL-cause one.
   */
  private final String sqlExpression;

  public RSException() {
    sqlExpression = null;
  }

  public RSException(String message) {
    super(message);
    sqlExpression = null;
  }

  public RSException(String message, Throwable cause) {
    super(message, cause);
    sqlExpression = null;
  }

  public RSException(Throwable cause) {
    super(cause);
    sqlExpression = null;
  }

  public RSException(String message, String sqlExpression, Throwable cause) {
    super(message, cause);
    this.sqlExpression = sqlExpression;
  }

  /**
   * Returns the stored SQL text, or null when none was given.
   */
  @Override public String getDetailedMessage() {
    return sqlExpression;
  }

  @Override public String getTitle() {
    return null;
  }

  @Override public String getCategory() {
    return "RS";
  }

  /**
   * Declared void but never returns normally; only this helper attaches the SQL text.
   */
  public static void throwOnCreateIterableOnSQL(String sqlExpression, Class clazz, Throwable e) {
    throw new RSException("[Inv-Common] - Error when creating an 'Iterable' to an SQL expression. For class " + clazz.getName(), sqlExpression, e);
  }

  /**
   * Carries no SQL, so getDetailedMessage returns null for this error.
   */
  public static void throwOnCreateIterableOnEntity(Class clazz, Throwable e) {
    throw new RSException("[Inv-Common] - Error when creating an 'Iterable' for class " + clazz.getName(), e);
  }

  public static void throwOnCreateIterableOnResultSet(Class clazz, Throwable e) {
    throw new RSException("[Inv-Common] - Error when creating an 'Iterable' to an ResultSet. For class " + clazz.getName(), e);
  }
}
