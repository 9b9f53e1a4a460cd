/*
 * Fluent builder that ties a source data set or tree to a SQL destination, so that moving in the
 * source re-parameterises and requeries the destination. link() picks an implementation by the
 * runtime types of the two ends. A flat IDataSet with an ISQLDataSet is handed to DataLinkBuilder,
 * while the tree combinations use the nested AbstractLink subclasses. Each link installs a
 * bracketed parameter filter on the destination and listens to the source. On navigation or
 * refresh it copies join values from the current row into same-named parameters, and close()
 * removes the listeners and the filter.
 */
package ru.dorrara.dataset;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import ru.dorrara.tds.ITreeDataSet;
import ru.dorrara.tds.ITreeDataSetItem;
import ru.dorrara.tds.ITreeDataSetItemListener;
import ru.dorrara.tds.ITreeDataSetNavigationListener;
import ru.dorrara.tds.SQLTreeDataSet;
import ru.dorrara.tds.TreeDataSetItemEvent;
import ru.dorrara.tds.TreeDataSetNavigationEvent;
import ru.dorrara.utils.Pair;
import ru.dorrara.utils.U;

public class DLBuilder<S, D, T> {

    /**
     * Shared engine for both tree-related links; the object registers itself as listener on the
     * source, so closing it is what detaches it.
     */
    private static abstract class AbstractLink<S, D, T> implements IDataLink<S, D>,
            IDataSetNavigationListener<T>,  IDataSetRowListener<T>,
            ITreeDataSetNavigationListener<T>, ITreeDataSetItemListener<T>,
            AutoCloseable {

        protected S source;
        protected D destination;
        /**
         * Asked before each requery; a null supplier becomes one that always answers true, and
         * close() swaps in one that answers false.
         */
        protected Supplier<Boolean> requeryIf;
        /**
         * Each pair maps the source row to a value (first) and names the destination column and
         * parameter (second); this is the builder's own list, not a copy.
         */
        private List<Pair<Function<Object, T>, String>> pairsColumn;
        /** Id of the filter installed in the constructor; close() removes it from the destination. */
        private int filterId;

        public AbstractLink(S source, D destination,
                            Supplier<Boolean> requeryIf, List<Pair<Function<Object, T>, String>> pairsColumn        ) {
            this.source = source;
            this.destination = destination;
            this.requeryIf = requeryIf == null ? () -> true : requeryIf;
            this.pairsColumn = pairsColumn;

            StringBuilder sb = new StringBuilder("/*P[*/(");
            int l = sb.length();
            // Only SQLDataSet and SQLTreeDataSet destinations get a filter; for any other
            // destination filterId stays 0 and refreshDestination changes nothing.
            if (destination instanceof SQLDataSet) {
                SQLDataSet sqds = (SQLDataSet) destination;
                pairsColumn.stream().forEach((p) -> {
                    if (sb.length() > l) sb.append(" and ");
                    sb.append(p.second).append("= :").append(p.second);
                    // Every named parameter starts as null until the first source row arrives.
                    sqds.setParameter(p.second, null);
                });
                sb.append(")/*P]*/");
                filterId = sqds.setFilter(sb.toString(), true, true);

            } else if (destination instanceof SQLTreeDataSet) {
                SQLTreeDataSet sqds = (SQLTreeDataSet) destination;
                pairsColumn.stream().forEach((p) -> {
                    if (sb.length() > l) sb.append(" and ");
                    sb.append(p.second).append("= :").append(p.second);
                    sqds.setParameter(p.second, null);
                });
                sb.append(")/*P]*/");
                filterId = sqds.setFilter(sb.toString(), true, true);
            }
            // Listeners are added only after the filter exists, and the destination is filled at
            // once from the current row so it matches the source from the start; with no current
            // row it keeps the null parameters.
            if (source instanceof IDataSet) {
                IDataSet<T> ds = (IDataSet<T>) source;
                ds.addNavigationListener(this);
                ds.addRowListener(this);
                T row = ds.getCurrentRow();
                if (row != null) refreshDestination(row);
            } else if (source instanceof ITreeDataSet) {
                ITreeDataSet<T> ds = (ITreeDataSet<T>) source;
                ds.addNavigationListener(this);
                ds.addItemListener(this);
                T row = U.callIfNotNull(ds.getCurrentItem(), ITreeDataSetItem::getValue);
                if (row != null) refreshDestination(row);
            }
        }

        @Override
        public void close() throws Exception {
            if (source == null) return; //Already closed

            if (this.source instanceof IDataSet) {
                IDataSet ds = (IDataSet) this.source;
                ds.removeNavigationListener(this);
                ds.removeRowListener(this);
            } else if (this.source instanceof ITreeDataSet) {
                ITreeDataSet ds = (ITreeDataSet) this.source;
                ds.removeNavigationListener(this);
                ds.removeItemListener(this);
            }
            if (destination instanceof SQLDataSet) ((SQLDataSet) destination).removeFilter(filterId);
            else if (destination instanceof SQLTreeDataSet) ((SQLTreeDataSet) destination).removeFilter(filterId);
            // Nulling source is the closed marker that check4Closed and close() test.
            destination = null;
            source = null;
            requeryIf = () -> false;
            pairsColumn = null;
        }

        @Override
        public S getSource() {
            return source;
        }

        @Override
        public D getDestination() {
            return destination;
        }

        @Override
        public void setAutoRequery(Supplier<Boolean> r) {
            // A null supplier restores the default of always requerying.
            this.requeryIf = (r == null ? () -> true : r);
        }

        @Override
        public void navigated(DataSetNavigationEvent<T> e) {
            // A null new row clears the destination instead of querying it.
            refreshDestination(e.getNewRow());
        }

        @Override
        public void rowOperation(DataSetRowEvent<T> e) {
            // Only REFRESH of the source row reaches the destination; INSERT, UPDATE and DELETE
            // are ignored here.
            if (e.getRowOperation() == DataSetRowEvent.RowOperationEnum.REFRESH) {
                refreshDestination(e.getNewRow());
            }
        }

        @Override
        public void itemChanged(TreeDataSetItemEvent<T> e) {
            // Only a new value of the current item; leaf-state events and other items leave the destination.
            if (!e.isLeafChange() && e.getItem().isCurrentItem()) refreshDestination(e.getNewValue());
        }

        @Override
        public void navigated(TreeDataSetNavigationEvent<T> e) {
            // Moving to no item passes null, which clears the destination.
            refreshDestination(e.getNewItem() == null ? null : e.getNewItem().getValue());
        }

        private void check4Closed() {
            if (source == null) throw new IllegalStateException("[Inv-Common] - DataSetLink already closed");
        }

        /**
         * Copies each join value from row into the parameter of the same name, then runs the query
         * only if requeryIf allows; a null row clears the destination. Any failure, including use
         * after close, is rethrown as a RuntimeException with the cause attached.
         */
        private void refreshDestination(T row) {
            try {
                check4Closed();
                if (destination instanceof SQLDataSet) {
                    SQLDataSet sqds = (SQLDataSet) destination;
                    if (row != null) {
                        pairsColumn.stream().forEach((p) ->
                                sqds.setParameter(p.second, p.first.apply(row)));
                        // With requeryIf false the parameters are still updated, so a later
                        // executeQuery uses the newest row.
                        if (requeryIf.get()) sqds.executeQuery();
                    } else sqds.clear();
                } else if (destination instanceof SQLTreeDataSet) {
                    SQLTreeDataSet sqds = (SQLTreeDataSet) destination;
                    if (row != null) {
                        pairsColumn.stream().forEach((p) ->
                                sqds.setParameter(p.second, p.first.apply(row)));
                        if (requeryIf.get()) sqds.executeQuery();
                    } else sqds.clear();
                }
            } catch (Throwable th) {
                throw new RuntimeException("[Inv-Common] - DataSetLink: Error on refresh dep dataSet", th);
            }
        }
    }

    /**
     * Flat data set feeding a SQL tree; it only fixes the generic ends of AbstractLink.
     */
    private static class DataSet2TreeLink<T> extends AbstractLink<IDataSet, SQLTreeDataSet, T> {
        public DataSet2TreeLink(IDataSet<T> source, SQLTreeDataSet<T> destination, Supplier<Boolean> requeryIf, List<Pair<Function<Object, T>, String>> pairsColumn) {
            super(source, destination, requeryIf, pairsColumn);
        }
    }

    /**
     * Tree feeding a flat data set; the destination is typed ISQLDataSet, but AbstractLink filters
     * and refreshes it only when it is an SQLDataSet.
     */
    private static class Tree2DataSetLink<T> extends AbstractLink<ITreeDataSet, ISQLDataSet, T> {
        public Tree2DataSetLink(ITreeDataSet<T> source, ISQLDataSet<T> destination, Supplier<Boolean> requeryIf, List<Pair<Function<Object, T>, String>> pairsColumn) {
            super(source, destination, requeryIf, pairsColumn);
        }
    }


    private S source;
    private D destination;
    /**
     * May stay null; every link built from it then requeries on each change.
     */
    private Supplier<Boolean> requeryIf;

    /**
     * Join columns in the order added; filter clauses and parameter updates follow this order.
     */
    private final List<Pair<Function<Object, T>, String>> pairsColumn = new ArrayList<>();

    public DLBuilder<S, D, T> source(S source) {
        this.source = source;
        return this;
    }

    public DLBuilder<S, D, T> destination(D destination) {
        this.destination = destination;
        return this;
    }

    public DLBuilder<S, D, T> requeryIf(Supplier<Boolean> r) {
        this.requeryIf = r;
        return this;
    }

    /**
     * Calls add up: each adds one more equality clause, all joined by and.
     */
    public DLBuilder<S, D, T> joinColumn(Function<Object, T> sourceValue, String destinationColumn) {
        this.pairsColumn.add(Pair.makePair(sourceValue, destinationColumn));
        return this;
    }

    /**
     * Checks both ends and that there is at least one join column, then chooses the link kind; for
     * combinations outside the three branches it returns null.
     */
    public IDataLink<S, D> link() {
        if (source == null || destination == null) {
            throw new IllegalStateException("[Inv-Common] - DataLinkBuilder: source or destination is null");
        }
        if (pairsColumn.isEmpty()) {
            throw new IllegalStateException("[Inv-Common] - DataLinkBuilder: no join column specified");
        }

        // This pair is checked first, so a destination that is both an ISQLDataSet and an
        // SQLTreeDataSet goes to DataLinkBuilder, with the requeryIf set here.
        if ((source instanceof IDataSet) && (destination instanceof ISQLDataSet)) {
            DataLinkBuilder<T> dlb = new DataLinkBuilder<>();
            dlb.source((IDataSet) source).destination((ISQLDataSet) destination).autoRequery(requeryIf);
            // Raw casts move the join functions across to DataLinkBuilder, which copies them into
            // its own list.
            pairsColumn.forEach(c -> dlb.joinColumn((Function) c.first, c.second));
            return (IDataLink<S, D>) dlb.build();
        } else if ((source instanceof IDataSet) && (destination instanceof SQLTreeDataSet)) {
            DataSet2TreeLink<T> dlb = new DataSet2TreeLink<>(
                    (IDataSet) source, (SQLTreeDataSet) destination, requeryIf, pairsColumn);
            return (IDataLink<S, D>) dlb;
        } else if ((source instanceof ITreeDataSet) && (destination instanceof ISQLDataSet)) {
            Tree2DataSetLink<T> dlb = new Tree2DataSetLink<>(
                    (ITreeDataSet) source, (ISQLDataSet) destination, requeryIf, pairsColumn);
            return (IDataLink<S, D>) dlb;
        }
        return null;
    }

    /**
     * One-column shortcut; r may be null, meaning always requery.
     */
    public static <S, D, T> IDataLink<S, D> link(S source, D destination, Function<Object, T> sourceValue, String destinationColumn, Supplier<Boolean> r) {
        DLBuilder<S, D, T> dlb = new DLBuilder<>();
        return dlb.source(source).destination(destination).
                joinColumn(sourceValue, destinationColumn).
                requeryIf(r).
                link();
    }

}
