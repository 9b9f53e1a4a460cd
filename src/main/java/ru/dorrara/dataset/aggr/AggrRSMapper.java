/*
 * Turns the current ResultSet row into a map from column name to value, with keys compared without
 * regard to case.
 */
package ru.dorrara.dataset.aggr;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.TreeMap;

import ru.dorrara.dataset.IRowMapper;

public class AggrRSMapper implements IRowMapper<Map<String, Object>> {
    /**
     * Shared instance; the mapper keeps no state, so one object serves every call.
     */
    public static  final AggrRSMapper instance = new AggrRSMapper();

    @Override
    public Map<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
        // Case-insensitive ordering lets callers look up 'total' for a column reported as TOTAL.
        final Map<String, Object> retMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final ResultSetMetaData metaData = rs.getMetaData();
        // Columns are stored from last to first, so when two names differ only in case, the
        // earlier column's value is the one kept.
        for (int i = metaData.getColumnCount(); i > 0; i--) {
            String column = metaData.getColumnName(i);
            Object value = rs.getObject(i);
            retMap.put(column, value);
        }
        return retMap;
    }
}
