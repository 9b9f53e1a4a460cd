/*
 * Runs an arbitrary PL/SQL statement through one shared database procedure call. The constructor
 * rewrites the statement's named parameters to binds `:b1`, `:b2` and so on, collects their
 * current values as strings, and loads the text, names and values into a procedure call cached per
 * task context. `execute` runs that call and copies the returned out values back into the callback
 * parameters under their original names. Because the cached call is shared, the next instance
 * built in the same context overwrites this one's setup, so each instance must be executed before
 * the next is constructed.
 */
package ru.dorrara.datacall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.persistence.ParameterMode;

import ru.dorrara.datacall.impl.ParameterMetadataBuilder;
import ru.dorrara.dataset.IParameters;
import ru.dorrara.parser.token.Token;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.converter.TypeConverter;

public class DbmsSqlWork implements AutoCloseable {

    private final CallStatement callStatement;
    private final TaskContext tc;
    private IParameters callBackParameters;
    private CallWork storedProcWork;
    /**
     * Maps each original name to its generated name, and in reverse maps `:bN` to the original
     * name. `execute` uses the reverse entries to write outputs back.
     */
    private final Map<String, String> mapParamSubst = new HashMap();
    /**
     * Generated names in first-appearance order. The n-th entry lines up with the n-th value sent
     * and with the n-th element of `outs`.
     */
    final List<String> vars = new ArrayList();

    /**
     * Built once per task context and stored under the `dbms_sql_work` property. Later calls
     * return the stored instance, so every `DbmsSqlWork` in that context shares the same call and
     * re-sets its parameters.
     */
    private static CallWork initStoredProc(TaskContext tc) throws CallException {

        CallWork dbms_sql_work = (CallWork) tc.getProperty("dbms_sql_work");

        if (dbms_sql_work != null) {
            return dbms_sql_work;
        }

        dbms_sql_work = CallBuilder.NEW()
                .sql("begin :ret := JF_PKG_UTIL.execute_Dbms_Sql_Work( :plSql, :vars, :vals, :typs, :outs, :rsltInf); end;")
                .parameter(new ParameterMetadataBuilder().mode(ParameterMode.OUT).name("ret").sqlType(java.sql.Types.INTEGER).javaType(Integer.class).isReturnValue(true).build())
                .parameter(new ParameterMetadataBuilder().mode(ParameterMode.IN).name("plSql").build())
                .parameter(new ParameterMetadataBuilder().mode(ParameterMode.IN).name("vars").sqlType(java.sql.Types.ARRAY).elementType("T_TAB_VARCHAR2_2000").build())
                .parameter(new ParameterMetadataBuilder().mode(ParameterMode.IN).name("vals").sqlType(java.sql.Types.ARRAY).elementType("T_TAB_VARCHAR2_2000").build())
                .parameter(new ParameterMetadataBuilder().mode(ParameterMode.IN).name("typs").sqlType(java.sql.Types.ARRAY).elementType("T_TAB_VARCHAR2_2000").build())
                .parameter(new ParameterMetadataBuilder().mode(ParameterMode.OUT).name("outs").sqlType(java.sql.Types.ARRAY).elementType("T_TAB_VARCHAR2_2000").build())
                .parameter(new ParameterMetadataBuilder().mode(ParameterMode.OUT).name("rsltInf").sqlType(java.sql.Types.VARCHAR).javaType(String.class).build())
                .build()
                .createCallWork(tc, null);

        tc.setProperty("dbms_sql_work", dbms_sql_work);

        return dbms_sql_work;
    }

    DbmsSqlWork(TaskContext tc, CallStatement callStatement, IParameters callBackParameters) throws CallException {
        this.tc = tc;
        this.callStatement = callStatement;
        this.callBackParameters = callBackParameters;

        // Grows in lockstep with `vars`: a value is added exactly when a new name is added, so
        // both lists keep the same length and order.
        List<String> vals = new ArrayList();
        {
            // Named parameters are renamed to :b1, :b2, ... and their current values collected
            String plSql = callStatement.prepareSql(new BiConsumer<Token, CallPrepareContext>() {
                int index = 0;
                @Override
                public void accept(Token t, CallPrepareContext c) {
                    switch (t.getType()) {
                        case NAMED_PARAMETER:
                            String oldParamName = t.getValue().toString();
                            String newParamName = mapParamSubst.get(t.getValue().toString());

                            // Only the first occurrence of a name creates a binding. For example,
                            // `:a, :b, :a` becomes `:b1, :b2, :b1`, with `vars` `[b1, b2]` and two
                            // values.
                            if (newParamName == null) {
                                newParamName = "b" + (++index);
                                mapParamSubst.put(oldParamName, newParamName);
                                mapParamSubst.put(":" + newParamName, oldParamName);
                                vars.add(newParamName);

                                // Values are sent as strings. A present, non-null value is
                                // converted to `String` through `TypeConverter`; an absent
                                // parameter or a null value sends null.
                                if (callBackParameters != null && callBackParameters.hasParameter(oldParamName)) {
                                    Object v = callBackParameters.getParameter(oldParamName);
                                    vals.add(v == null ? null : TypeConverter.convert(v, String.class));
                                } else {
                                    vals.add(null);
                                }
                            }

                            c.append(" :").append(newParamName).sp();

                            if (c.isCommentParameters()) {
                                // The inline comment holds the generated name without its first
                                // character (for example `1` for `b1`), followed by the original
                                // name.
                                c.append("/* ").append(newParamName.substring(1)).append(", :").append(t.getValue()).append(" */ ");
                            }
                            break;
                        default:
                            c.append(t);
                            break;
                    }
                }
            }, (type, id, value) -> {});


            // Loads `plSql`, `vars` and `vals` into the shared call; `typs` is always sent as an
            // empty list.
            storedProcWork = DbmsSqlWork.initStoredProc(tc);
            storedProcWork
                    .set("plSql", plSql)
                    .set("vars", vars)
                    .set("vals", vals)
                    .set("typs", Collections.emptyList());
        }
    }

    /**
     * Outputs are matched by position: element i of `outs` is written to the original parameter
     * behind element i of `vars`, so `outs` must hold at least as many elements as `vars`. Without
     * callback parameters, the outputs are read and then discarded. Every failure, including a
     * short `outs` list, surfaces as `CallException`, and `close` runs on both the success and the
     * failure path.
     */
    public DbmsSqlWork execute() throws CallException {

        try {
            storedProcWork.execute();

            List<String> outs = storedProcWork.get("outs");

            int i = 0;
            if (callBackParameters != null) {
                for (String v : vars) {
                    String p = mapParamSubst.get(":" + v);
                    callBackParameters.setParameter(p, outs.get(i));
                    i++;
                }
            }
        } catch (Throwable th) {
            throw new CallException("[Inv-Common] - Error on execute work", th);
        } finally {
            close();
        }

        return this;
    }

    /**
     * This class holds no resources, so closing does nothing, and the shared procedure call stays
     * cached in the task context.
     */
    @Override
    public void close() {
    }
}
