package ru.dorrara.db.expr.impl;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ru.dorrara.db.expr.SQLExpressionException;
import ru.dorrara.db.expr.SQLParameterException;
import ru.dorrara.db.expr.SQLParameterNotFoundException;
import ru.dorrara.db.work.DBParametersWork;

/** *************************************************************************************
 * Основа исполнения запросов
 * + Переключения callabl для stored procedure
 */
public class ExpressionMetadata {

    /** Идентификатор */
    private final String ID;

    /**
     *  Мета именованных параметров */
    private final Map<String, ParameterMetadata> metaParameterNamedMap;
    /**
     *  Мета позиционных параметров */
    private final List<ParameterMetadata> metaParameterIndexList;

    /** Sql/Stored call выражение для jdbc с отметкой индексов параметров, значения которых не выводятся в лог */
    private final String preparedSqlText;
    /** Признак хранимой процедуры */
    private final boolean isStoredProc;

    /**
     * Конструктор выполняет подготовку выражения - к sqlText добавляется список индексов параметров,
     * значения которых не выводятся в лог, и сохраняет состояние параметров
     *
     * @param ID                    - идентификатор
     * @param sqlText               - sql выражение
     * @param metaParameterNamedMap - мета именованных параметров
     * @param metaParameterIndexList - мета позиционных параметров
     */
    public ExpressionMetadata(String ID, String sqlText, Map<String, ParameterMetadata> metaParameterNamedMap, List<ParameterMetadata> metaParameterIndexList) {
        this(ID, sqlText, metaParameterNamedMap, metaParameterIndexList, false);
    }

    public ExpressionMetadata(String ID, String sqlText, Map<String, ParameterMetadata> metaParameterNamedMap, List<ParameterMetadata> metaParameterIndexList, boolean isStoredProc) {
        this.ID = ID;
        this.metaParameterNamedMap = metaParameterNamedMap;
        this.metaParameterIndexList = metaParameterIndexList;
        this.isStoredProc = isStoredProc;
        StringBuilder sb = new StringBuilder();
        if(metaParameterNamedMap != null) {
            metaParameterNamedMap.forEach((s, p) -> {
                if(!p.isLogValue())
                    p.getJDBCStatementIndexes().forEach(i -> sb.append(i).append(','));
            });
        };
        if(metaParameterIndexList != null) {
            metaParameterIndexList.forEach(p -> {
                if(!p.isLogValue())
                    p.getJDBCStatementIndexes().forEach(i -> sb.append(i).append(','));
            });
        };
        // Список индексов добавляется к тексту в виде строки "\n--lhv:1,2,..."
        if(sb.length() > 0) {
            // Drops the trailing comma.
            sb.deleteCharAt(sb.length() - 1);
            sb.insert(0, "\n--lhv:");
            sb.insert(0, sqlText);
            this.preparedSqlText = sb.toString();
        } else {
            this.preparedSqlText = sqlText;
        }
    }

    /** *****************************************
     * Получение ID
     *
     * @return * String
     */
    public String getID() {
        return ID;
    }

    /** *****************************************
     * Получение метаданных параметров с именованными параметрами
     *
     * @return * Map<String, ParameterMetadata>
     */
    public Map<String, ParameterMetadata> getMetaParameterNamedMap() {
        // A null named map makes this call fail with a NullPointerException.
        return Collections.unmodifiableMap(this.metaParameterNamedMap);
    }

    /** ****************************************************************************************
     *
     * Формирование заготовки Statement/callable statement согласно типу sql выражения
     * + Сохранение qql выражения, метаданных и установка значений параметров выражения по умолчанию
     *
     *   @return * DBParametersWork
     *
     * @throws SQLExpressionException - ошибка
     */
    public DBParametersWork prepareForExecute() throws SQLExpressionException {
        // Without a connection, each execute prepares its own statement.
        return this.isStoredProc ? new SpWork(this.preparedSqlText, null) : new StWork(this.preparedSqlText, null, this.metaParameterNamedMap, this.metaParameterIndexList);
    }

    /** ****************************************************************************************
     *
     * Формирование заготовки Statement/callable statement согласно типу sql выражения
     * + Сохранение qql выражения, метаданных и установка значений параметров выражения по умолчанию
     *
     *   @return * DBParametersWork
     * @throws SQLExpressionException - ошибка
     */
    public DBParametersWork prepareForExecute(Connection connection) throws SQLExpressionException {
        Objects.requireNonNull(connection, "[Inv-Common] - Connection is null");
        return this.isStoredProc ? new SpWork(this.preparedSqlText, connection) : new StWork(this.preparedSqlText, connection, this.metaParameterNamedMap, this.metaParameterIndexList);
    }

    /**
     * Обработчик CallableStatement с параметрами
     */
    private class SpWork extends AbstractWorkBase {

        public SpWork(String sqlText, Connection connection) throws SQLExpressionException {
            // Named metadata is not passed on; names are resolved to positions through the outer
            // map.
            super(sqlText, connection, null, ExpressionMetadata.this.metaParameterIndexList);
        }

        @Override
        protected void checkParametersBeforeExcecute() throws SQLParameterException {
            // Не проверяем
        }

        /**
         * Получение параметра по имени
         */
        @Override
        public Object getParameter(String parameterName) {
            // A stored-procedure name maps to the position held in its metadata; a name with no
            // metadata is an IllegalArgumentException.
            ParameterMetadata pm = ExpressionMetadata.this.metaParameterNamedMap.get(parameterName);
            if (pm != null) {
                return super.getParameter(pm.getPosition());
            }

            throw new IllegalArgumentException("parameterName", new SQLParameterNotFoundException(parameterName));
        }

        /**
         * Простановка значения параметра по имени
         */
        @Override
        public void setParameter(String parameterName, Object value) {
            ParameterMetadata pm = ExpressionMetadata.this.metaParameterNamedMap.get(parameterName);
            if (pm != null) {
                super.setParameter(pm.getPosition(), value);
                return;
            }
            throw new IllegalArgumentException("parameterName", new SQLParameterNotFoundException(parameterName));
        }

        @Override
        public void getParametersMap(Map<String, Object> valueMap, boolean onlyDef) {

            if(ExpressionMetadata.this.metaParameterNamedMap == null || ExpressionMetadata.this.metaParameterNamedMap.isEmpty() || valueMap == null)
                return;

            for(Map.Entry<String, ParameterMetadata> e : ExpressionMetadata.this.metaParameterNamedMap.entrySet()) {

                String key = e.getKey();
                // With onlyDef set, only keys already present in valueMap are refreshed.
                if(onlyDef && !valueMap.containsKey(key)) {
                    continue;
                }

                Object value = getParameter(e.getValue().getPosition());
                valueMap.put(key, value);
            }
        }

    }
}
