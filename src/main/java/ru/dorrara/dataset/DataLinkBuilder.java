/*
 * Links a flat source data set to an ISQLDataSet so that the destination's query follows the
 * source's current row. The builder collects the ends, join columns and a requery condition;
 * build() checks them and creates a Link. The Link installs a parameter filter on the destination
 * and listens to the source's navigation and row events. On each change it copies the join values
 * into the destination's parameters and requeries. close() detaches the link, and the static
 * linkDataSet helpers cover the common one- and two-column cases.
 */
package ru.dorrara.dataset;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import ru.dorrara.utils.Pair;

/**
 * Вспомогательный класс для организации цепочки датасетов с помощью параметров объекта-приемника
 *
 * @param <T> Тип строки исходного датасета
 */
public class DataLinkBuilder<T> {

    /**
     * Связь
     *
     * @param <R> Тип строки исходного датасета
     */
    private static class Link<R> implements IDataSetLink<R>, IDataSetNavigationListener<R>, IDataSetRowListener<R>, AutoCloseable {

        private IDataSet<R> source;
        private ISQLDataSet<?> destination;

        /**
         * Private copy made in build(); close() empties it.
         */
        private final List<Pair<Function<R, Object>, String>> pairsColumn;
        private Supplier<Boolean> requeryIf;
        /**
         * Id returned by setFilter, kept so close() can remove this link's filter.
         */
        private final int filterId;

        public Link(IDataSet<R> source, ISQLDataSet<?> destination, final List<Pair<Function<R, Object>, String>> pairsColumn, Supplier<Boolean> requeryIf) {
            this.source = source;
            this.destination = destination;
            this.pairsColumn = pairsColumn;
            this.requeryIf = requeryIf == null ? () -> true : requeryIf;

            StringBuilder sb = new StringBuilder("/*P[*/(");

            int l = sb.length();
            pairsColumn.stream().forEach((p) -> {
                if (sb.length() > l) sb.append(" and ");
                sb.append(p.second).append("=:").append(p.second);
                // Parameters start as null so the filter has values before the first row is copied
                // in.
                destination.setParameter(p.second, null);
            });
            sb.append(")/*P]*/");
            filterId = destination.setFilter(sb.toString(), true, true);
            // Listeners go on only after the filter is set, and the current row, if any, fills the
            // destination straight away.
            source.addNavigationListener(this);
            source.addRowListener(this);

            R row = source.getCurrentRow();
            if (row != null) refreshDestination(row);
        }

        @Override
        public IDataSet<R> getSource() {
            return source;
        }

        @Override
        public IDataSet getDestination() {
            return destination;
        }

        @Override
        public void navigated(DataSetNavigationEvent<R> e) {
            // A null new row clears the destination.
            refreshDestination(e.getNewRow());
        }

        /**
         * Sets every join parameter from row and requeries only when requeryIf says so; a null row
         * clears the destination instead. A closed link throws IllegalStateException, which, like
         * any other failure here, leaves wrapped in a RuntimeException.
         */
        private void refreshDestination(R row) {
            try {
                check4Closed();

                if (row != null) {
                    pairsColumn.stream().forEach((p) -> destination.setParameter(p.second, p.first.apply(row)));
                    if (this.requeryIf.get()) destination.executeQuery();
                } else destination.clear();
            } catch (Throwable th) {
                throw new RuntimeException("[Inv-Common] - DataSetLink: Error on refresh dep dataSet", th);
            }
        }

        private void check4Closed() {
            if (source == null)
                throw new IllegalStateException("[Inv-Common] - DataSetLink already closed");
        }

        @Override
        public void close() {
            if (source == null) return; //Already closed

            source.removeNavigationListener(this);
            source.removeRowListener(this);

            if (destination != null) destination.removeFilter(filterId);

            destination = null;
            source = null;
            // After close the requery condition answers false, so isAutoRequery reports false.
            requeryIf = () -> false;
            // The link's own copy of the join columns is emptied; the builder keeps its list.
            pairsColumn.clear();
        }

        @Override
        public boolean isAutoRequery() {
            // The supplier is asked on each call, so the answer can change without a setter call.
            return requeryIf.get();
        }

        @Override
        public void setAutoRequery(boolean autoRequery) {
            // Fixes the answer to the given constant.
            this.requeryIf = () -> autoRequery;
        }

        @Override
        public void setAutoRequery(Supplier<Boolean> r) {
            this.requeryIf = (r == null ? () -> true : r);
        }

        @Override
        public void rowOperation(DataSetRowEvent<R> event) {
            // Only REFRESH events re-parameterise the destination; inserts, updates and deletes do
            // not.
            if (event.getRowOperation() == DataSetRowEvent.RowOperationEnum.REFRESH) {
                refreshDestination(event.getNewRow());
            }
        }

        @Override
        public void initDestinationRow(BiConsumer<Object, String> initializer) {
            if (initializer == null) return;

            check4Closed();

            R row = source.getCurrentRow();
            if (row == null) return;

            pairsColumn.forEach(p -> initializer.accept(p.first.apply(row), p.second));
        }
    }

    /**
     * Join columns in insertion order; build() gives each link a copy.
     */
    private final List<Pair<Function<? extends T, Object>, String>> pairsColumn = new ArrayList<>();

    private IDataSet<? extends T> source;
    private ISQLDataSet<?> destination;
    /**
     * Left null means every built link requeries on each change.
     */
    private Supplier<Boolean> requeryIf;

    public DataLinkBuilder<T> source(IDataSet<? extends T> source) {
        this.source = source;
        return this;
    }

    public DataLinkBuilder<T> destination(ISQLDataSet destination) {
        this.destination = destination;
        return this;
    }

    public DataLinkBuilder<T> joinColumn(Function<T, Object> sourceValue, String destinationColumn) {
        this.pairsColumn.add(Pair.makePair(sourceValue, destinationColumn));
        return this;
    }

    /**
     * Same as two joinColumn calls: value1 with column1, then value2 with column2.
     */
    public DataLinkBuilder<T> joinColumn2(Function<T, Object> sourceValue1, Function<T, Object> sourceValue2, String destinationColumn1, String destinationColumn2) {
        this.pairsColumn.add(Pair.makePair(sourceValue1, destinationColumn1));
        this.pairsColumn.add(Pair.makePair(sourceValue2, destinationColumn2));
        return this;
    }


    public DataLinkBuilder<T> autoRequery(boolean autoRequery) {
        // Wraps the flag in a constant supplier.
        return autoRequery(() -> autoRequery);
    }

    public DataLinkBuilder<T> autoRequery(Supplier<Boolean> requeryIf) {
        this.requeryIf = requeryIf;
        return this;
    }

    @SuppressWarnings("unchecked")
    public IDataSetLink<T> build() {
        if (source == null || destination == null) {
            throw new IllegalStateException("[Inv-Common] - DataLinkBuilder: source or destination is null");
        }
        if (pairsColumn.isEmpty()) {
            throw new IllegalStateException("[Inv-Common] - DataLinkBuilder: no join column specified");
        }
        // Each link gets its own copy of the join columns, so closing one link or reusing the
        // builder leaves other links as they are.
        return new Link<>((IDataSet<T>)source, destination, new ArrayList<>((List)pairsColumn), requeryIf);
    }

    /**
     * Resets destination, requery condition and join columns but keeps the source, so the same
     * builder can link that source to another destination; links already built keep their copies.
     */
    public void clearDestinationData() {
        destination = null;
        requeryIf = null;
        pairsColumn.clear();
    }

    /**
     * No autoRequery given, so requeryIf stays null and the link always requeries.
     */
    public static <T> IDataSetLink<T> linkDataSet(IDataSet<? extends T> source, ISQLDataSet destination, Function<T, Object> sourceValue, String destinationColumn) {
        return new DataLinkBuilder<T>().source(source).destination(destination).
                joinColumn(sourceValue, destinationColumn).
                build();
    }

    public static <T> IDataSetLink<T> linkDataSet(IDataSet<? extends T> source, ISQLDataSet destination, Function<T, Object> sourceValue, String destinationColumn, boolean autoRequery) {
        return new DataLinkBuilder<T>().source(source).destination(destination).
                joinColumn(sourceValue, destinationColumn).
                autoRequery(autoRequery).
                build();
    }

    /**
     * Two-column form, in the same order as calling joinColumn twice.
     */
    public static <T> IDataSetLink<T> linkDataSet(IDataSet<? extends T> source, ISQLDataSet destination,
                                                  Function<T, Object> sourceValue, Function<T, Object> sourceValue2,
                                                  String destinationColumn, String destinationColumn2, boolean autoRequery) {
        return new DataLinkBuilder<T>().source(source).destination(destination).
                joinColumn(sourceValue, destinationColumn).
                joinColumn(sourceValue2, destinationColumn2).
                autoRequery(autoRequery).
                build();

    }
}
