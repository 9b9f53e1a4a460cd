/*
 * Supplies the current user's branch properties, IDSMR and IUSRBRANCH, as a map. The map is loaded
 * lazily by DialogBranchDAO through the task context's connection and user name. Both methods
 * synchronize on the instance, so the first getProperty loads once and a concurrent reInit swaps
 * in a complete new map.
 */
package ru.dorrara.fx.app.property;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import ru.dorrara.fx.form.dialogbranch.DialogBranchDAO;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Pair;

/**
 * Свойства текущего филиала пользователя: IDSMR и IUSRBRANCH его строки в usr. Читаются при
 * первом обращении и заново в reInit() (после смены филиала).
 */
public class SMR_AppProperties implements AppProperties {

    public static final String IDSMR = "IDSMR";
    public static final String IUSRBRANCH = "IUSRBRANCH";

    private final TaskContext tc;
    /**
     * null means not loaded yet. An empty map means the user has no branch, so every lookup
     * returns null without reloading.
     */
    private Map<String, String> properties;

    public SMR_AppProperties(TaskContext tc) {
        this.tc = tc;
    }

    /**
     * Перечитывает филиал пользователя.
     */
    public synchronized void reInit() throws SQLException {
        Map<String, String> map = new HashMap<>();
        Pair<String, Long> branch = DialogBranchDAO.getBranchToUser(tc.getConnection(), tc.getUserName());
        // A null branch leaves the map empty. A null numeric part is stored as a null value under
        // IUSRBRANCH.
        if (branch != null) {
            map.put(IDSMR, branch.first);
            map.put(IUSRBRANCH, branch.second == null ? null : branch.second.toString());
        }
        // Assigned only after the query succeeds, so a failing reload keeps the previous map.
        properties = map;
    }

    @Override
    public synchronized String getProperty(String key) {
        if (properties == null) {
            try {
                reInit();
            } catch (SQLException ex) {
                // Wrapped unchecked because getProperty cannot declare SQLException; properties
                // stays null, so the next lookup tries again.
                throw new IllegalStateException("[Inv-Common] - Error on load SMR properties", ex);
            }
        }
        return properties.get(key);
    }

}
