/*
 * Builds a batch loader that inserts objects of one entity class into that class's table through a
 * single JDBC PreparedStatement. The builder only stores settings. build() validates them,
 * generates the insert text from the entity metadata's insertable columns and prepares it on the
 * task context's connection. When no mapper was given, it also creates one that binds column
 * values in the same order. The loader then takes an iterator, feeds each item through the mapper
 * into the statement and runs executeBatch every batchSize items and at the end, optionally
 * committing per batch. It reports each step to registered listeners as BatchEvent objects, and
 * closing it closes the statement but not the connection.
 */
package ru.dorrara.datacall;

import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiConsumer;

import ru.dorrara.dataset.IParameters;
import ru.dorrara.meta.EntityMetadataFactory;
import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.tc.TaskContext;
import ru.dorrara.utils.Jt2St;
import ru.dorrara.utils.S;
import ru.dorrara.utils.lstn.IListenerManEvent;
import ru.dorrara.utils.lstn.ListenerManFactory;

public class BatchBuilder<T> {

    /**
     * Marker name for table mode and the default name; build() rejects any other name.
     */
    public static final String TABLE = "$TABLE$";

    private TaskContext tc;

    private Class<T> valueClass;
    private URL url;
    private String name = TABLE;
    private IParameters callBackParameters;
    private boolean mergeMode = false;
    /**
     * When set, each executed batch is committed, and a failed batch rolled back, on the
     * statement's connection.
     */
    private boolean commitBatch = false;
    /**
     * When set, item and batch failures go to listeners as events and processing goes on instead
     * of aborting execute().
     */
    private boolean continueOnError = false;
    /**
     * Raised to at least 50 by build().
     */
    private int batchSize = 50;
    /**
     * Binds one item's values to the statement parameters; null means createPreparedStatement
     * generates one.
     */
    private BiConsumer<T, PreparedStatement> mapper;


    public BatchBuilder(TaskContext tc) {
        this.tc = tc;
    }

    public BatchBuilder<T> name(String name) {
        this.name = name;
        return this;
    }

    public BatchBuilder<T> valueClass(Class valueClass) {
        this.valueClass = valueClass;
        return this;
    }

    public BatchBuilder<T> batchSize(int v) {
        this.batchSize = v;
        return this;
    }

    public BatchBuilder<T> url(URL url) {
        this.url = url;
        return this;
    }

    public BatchBuilder<T> callBackParameters(IParameters v) {
        this.callBackParameters = v;
        return this;
    }

    public BatchBuilder<T> insertMode() {
        this.mergeMode = false;
        return this;
    }

    public BatchBuilder<T> mergeMode() {
        this.mergeMode = true;
        return this;
    }

    public BatchBuilder<T> commitBatch(boolean v) {
        this.commitBatch = v;
        return this;
    }

    public BatchBuilder<T> continueOnError(boolean v) {
        this.continueOnError = v;
        return this;
    }

    public BatchBuilder<T> mapper(BiConsumer<T, PreparedStatement> mapper) {
        this.mapper = mapper;
        return this;
    }


    private PreparedStatement createPreparedStatement() throws CallException {
        try {
            StringBuilder sb = new StringBuilder();

            IEntityMetaData<T> metaData = EntityMetadataFactory.getEntityMetaData(this.valueClass);
            // build() only calls this with name TABLE, so for loaders it creates this branch
            // always runs.
            if (this.name.equals(TABLE)) {

                // Insertable columns in metadata map order; the SQL column list and the default
                // mapper's bindings both follow this list, which keeps them aligned.
                List<IEntityProperty<T, ?>> columnList = new ArrayList<>();
                if (mergeMode) {
                    throw new UnsupportedOperationException("[Inv-Common] - 'Merge' mode is not supported yet");
                }
                // Example: insertable columns a, b, c of table T give "insert into T (a,b,c)
                // values( ?,?,? )"; the comma after the last ? is overwritten with a space by
                // setCharAt.
                sb.append("insert into ").append(metaData.getTableName()).append(" (");
                for (IEntityProperty p : metaData.getColumnsMap().values()) {
                    if (!p.getColumnInfo().isInsertable()) continue;
                    columnList.add(p);
                    if (columnList.size() > 1) {
                        sb.append(',');
                    }
                    sb.append(p.getColumnInfo().getName());
                }
                sb.append(") values( ");
                columnList.forEach(c -> sb.append("?,"));
                sb.setCharAt(sb.length() - 1, ' ');
                sb.append(")");

                // A caller-supplied mapper must bind parameters in the same column order, since it
                // never sees columnList.
                if (this.mapper == null) {
                    // The generated mapper is stored in this builder's field, so a later build()
                    // on the same builder reuses it.
                    this.mapper = new BiConsumer<T, PreparedStatement>() {
                        @Override
                        public void accept(T t, PreparedStatement ps) {
                            try {
                                // A null item binds nothing; execute() adds no row for it.
                                if (t == null) return;
                                int i = 1;
                                for (IEntityProperty<T, ?> p : columnList) {
                                    // JDBC parameter indexes start at 1; each getter value passes
                                    // through Jt2St.convert before setObject.
                                    ps.setObject(i++, Jt2St.convert(p.invokeGetter(t)) );
                                }
                            } catch (Throwable th) {
                                throw new RuntimeException("[Inv-Common] - Error on map entity '" + t.getClass() + "' to JDBC PreparedStatement", th);
                            }
                        }
                    };
                }

            }
            // The loader takes ownership of this statement and closes it in close().
            return this.tc.getConnection().prepareStatement(sb.toString());

        } catch (Throwable th) {
            throw new CallException("[Inv-Common] - Error on prepare 'prepareStatement'", th);
        }
    }

    public IBatchLoader<T> build() throws CallException {
        if (this.valueClass == null) {
            throw new IllegalArgumentException("'valueClass' is null");
        } else if (S.isNullOrEmpty(this.name)) {
            throw new IllegalArgumentException("'name' is null");
        } else if (!TABLE.equals(this.name)) {
            throw new UnsupportedOperationException("[Inv-Common] - Only 'TABLE' mode support now. Если нужны другие режимы обращайтесь по известному адресу.");
        }
        // Example: batchSize(10) yields batches of 50 and batchSize(200) keeps 200; the validation
        // errors above are thrown directly, not as CallException.
        return new BatchLoaderImp<>(createPreparedStatement(), this.mapper, Math.max(50, this.batchSize), this.commitBatch, this.continueOnError);
    }



    //Impl
    private static class BatchLoaderImp<T> implements IBatchLoader<T> {
        /**
         * Filled through addBatchListener; events are created only when at least one listener is
         * registered.
         */
        private final IListenerManEvent<IBatchListener, BatchEvent> listeners = ListenerManFactory.createListenerManEvent(IBatchListener::batchOperation);

        /**
         * Set by iterator(); execute() consumes it, so a second execute() over the same iterator
         * finds no items.
         */
        private Iterator<T> iter;
        private PreparedStatement ps;

        private final BiConsumer<T, PreparedStatement> mapper;
        private final int batchSize;
        private final boolean commitBatch;
        private final boolean continueOnError;


        private BatchLoaderImp(PreparedStatement ps, BiConsumer<T, PreparedStatement> mapper, int batchSize, boolean commitBatch, boolean continueOnError) {
            this.ps = ps;
            this.mapper = mapper;
            this.batchSize = batchSize;
            this.commitBatch = commitBatch;
            this.continueOnError = continueOnError;
        }

        @Override
        public BatchLoaderImp iterator(Iterator iter) throws CallException {
            this.iter = iter;
            return this;
        }

        @Override
        public BatchLoaderImp execute() throws CallException {
            try {
                if (this.iter == null) {
                    throw new IllegalStateException("[Inv-Common] - Iterator 'iter' is null");
                }
                fireBatchEvent(BatchEvent.Type.EXECUTE, true, 0, null);

                int itemCount = 0;
                int batchCount = 0;
                // count tracks items since the last flush, null items included, so a batch can
                // hold fewer rows than batchSize.
                int count = 0;

                while ( iter.hasNext() ) {
                    T t = iter.next();

                    fireBatchEvent(BatchEvent.Type.PREPARE_ITEM, true, itemCount, t);
                    try {
                        this.mapper.accept(t, ps);
                        // Null items still pass through the mapper, including a caller-supplied
                        // one, but add no row.
                        if (t != null) ps.addBatch();
                        fireBatchEvent(BatchEvent.Type.PREPARE_ITEM, false, itemCount, t);

                    } catch (Throwable th) {
                        if (continueOnError) {
                            fireThrowableEvent(BatchEvent.Type.PREPARE_ITEM, itemCount, t, th);
                            // The last item still lets the pending partial batch run below.
                            if (iter.hasNext() || count == 0) continue;
                        } else {
                            throw th;
                        }
                    }

                    count++;
                    // The batch is also flushed when the iterator runs out, so the final partial
                    // batch is executed, also when the last item failed to map.
                    if (count == this.batchSize || !iter.hasNext()) {
                        // Example: batchSize 50 and 120 items run executeBatch after items 50, 100
                        // and 120, with batchCount 0, 1 and 2.
                        count = 0;
                        try {
                            fireBatchEvent(BatchEvent.Type.PROCESS_BATCH, true, batchCount, null);
                            ps.executeBatch();
                            fireBatchEvent(BatchEvent.Type.PROCESS_BATCH, false, batchCount, null);
                            if (this.commitBatch) {
                                ps.getConnection().commit();
                            }

                        } catch (Throwable th) {
                            // Rollback happens only with commitBatch, so it undoes just the failed
                            // batch; earlier batches are already committed.
                            if (this.commitBatch) {
                                ps.getConnection().rollback();
                            }
                            if (this.continueOnError) {
                                fireThrowableEvent(BatchEvent.Type.PROCESS_BATCH, batchCount, null, th);
                                continue;
                            } else {
                                throw th;
                            }
                        }
                        batchCount++;
                    }
                    itemCount++;
                }
                fireBatchEvent(BatchEvent.Type.EXECUTE, false, 0, null);
                return this;

            } catch (Throwable th) {
                // Any failure not absorbed by continueOnError, the mapper's RuntimeException
                // included, ends execute() as a CallException; batches committed before it stay
                // committed.
                throw new CallException("[Inv-Common] - Error on execute batch loader", th);
            }
        }


        /**
         * Failure events come from fireThrowableEvent below, always marked as after-phase and
         * carrying the throwable.
         */
        private void fireBatchEvent(BatchEvent.Type eventType, boolean before, int dataIndex, T item) {
            if ( !listeners.isEmpty() ) {
                listeners.fire( new BatchEvent<T>(this, eventType, before, dataIndex, item, null) );
            }
        }

        private void fireThrowableEvent(BatchEvent.Type eventType, int dataIndex, T item, Throwable th) {
            if ( !listeners.isEmpty() ) {
                listeners.fire( new BatchEvent<T>(this, eventType, false, dataIndex, item, th) );
            }
        }


        @Override
        public BatchLoaderImp addBatchListener(IBatchListener l) throws CallException {
            this.listeners.addListener(l);
            return this;
        }

        @Override
        public BatchLoaderImp removeBatchListener(IBatchListener l) throws CallException {
            this.listeners.removeListener(l);
            return this;
        }

        /**
         * After a successful close ps is null, so a later close fires no events; an SQLException
         * from closing is dropped, and the connection stays open.
         */
        @Override
        public void close() {
            if ( this.ps != null) {
                fireBatchEvent(BatchEvent.Type.CLOSE, true, 0, null);
                try {
                    if ( !ps.isClosed() ) {
                        ps.close();
                    }
                    ps = null;
                } catch (SQLException e) {
                }
                fireBatchEvent(BatchEvent.Type.CLOSE, false, 0, null);
            }
        }


    }


}
