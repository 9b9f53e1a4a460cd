package ru.dorrara.db.session.pool;

public interface IPoolSettings {

  /**
   * Максимальное количество одновременно открытых соединений из пула.
   * После достижения этого значения новые физические соединения создаются только при
   * isCreateRealIfExceeded == true
   */
  public int  getPoolMaxActiveConnections();

  /**
   * Максимальное количество соединений, которое можно оставлять в пуле для повторного использования
   */
  public int  getPoolMaxIdleConnections();

  /**
   * Время ожидания (мс) между попытками получить соединение, если свободных соединений в пуле нет.
   */
  public int  getPoolTimeToWait();

  /**
   * Нужно ли использовать коэффициент, который каждый раз увеличивает ожидание
   */
  public boolean isPoolWaitWithCoef();

  /**
   * Количество попыток получить соединение из пула
   */
  public int  getPoolNumberOfAttempts();

  /**
   * Следует ли создавать и возвращать потребителю, соединение, в случае, если достигнуто масимальное количество открытых соединений
   * Если false, то будет исключение
   */
  default boolean isCreateRealIfExceeded() {
    // By default, reaching the limit makes getConnection throw.
    return false;
  }


}
