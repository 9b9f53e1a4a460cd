package stubs;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the Oracle procedure Get_LongOps_Info (over V$SESSION_LONGOPS): reads the latest
 * long operation of a session from the stand-in table SESSION_LONGOPS.
 */
public class LongOps {

    /**
     * Get_LongOps_Info(SessionID IN, ShortName, LongName, SoFar, Total, StartTime, LastUpdateTime,
     * ElapsedSeconds, ServerSecondsRemain OUT): one row, column i is parameter i (the OUT ones are
     * null when the session has no long operation).
     */
    public static ResultSet getLongOpsInfo(Connection c, Long sid, String shortName, String longName, Integer soFar,
            Integer total, java.sql.Timestamp start, java.sql.Timestamp lastUpdate, Integer elapsed, Integer remain)
            throws SQLException {
        PreparedStatement ps = c.prepareStatement("SELECT CAST(? AS BIGINT), l.OPNAME, l.MESSAGE, l.SOFAR, l.TOTALWORK,"
                + " l.START_TIME, l.LAST_UPDATE_TIME, l.ELAPSED_SECONDS, l.TIME_REMAINING FROM DUAL LEFT JOIN"
                + " (SELECT * FROM SESSION_LONGOPS WHERE SID = ? ORDER BY LAST_UPDATE_TIME DESC FETCH FIRST ROW ONLY) l ON 1 = 1");
        ps.setObject(1, sid);
        ps.setObject(2, sid);
        return ps.executeQuery();
    }

}
