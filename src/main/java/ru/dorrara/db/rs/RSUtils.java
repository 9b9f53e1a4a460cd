package ru.dorrara.db.rs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.persistence.NamedNativeQuery;

import ru.dorrara.dataset.IDataReader;
import ru.dorrara.dataset.IParameters;
import ru.dorrara.dataset.IRowMapper;
import ru.dorrara.dataset.impl.JDBCDataReader;
import ru.dorrara.dataset.parser.ExprInfo;
import ru.dorrara.dataset.parser.SQLParser;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

public class RSUtils {

  /**
   * Look-ahead iterator: the ResultSet must already sit on a valid row when it is handed over. A
   * null rs marks the end of the data.
   */
  private static class RSIterator<P> implements Iterator<P> {

    private final IRowMapper<P> rsMapper;
    private       ResultSet     rs;
    private       int           rowCounter = 0;

    public RSIterator(ResultSet rs, IRowMapper<P> rsMapper) {
      this.rs = rs;
      this.rsMapper = rsMapper;
    }

    @Override public boolean hasNext() {
      return rs != null;
    }

    /**
     * The current row is mapped first, then the cursor is advanced. When no row is left, the set
     * is closed and dropped, so hasNext turns false.
     */
    @Override public P next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }
      P row = null;

      try {
        // rowCounter is zero-based. The first mapped row gets 0, the second 1, and so on.
        row = rsMapper.mapRow(rs, rowCounter++);

        if (!rs.next()) {
          rs.close();
          rs = null;
        }

        return row;
      } catch (SQLException ex) {
        throw new RSException("[Inv-Common] - Error while getting records from ResultSet", ex);
      }
    }
  }

  /**
   * Поставлять данные из БД по объекту типа {@link ResultSet}. Необходимо чтобы набор данных {@link ResultSet} был совместим с полями
   * entity P.
   * <b>ВНИМАНИЕ!!!</b>
   * {@link Iterable} и объединяемый с ним {@link Iterator} позволяют пройти по данным только один раз.<br>
   * В объект данной функции может поступать только 1 {@link ResultSet}.
   * При вызове метода {@link Iterator#next()} ResultSet переходит на следующую строку.<br>
   * Также надо иметь ввиду, что метод {@link #createIterator(ResultSet, Class)} начинает работу с того места на котором находится
   * ResultSet.
   * Возможно потребуется вызов метода {@link ResultSet#beforeFirst()}<br>
   *
   * {@link Iterable} и соединённый с ним {@link Iterator} представляют собой обертку задачи исходного набора данных {@link ResultSet}. Для
   * нормального функционирования связи 1:1 Iterable:Iterator  требуется соблюдать связь 1:1 {@link ResultSet}:{@link Iterator}
   *
   * @param rs        исходный набор результатов, откуда будут поставляться объекты {@link Iterator}
   * @param rsMapper  преобразователь строк; если null, создаётся по метаданным entityCls
   * @param entityCls класс, данные из набора результатов будут преобразовываться в этот класс
   * @param <P>       тип, данные из набора результатов будут преобразовываться в этот тип
   * @return {@link Iterator<P>}
   * @see #createIterator(ResultSet, IRowMapper)
   * @see javax.persistence.Entity
   */
  private static <P> Iterator<P> createIterator(ResultSet rs, IRowMapper<P> rsMapper, Class entityCls) {
    // Any failure here, including errors from the mapper or metadata factory, is rethrown as
    // RSException naming entityCls.
    try {
      // A null or already closed set yields an empty iterator and no exception.
      if ((rs == null) || rs.isClosed()) { return Collections.emptyIterator(); }

      // Moves the cursor onto the first row before RSIterator is created; an empty set is closed
      // right away.
      if (!rs.next()) {
        rs.close();
        return Collections.emptyIterator();
      }

      // The mapper is built from the ResultSet only after next(), so the metadata can be read from
      // a positioned set. entityCls must be non-null on this path.
      if (rsMapper == null) {
        rsMapper = EntityMetadataFactory.getEntityMetaData(entityCls).createRSRowMapper(rs);
      }

      return new RSIterator<P>(rs, rsMapper);
    } catch (Throwable th) {
      // Passes entityCls to the exception builder, which calls clazz.getName(). On the
      // rsMapper-only path entityCls is null, so a failure there ends in a NullPointerException
      // instead of an RSException.
      RSException.throwOnCreateIterableOnResultSet(entityCls, th);
      return null; // Этот код никогда не выполнится
    }
  }

  public static <P> Iterator<P> createIterator(ResultSet rs, Class entityCls) {
    return createIterator(rs, null, entityCls);
  }

  /**
   * A null mapper is rejected here; otherwise createIterator would try to build one from a null
   * class.
   */
  public static <P> Iterator<P> createIterator(ResultSet rs, IRowMapper<P> rsMapper) {
    return createIterator(rs, Objects.requireNonNull(rsMapper, "rsMapper is null"), null);
  }

  /**
   * Поставлять данные из БД по объекту типа {@link ResultSet}. Необходимо чтобы набор данных {@link ResultSet} был совместим с полями
   * entity P.
   * {@link Iterable} и соединённый с ним {@link Iterator} представляют собой обертку задачи исходного набора данных {@link ResultSet}. Для
   * нормального функционирования связи 1:1 Iterable:Iterator  требуется соблюдать связь 1:1 {@link ResultSet}:{@link Iterator}
   *
   * @param rs        исходный набор результатов, откуда будут поставляться объекты {@link Iterator}
   * @param entityCls класс, данные из набора результатов будут преобразовываться в этот класс
   * @param <P>       тип, данные из набора результатов будут преобразовываться в этот тип
   * @return {@link Iterable<P>}
   * @see #createIterator(ResultSet, IRowMapper)
   * @see javax.persistence.Entity
   */
  public static <P> Iterable<P> createIterable(ResultSet rs, Class entityCls) {
    return U.iterable(createIterator(rs, null, entityCls));
  }

  /**
   * Поставлять данные из БД по объекту типа {@link ResultSet}. Необходимо чтобы набор данных {@link ResultSet} был совместим с rsMapper.
   * {@link Iterable} и соединённый с ним {@link Iterator} представляют собой обертку задачи исходного набора данных {@link ResultSet}. Для
   * нормального функционирования связи 1:1 Iterable:Iterator  требуется соблюдать связь 1:1 {@link ResultSet}:{@link Iterator}
   *
   * @param rs       исходный набор результатов, откуда будут поставляться объекты {@link Iterator}
   * @param rsMapper интерфейс, данные из набора результатов будут преобразовываться в этот интерфейс
   * @param <P>      тип, данные из набора результатов будут преобразовываться в этот тип
   * @return {@link Iterable<P>}
   * @see #createIterator(ResultSet, IRowMapper)
   */
  public static <P> Iterable<P> createIterable(ResultSet rs, IRowMapper<P> rsMapper) {
    return U.iterable(createIterator(rs, rsMapper, null));
  }

  /**
   * Поставлять данные из БД по SQL-запросу. Необходимо чтобы набор данных был совместим с полями
   * entity P.
   * {@link Iterable} и соединённый с ним {@link Iterator} представляют собой обертку задачи исходного набора данных {@link ResultSet}. Для
   * нормального функционирования связи 1:1 Iterable:Iterator  требуется соблюдать связь 1:1 {@link ResultSet}:{@link Iterator}
   * Данные читаются порциями по 50 строк
   *
   * @param connection соденение с БД
   * @param clazz      класс, данные из набора результатов будут преобразовываться в этот класс
   * @param strSQL     строка с SQL
   * @param parameters Параметры запроса
   * @param <P>        тип, данные из набора результатов будут преобразовываться в этот тип
   * @see #createIterator(ResultSet, Class)
   * @see javax.persistence.Entity
   */
  public static <P> Iterable<P> createIterable(Connection connection, Class clazz, String strSQL, IParameters parameters) {
    try {
      // Passes a null mapper and the entity class, so rows are mapped by the entity's metadata;
      // the trailing false is passed as given.
      JDBCDataReader<P> dataReader = new JDBCDataReader<P>(connection, strSQL, null, clazz, false);
      dataReader.executeQuery(parameters);

      // Rows are fetched in pages of 50 from the reader.
      return U.iterable(IDataReader.iterator(dataReader, 50));
    } catch (Throwable th) {
      RSException.throwOnCreateIterableOnSQL(strSQL, clazz, th);
      return null; // Этот код никогда не выполнится
    }
  }

  /**
   * Поставлять данные из БД по SQL-запросу. Необходимо чтобы набор данных был совместим с rsMapper.
   * {@link Iterable} и соединённый с ним {@link Iterator} представляют собой обертку задачи исходного набора данных {@link ResultSet}. Для
   * нормального функционирования связи 1:1 Iterable:Iterator  требуется соблюдать связь 1:1 {@link ResultSet}:{@link Iterator}
   * Данные читаются порциями по 50 строк
   *
   * @param connection соденение с БД
   * @param rsMapper интерфейс, данные из набора результатов будут преобразовываться в этот интерфейс
   * @param strSQL     строка с SQL
   * @param parameters Параметры запроса
   * @param <P>        тип, данные из набора результатов будут преобразовываться в этот тип
   */
  public static <P> Iterator<P> createIterator(Connection connection, IRowMapper<P> rsMapper,
                                              String strSQL, IParameters parameters) {

    try {
      JDBCDataReader<P> dataReader = new JDBCDataReader<P>(connection, strSQL, rsMapper, null, false);
      dataReader.executeQuery(parameters);

      // Returns a bare iterator: the query has already run when this method returns, not on first
      // iteration.
      return IDataReader.iterator(dataReader, 50);
    } catch (Throwable th) {
      // Unlike the entity variant, the message has no class name, since only a mapper is known.
      throw new RSException("[Inv-Common] - Error when creating an 'Iterable' to an SQL expression", strSQL, th);
    }
  }

  /**
   * Поставлять данные из БД по SQL-запросу. Необходимо чтобы набор данных был совместим с rsMapper.
   * {@link Iterable} и соединённый с ним {@link Iterator} представляют собой обертку задачи исходного набора данных {@link ResultSet}. Для
   * нормального функционирования связи 1:1 Iterable:Iterator  требуется соблюдать связь 1:1 {@link ResultSet}:{@link Iterator}
   * Данные читаются порциями по 50 строк
   *
   * @param connection соденение с БД
   * @param rsMapper интерфейс, данные из набора результатов будут преобразовываться в этот интерфейс
   * @param strSQL     строка с SQL
   * @param parameters Параметры запроса
   * @param <P>        тип, данные из набора результатов будут преобразовываться в этот тип
   */
  public static <P> Iterable<P> createIterable(Connection connection, IRowMapper<P> rsMapper,
                                              String strSQL, IParameters parameters) {
    return U.iterable(createIterator(connection, rsMapper, strSQL, parameters));
  }

  /**
   * Delegates with no WHERE or ORDER BY, so every row of the entity's table or named query is
   * read.
   */
  public static <P> Iterable<P> createIterable(Connection connection, Class entityCls, IParameters parameters) {
    return createIterable(connection, entityCls, null, null, parameters);
  }

  /**
   * Получить строки объектов таблицы, отображенные в entityClass<br>
   * ВНИМАНИЕ!!! Если у класса нет аннотации {@link NamedNativeQuery}, метод формирует SELECT из полей
   * определенных в аннотации
   * {@link javax.persistence.Column} Рекомендовается ограничить выборку в параметрах strWhere и strOrderBy.<br>
   * {@link Iterable} и соединённый с ним {@link Iterator} представляют собой обертку задачи исходного набора данных {@link ResultSet}. Для
   * нормального функционирования связи 1:1 Iterable:Iterator  требуется соблюдать связь 1:1 {@link ResultSet}:{@link Iterator}.
   *
   * @param connection соединение с БД
   * @param entityCls  таблица БД по которой будет сформирован SELECT
   * @param strWhere   Часть WHERE
   * @param strOrderBy Часть ORDER BY
   * @param parameters Параметры запроса
   * @param <P>        тип объекта итератора
   */
  public static <P> Iterable<P> createIterable(Connection connection, Class entityCls, String strWhere, String strOrderBy,
                                              IParameters parameters) {
    try {

      // Checked inside the try, so a null class becomes RSException via
      // throwOnCreateIterableOnEntity, whose getName() call on the null class throws
      // NullPointerException instead.
      Objects.requireNonNull(entityCls, "entityClass is null");

      String strSQL = null;
      // Only a class-level NamedNativeQuery is read; its query text takes priority over building a
      // SELECT from the column metadata.
      NamedNativeQuery nnq = (NamedNativeQuery)entityCls.getAnnotation(NamedNativeQuery.class);

      if (nnq != null) {
        strSQL = nnq.query();
      }

      if (strSQL == null) {
        IEntityMetaData<P> entityMetaData = EntityMetadataFactory.getEntityMetaData(entityCls);

        Function<IEntityProperty, String> colMapper = new Function<IEntityProperty, String>() {
          @Override public String apply(IEntityProperty ec) {
            // Columns without a query expression are selected by property name. Those with one
            // become "expr column_name"; for example "upper(n) NAME".
            if (S.isNullOrEmpty(ec.getColumnInfo().getQueryExpr())) { return ec.getName(); }
            return ec.getColumnInfo().getQueryExpr() + " " + ec.getColumnInfo().getName();
          }
        };

        // Yields "SELECT a,b FROM table" in the order of the columns map values.
        strSQL = entityMetaData.getColumnsMap().values().stream().map(colMapper)
            .collect(Collectors.joining(",", "SELECT ", " FROM " + entityMetaData.getTableName()));

        StringBuilder sb = new StringBuilder(strSQL);
        if (!S.isNullOrEmpty(strWhere)) { sb.append("\nwhere ").append(strWhere); }
        if (!S.isNullOrEmpty(strOrderBy)) { sb.append("\n order by ").append(strOrderBy); }
        strSQL = sb.toString();
      } else {
        if (!S.isNullOrEmpty(strWhere)) {
          SQLParser prs = new SQLParser(strSQL);
          ExprInfo exprInfo = prs.analyze();
          StringBuilder sb = new StringBuilder();

          // When the parser cannot classify the query, or it has its own WHERE, it is wrapped as a
          // subquery so the filter applies to the whole result and OR conditions in either the
          // existing WHERE or strWhere cannot widen it.
          if (exprInfo.isMysterious() || exprInfo.isHasWhere()) {
            sb.append("select * from (").append(strSQL).append(") where ").append(strWhere);
          } else {
            sb.append(strSQL).append(" where ").append(strWhere);
          }

          // ORDER BY is appended after the filter, including after the subquery wrapper.
          if (!S.isNullOrEmpty(strOrderBy)) { sb.append("\n order by ").append(strOrderBy); }
          strSQL = sb.toString();
        } else if (!S.isNullOrEmpty(strOrderBy)) {
          strSQL += "\n order by " + strOrderBy;
        }

      }

      return createIterable(connection, entityCls, strSQL, parameters);

    } catch (Throwable th) {
      // The SQL text is not attached here; the nested createIterable has already attached it to
      // the inner cause.
      RSException.throwOnCreateIterableOnEntity(entityCls, th);
      return null;
    }
  }

  public static <T> IDataReader<T> createResultSetDataReader(ResultSet rs, Class<T> tClass) {
    return new IDataReader<T>() {

      // The iterator is created together with the reader, so the ResultSet cursor moves to its
      // first row at construction.
      private final Iterator<T> iterator = RSUtils.createIterator(rs, tClass);

      @Override public boolean isEOF() {
        return !iterator.hasNext();
      }

      @Override public List<T> getNextPage(int nRowCount) {
        // nRowCount of -1 means read all remaining rows; 50 is only the starting list capacity.
        List<T> list = new ArrayList<T>(nRowCount == -1 ? 50 : nRowCount);
        for (int i = 0; (i < nRowCount || nRowCount == -1) && iterator.hasNext(); i++) {
          list.add(iterator.next());
        }

        return list;
      }

      // Paged iterators are not offered by this reader; the method always returns null.
      @Override public Iterator<T> getNextDataPart(int nRowCount) {
        return null;
      }

      @Override public void close() throws RSException {
        try {
          // The set may already be closed by the iterator after its last row, so the state is
          // checked before close().
          if (rs != null && !rs.isClosed()) {
            rs.close();
          }
        } catch (SQLException ex) {
          throw new RSException("[Inv-Common] - Error on close resultSet", ex);
        }
      }
    };
  }

  public static <T> IDataReader<T> createResultSetDataReader(ResultSet rs, IRowMapper<T> mapper) {
    return new IDataReader<T>() {

      // A null mapper throws NullPointerException here, at reader creation.
      private final Iterator<T> iterator = RSUtils.createIterator(rs, mapper);

      @Override public boolean isEOF() {
        return !iterator.hasNext();
      }

      @Override public List<T> getNextPage(int nRowCount) {
        // -1 reads to the end. For example, nRowCount 10 on 25 remaining rows returns 10, and the
        // third call returns 5.
        List<T> list = new ArrayList<T>(nRowCount == -1 ? 50 : nRowCount);
        for (int i = 0; (i < nRowCount || nRowCount == -1) && iterator.hasNext(); i++) {
          list.add(iterator.next());
        }

        return list;
      }

      @Override public Iterator<T> getNextDataPart(int nRowCount) {
        return null;
      }

      @Override public void close() throws RSException {
        try {
          if (rs != null && !rs.isClosed()) {
            rs.close();
          }
        } catch (SQLException ex) {
          throw new RSException("[Inv-Common] - Error on close resultSet", ex);
        }
      }
    };
  }

}
