/*
 * Implements a data set filled from a pluggable IDataReader. executeQuery closes any previous
 * reader and clears the rows, then gets a fresh reader from the supplier function applied to this
 * set. It loads a first page, or the whole result when asked, and moves to row 0 if anything was
 * read. Later calls to swappingData append further pages and fire one INSERT row event per batch.
 * Both the reader and the page size are state that these methods share.
 */
package ru.dorrara.dataset;

import java.util.List;
import java.util.function.Function;

public class ReaderDataSet<T> extends AbstractDataSetBase<T> {

    private Function<IDataSet<T>, IDataReader<T>> readerSupplier;
    private IDataReader<T> dataReader;
    private int pageSize = 50;

    public ReaderDataSet() {    }

    public ReaderDataSet(Class<? extends T> rowClass, Function<IDataSet<T>, IDataReader<T>> readerSupplier) {
        super(rowClass);
        this.readerSupplier = readerSupplier;
    }

    public ReaderDataSet(Function<IDataSet<T>, IDataReader<T>> readerSupplier) {
        this.readerSupplier = readerSupplier;
    }


    public void setDataReaderSupplier(Function<IDataSet<T>, IDataReader<T>> readerSupplier){
        this.readerSupplier = readerSupplier; }

    public Function<IDataSet<T>, IDataReader<T>> getDataReaderSupplier(){ return readerSupplier; }

    /**
     * Values below -1 are raised to -1, so -5 becomes -1; -1 is also the count executeQuery passes
     * when readAllRecords is true.
     */
    public void setPageSize(int pageSize) { this.pageSize = Math.max(pageSize, -1);      }
    public int getPageSize() { return pageSize; }

    public ReaderDataSet<T> pageSize(int pageSize) { setPageSize(pageSize); return this;     }

    @Override
    public void executeQuery() throws DataSetException {
        executeQuery(false);
    }


    @Override
    public void executeQuery(boolean readAllRecords) throws DataSetException {
        try {
            // EXECUTE is fired with true before the reload and with false after it, bracketing the
            // whole refresh for listeners.
            fireDataSetEvent(DataSetEvent.DataSetEventType.EXECUTE, true);

            // The old reader is closed before it is replaced, so a repeated executeQuery does not
            // leave the earlier one open.
            if(dataReader != null){
                dataReader.close();
                dataReader =null;
            }

            this.clear();
            Function<IDataSet<T>, IDataReader<T>> rs = getDataReaderSupplier();
            if( rs != null ){
                this.dataReader = rs.apply(this);
                // Reads every record when readAllRecords is true, otherwise one page of pageSize.
                // The cursor goes to row 0 only when rows arrived, so an empty result leaves the
                // current row unset.
                swappingData( readAllRecords ? -1 : getPageSize());
                if( getLoadedRowCount() > 0 ) {
                    setCurrentRowNum(0);
                }
            }

            fireDataSetEvent(DataSetEvent.DataSetEventType.EXECUTE, false);
        } catch( Throwable th ) {  throw new DataSetException("[Inv-Common] - Error in dataSet on executeQuery",th); }
    }

    @Override
    public boolean swappingData() throws DataSetException {
        return  swappingData(getPageSize());
    }
    protected boolean swappingData(int nRowCount) throws DataSetException{

        try {
            // Returns false only when there is no reader or it reports EOF; a page that comes back
            // empty still returns true.
            if ( dataReader == null || dataReader.isEOF()  )
                return false;

            int realRowCount = 0;
            // Index of the first appended row; e.g. 10 loaded rows give 10, where the INSERT event starts.
            int rowIndex = rows().size();

            List<T> data = dataReader.getNextPage(nRowCount);
            realRowCount = data.size();

            if( realRowCount > 0 ) {
                rows().addAll( data );
                // Emits a single INSERT event for the whole batch, carrying its first row,
                // starting index and count, rather than one event per row.
                fireRowEvent(DataSetRowEvent.RowOperationEnum.INSERT, null, rows().get( rowIndex ), rowIndex, realRowCount);
            }

            return true;
        } catch (Throwable ex){
            throw new DataSetException("[Inv-Common] - Error on swap data. dataSetName = " + getName(), ex);
        }
    }


}
