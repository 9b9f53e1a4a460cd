/*
 * Builds a JDBC call escape string from an ordered list of parameter slots, then binds inputs,
 * registers outputs, executes, and writes the results back into the same slots. Each slot's third
 * field picks its role: null for the return slot at index 0, true for an input, false for an out
 * parameter whose SQL type is in the second field. Parameters must be registered before execute,
 * and results are read afterwards through getReturnParameter or getOutParameter.
 */
package ru.dorrara.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.dorrara.db.work.DBWork;
import ru.dorrara.utils.Triplet;

/**
 * Class provides interface for creation and execution on server of stored procedures
 */
@Deprecated
public class StoredProc implements DBWork {

    private static final Logger log = LoggerFactory.getLogger(StoredProc.class);

    private final String name;
    private final List<Triplet<Object, Integer, Boolean>> parameters = new ArrayList<>();

    /**
     * Constructor
     *
     * @param name - stored procedure name
     */
    public StoredProc(String name) {
        this.name = name;
        // Reserves slot 0 as the return slot; third stays null, so user parameters start at list
        // index 1.
        parameters.add(Triplet.makeTriplet(null, (Integer) null, (Boolean) null));
    }

    /**
     * Procedure name
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    public void addParameter(Object value) {
        parameters.add(Triplet.makeTriplet(value, (Integer) null, true));
    }

    /**
     * Gaps are filled with null inputs. Example: with size 2, setParameter(4, v) adds nulls at 2
     * and 3, then v at 4. An existing index is overwritten as an input slot.
     */
    public void setParameter(int index, Object value) {
        if (index >= parameters.size()) {
            for (int i = parameters.size(); i < index; i++) {
                addParameter(null);
            }

            addParameter(value);
        } else {
            parameters.set(index,Triplet.makeTriplet(value, (Integer) null, true));
        }
    }

    public void registerReturnParameter(int type) {
        // Keeps third null so execute still treats slot 0 as the return slot; the non-null type
        // switches the call to the "{?= call" form.
        parameters.set(0,Triplet.makeTriplet(null, type, (Boolean) null));
    }

    public Object getReturnParameter() {
        return parameters.get(0).first;
    }

    public int registerOutParameter(int type) {
        parameters.add(Triplet.makeTriplet(null, type, false));
        // The returned list index is the key for getOutParameter after execute.
        return parameters.size() - 1;
    }

    public Object getOutParameter(int index) {
        return parameters.get(index).first;
    }

    @Override
    public void execute(Connection connection) throws SQLException {
        try {
            StringBuilder sb = new StringBuilder();
            // Slot 0 is the only slot built with a null third field, so the first pass writes the
            // call opening. Example: a return type, one input and one out give "{?= call name(?,?)
            // }".
            for (Triplet<Object, Integer, Boolean> t : parameters) {
                if (t.third == null) {
                    if (t.second == null) {
                        sb.append("{ call ").append(name).append('(');
                    } else {
                        sb.append("{?= call ").append(name).append('(');
                    }
                } else {
                    // Checks for '(' so the first placeholder gets no leading comma.
                    if (sb.charAt(sb.length() - 1) == '(') {
                        sb.append("?");
                    } else {
                        sb.append(",?");
                    }
                }
            }
            sb.append(") }");
            try (CallableStatement cs = connection.prepareCall(sb.toString())) {
                log.debug("run stored proc: " + sb.toString());
                // JDBC positions count only placeholders, so an unregistered return slot does not
                // advance i.
                int i = 1;
                for (Triplet<Object, Integer, Boolean> t : parameters) {
                    if (t.third == null) {
                        if (t.second != null) {
                            log.debug("   - return type: " + t.second);
                            cs.registerOutParameter(i++, t.second);
                        }
                    } else if (t.third) {
                        if (t.first == null) {
                        }
                        log.debug("   - param value: " + t.first);
                        cs.setObject(i++, t.first);
                    } else {
                        log.debug("   - out param, type: " + t.second);
                        cs.registerOutParameter(i++, t.second);
                    }
                }
                log.debug("   EXECUTE ... ");
                cs.execute();
                log.debug("OK");
                // The second pass repeats the same numbering; inputs only advance i at the last
                // branch, so out positions line up with the registration pass.
                i = 1;
                for (Triplet<Object, Integer, Boolean> t : parameters) {
                    if (t.third == null) {
                        if (t.second != null) {
                            t.first = cs.getObject(i++);
                            log.debug("   - return value: " + t.first);
                        }
                    } else if (!t.third) {
                        t.first = cs.getObject(i++);
                        log.debug("   - out param value: " + t.first);
                    } else {
                        i++;
                    }
                }
            }
        } catch (SQLException e) {
            log.error("error in call SP:" + name, e);
            throw e;
        }
    }

    @Override
    public void close() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
