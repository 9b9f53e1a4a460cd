/*
 * Supplies the lookup lists and the non-working-day data used by the calendar date picker. A
 * single instance, created on first request, loads three shared lists once when the application
 * object exists: currencies, modules with itype 0, and modules with itype 1. Per-date queries run
 * one database query for a whole month and calendar code, then cache that month's holiday and
 * weekend dates. Later queries for any day of that month and code are answered from the cache
 * alone.
 */
package ru.dorrara.fx.form.controls.calendar.impl;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.Pair;

import ru.dorrara.dataset.ParametersByIndex;
import ru.dorrara.dataset.XXIDataSet;
import ru.dorrara.db.rs.RSUtils;
import ru.dorrara.fx.app.BaseApp;
import ru.dorrara.fx.app.es.JInvErrorService;
import ru.dorrara.utils.converter.TypeConverter;

public class CalendarData {

    /**
     * The three lists are static and set only by the constructor; they stay null if there is no
     * application or if loading throws.
     */
    private static ObservableList<PCurrency> g_curList;
    private static ObservableList<PModule> g_moduleList;
    private static ObservableList<PModule> g_addList;
    /**
     * Compared with the second column of SQL_SPECIAL_DATE, the day type returned per date; any
     * other positive type is ignored.
     */
    private static final Long HOLIDAY_FLAG = 2L;
    private static final Long WEEKEND_FLAG = 1L;

    /**
     * Keyed by (first day of month, calendar code); both maps get the same key together, so a key
     * present in one is present in the other.
     */
    private Map<Pair<LocalDate, String>, Set<LocalDate>> cacheHolidays = new HashMap();
    private Map<Pair<LocalDate, String>, Set<LocalDate>> cacheWeekends = new HashMap();

    private static CalendarData g_instance;

    // Day types of one month (from the given first day) for a calendar; only non-working days are returned
    private static final String SQL_SPECIAL_DATE =
            "WITH d AS (\n" +
                    "     SELECT ? min_d, ( last_day( ? ) - ? ) n  FROM dual\n" +
                    ")\n" +
                    "SELECT * FROM( \n" +
                    "     SELECT ( d.min_d + LEVEL - 1) dt, pcaliso.get_day_type$( ?, (d.min_d + LEVEL - 1) ) v\n" +
                    "     FROM d \n" +
                    "  CONNECT \n" +
                    "             BY LEVEL <= n + 1\n" +
                    ")\n" +
                    "WHERE v > 0";

    /**
     * Created on the first call and reused afterwards, so the lists are loaded only once per run.
     */
    public static CalendarData INSTANCE() {
        if(g_instance == null) {
            g_instance = new CalendarData();
        }
        return g_instance;
    }

    /**
     * A failed load goes to the error service, and the lists that had not been assigned yet keep
     * their previous values.
     */
    private CalendarData() {
        if(BaseApp.APP() != null) {
            try {
                g_curList = FXCollections.observableList(new XXIDataSet<PCurrency>().rowClass(PCurrency.class)
                        .taskContext(BaseApp.APP().getCommonTaskContext())
                        .execute(true).getRows());

                g_moduleList = FXCollections.observableList(new XXIDataSet<PModule>().rowClass(PModule.class)
                        .taskContext(BaseApp.APP().getCommonTaskContext())
                        .wherePredicat("itype=0")
                        .execute(true)
                        .getRows());

                g_addList = FXCollections.observableList(new XXIDataSet<PModule>()
                        .wherePredicat("itype=1")
                        .rowClass(PModule.class)
                        .taskContext(BaseApp.APP().getCommonTaskContext())
                        .execute(true)
                        .getRows());
            } catch (Exception ex) {
                JInvErrorService.handleException(null, ex);
            }
        }
    }

    public ObservableList<PCurrency> getCurrencyList() {
        return g_curList;
    }

    public ObservableList<PModule> getModuleList() {
        return g_moduleList;
    }

    public ObservableList<PModule> getAdditionalList() {
        return g_addList;
    }

    /**
     * Returns HOLIDAY, WEEKEND or null for a working day; holidays are checked first, so a date in
     * both sets counts as a holiday.
     */
    public CellTypeEnum getTypeCellForDateAndCalendar(LocalDate item, String calendarCode) {
        CellTypeEnum result = null;
        // Any day, say the 17th, is reduced to the 1st of its month, so all days of a month share
        // one cache entry.
        LocalDate firstDayOfMonth = LocalDate.of(item.getYear(), item.getMonth(), 1);

        Pair<LocalDate, String> key = new Pair<>(firstDayOfMonth, calendarCode);

        if(!this.cacheHolidays.containsKey(key)) {
            cacheCalendarData(firstDayOfMonth, calendarCode);
        }

        Set<LocalDate> monthSet = this.cacheHolidays.get(key);

        if(monthSet.contains(item)) {
            result = CellTypeEnum.HOLIDAY;
        } else {
            monthSet = this.cacheWeekends.get(key);
            if (monthSet.contains(item)) {
                result = CellTypeEnum.WEEKEND;
            }
        }

        return result;
    }

    /**
     * Fills both caches for the month starting at item; sets are stored even when empty, so a
     * month with no special days is not queried again.
     */
    private void cacheCalendarData(final LocalDate item, final String calendarCode) {
        if(BaseApp.APP() != null) {
            Pair<LocalDate, String> key = new Pair<>(item, calendarCode);
            Set<LocalDate> setHoliday = new HashSet();
            Set<LocalDate> setWeekends = new HashSet();

            RSUtils.createIterable(BaseApp.APP().getCommonTaskContext().getConnection(),
                    (rs, rowNum) -> new Pair<>(TypeConverter.convert(rs.getObject(1), LocalDate.class), rs.getLong(2)),
                    SQL_SPECIAL_DATE,
                    (ParametersByIndex) parameterIndex -> {
                        // Indexes 0 to 2 all bind the first day: the query starts at it and counts
                        // the days to last_day, e.g. for a 30-day month n = 29 and LEVEL runs
                        // 1..30, one row per day; index 3 is the calendar code.
                        switch (parameterIndex) {
                            case 0: return item;
                            case 1: return item;
                            case 2: return item;
                            case 3: return calendarCode;
                            default: return null;
                        }
                    }
            ).forEach( t -> {
                // Rows come back only for v > 0, so each returned date falls into one of the two
                // sets or is dropped.
                if(t.getValue().equals(HOLIDAY_FLAG)) {
                    setHoliday.add(t.getKey());
                } else if (t.getValue().equals(WEEKEND_FLAG)) {
                    setWeekends.add(t.getKey());
                }
            });

            this.cacheHolidays.put(key, setHoliday);
            this.cacheWeekends.put(key, setWeekends);
        }
    }
}
