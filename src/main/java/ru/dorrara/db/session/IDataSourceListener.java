package ru.dorrara.db.session;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Callback hooks around connection creation and closing; either method may fail with a database
 * error.
 */
public interface IDataSourceListener {

  /**
   * Сигнал после создания нового подключения
   * @param session Текущая сессия
   * @throws SQLException ошибка БД
   */
  void afterCreateConnection(Connection session) throws SQLException;

  /**
   * Сигнал перед принудительным отключением от БД
   * @param session Текущая сессия
   * @throws SQLException ошибка БД
   */
  void beforeCloseConnection(Connection session) throws SQLException;
}
