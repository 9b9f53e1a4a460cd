/*
 * Wires a data set to a data call. A fluent builder collects the source, the destination, the join
 * pairs and a requery condition, and `build` returns a link whose constructor registers everything
 * on both objects. Each join pair gives the call a value callback that reads from the data set's
 * current row. Navigation events and REFRESH row events re-execute the call when the condition
 * holds, and closing the data set closes the call. Source, destination and at least one join must
 * be set before `build`.
 */
package ru.dorrara.datacall;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import ru.dorrara.dataset.DataSetEvent;
import ru.dorrara.dataset.DataSetRowEvent;
import ru.dorrara.dataset.IDataLink;
import ru.dorrara.dataset.IDataSet;
import ru.dorrara.dataset.IDataSetListener;
import ru.dorrara.utils.Pair;

/**
 * The raw `Function` pairs and the casts of `source` and `destination` in `d2cBuild` are unchecked
 * conversions.
 */
@SuppressWarnings("unchecked")
public class DataCallLinkBuilder {

    /**
     * Holds the join pairs in the order they were added: a function applied to a data set row, and
     * the destination parameter name it feeds. The types are erased to raw `Function` so that
     * pairs with different row types can share one list.
     */
    private final List<Pair<Function, String>> pairsColumn = new ArrayList<>();
    /**
     * By default the call is always requeried. Each link copies whatever supplier is set at the
     * moment it is built.
     */
    private Supplier<Boolean> requeryIf = () -> true;
    private Object source;
    private Object destination;

    /**
     * Private, so instances come only from `NEW()`.
     */
    private DataCallLinkBuilder() {
    }

    public DataCallLinkBuilder source(Object source) {
        this.source = source;
        return this;
    }

    public DataCallLinkBuilder destination(Object destination) {
        this.destination = destination;
        return this;
    }

    public DataCallLinkBuilder autoRequery(Supplier<Boolean> requeryIf) {
        this.requeryIf = requeryIf;
        return this;
    }

    /**
     * T is not checked against the data set's row type. A mismatch shows up only when the callback
     * applies the function, as a `ClassCastException`.
     */
    public <T> DataCallLinkBuilder join(Function<T, Object> sourceValue, String destinationParam) {
        pairsColumn.add(Pair.makePair(sourceValue, destinationParam));
        return this;
    }

    public static DataCallLinkBuilder NEW() {
        return new DataCallLinkBuilder();
    }

    /**
     * Validation runs in this order: a null source or destination fails first, then an empty join
     * list. Only the pairing of a data set with a data call produces a link; any other combination
     * of types returns null instead of throwing.
     */
    public IDataLink build() {
        if (source == null || destination == null) {
            throw new IllegalStateException("[Inv-Common] - DataCallLinkBuilder: source or destination is null");
        }
        if (pairsColumn.isEmpty()) {
            throw new IllegalStateException("[Inv-Common] - DataCallLinkBuilder: no join param specified");
        }
        if (source instanceof IDataSet && destination instanceof IDataCall) {
            return d2cBuild();
        }
        return null;
    }

    private <R> IDataLink d2cBuild() {

        return new IDataLink<IDataSet<R>, IDataCall>() {

            // Copied from the builder when the link is constructed. `setAutoRequery` later
            // replaces only this link's copy, so the builder and other links built from it keep
            // their own condition.
            Supplier<Boolean> requeryIf = DataCallLinkBuilder.this.requeryIf;
            final IDataSet<R> ds = (IDataSet<R>) source;
            final IDataCall dc = (IDataCall) destination;

            {
                // Registration runs in the instance initializer, so it happens once, while the
                // link is created. Any failure is wrapped in a `RuntimeException`, and no link is
                // returned.
                try {
                    for (Pair<Function, String> p : pairsColumn) {
                        // Each callback reads the row lazily, at the moment the data call asks for
                        // the value, so it uses whichever row is current then. With no current row
                        // it returns null without calling the join function.
                        dc.setValueCallback(p.second, new Supplier() {
                            @Override
                            public Object get() {

                                R currentRow = ds.getCurrentRow();
                                if (currentRow == null) {
                                    return null;
                                } else {
                                    return p.first.apply(currentRow);
                                }
                            }
                        });
                    }

                    // Every navigation event triggers `refresh`, which executes the call only when
                    // `requeryIf` returns true.
                    ds.addNavigationListener(e -> refresh(e.getNewRow(), dc));

                    // Among row events, only REFRESH re-executes the call; all other row
                    // operations are ignored.
                    ds.addRowListener(e -> {
                        if (e.getRowOperation() == DataSetRowEvent.RowOperationEnum.REFRESH) {
                            refresh(e.getNewRow(), dc);
                        }
                    });

                    ds.addDataSetListener(new IDataSetListener() {
                        @Override
                        public void dataSetChanged(final DataSetEvent e) {
                            // The call is closed on the before-phase notification of CLOSE, not
                            // after the data set has finished closing.
                            if (e.isBefore() && e.getEventType() == DataSetEvent.DataSetEventType.CLOSE) {
                                dc.close();
                            }
                        }
                    });
                } catch (Throwable th) {
                    throw new RuntimeException("[Inv-Common] - Error on build link between DataSet and DataCall", th);
                }
            }

            // Any failure of the condition or of `execute` is rethrown unchecked with the original
            // as its cause, so it propagates out of the listener that invoked `refresh`.
            private void refresh(R row, IDataCall dataCall) {
                try {
                    if (requeryIf.get()) {
                        dataCall.execute();
                    }
                } catch (Throwable th) {
                    throw new RuntimeException("[Inv-Common] - Error on execute dataCall", th);
                }
            }

            @Override
            public IDataSet getSource() {
                return ds;
            }

            @Override
            public IDataCall getDestination() {
                return dc;
            }

            @Override
            public void setAutoRequery(Supplier<Boolean> requeryIf) {
                this.requeryIf = requeryIf;
            }

        };
    }
}
