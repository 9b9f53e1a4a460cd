/*
 * Configures and opens a CSV reader over Apache Commons CSV that turns each parsed record into a
 * value of type P. The fluent setters only store settings. build() then turns the source into a
 * Reader, derives a CSVFormat from the format name and first-record mode, and parses. It wraps the
 * parser in metadata, a record adapter and a data reader. Column names exist only when the first
 * record is a header or an explicit header list is given, and mapping rows to rowClass needs them.
 * The returned reader pulls records lazily from the parser and applies the chosen mapper to each.
 */
package ru.dorrara.csv;

import java.beans.IntrospectionException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import ru.dorrara.meta.IEntityMetaData;
import ru.dorrara.meta.IEntityProperty;
import ru.dorrara.meta.impl.EntityClassMetadata;
import ru.dorrara.utils.S;
import ru.dorrara.utils.U;

/**
 * Holds the settings for one reader; each setter overwrites the previous value and returns this,
 * so calls can be chained in any order before build().
 */
public class CsvDataReaderBuilder<P> {

    /**
     * HEADER reads column names from the first record, DATA keeps it as a row, SKIP discards it; a
     * null mode behaves like DATA everywhere below.
     */
    public static enum FirstRecordModeEnum {
        HEADER, DATA, SKIP
    }

    /**
     * A File, a String holding the CSV text itself, or a Reader; a Path is stored as its File, and
     * a null source makes build() fail.
     */
    private Object source;
    private List<String> headerColumnList;
    private FirstRecordModeEnum firstRecMode;
    /**
     * On by default; it makes the parser's header lookups and the column-to-property match in
     * initMapper ignore letter case.
     */
    private boolean headerIgnoreCase = true;
    private Function<ICsvRecord, P> mapper;
    /**
     * Name of a predefined CSVFormat, for example EXCEL; null or empty means CSVFormat.DEFAULT.
     */
    private String format;
    /**
     * Target type for the automatic mapper, used only when no explicit mapper is set.
     */
    private Class<P> rowClass;

    public CsvDataReaderBuilder<P> headerIgnoreCase(boolean v) {
        this.headerIgnoreCase = v;
        return this;
    }

    public CsvDataReaderBuilder<P> file(File file) {
        this.source = file;
        return this;
    }

    public CsvDataReaderBuilder<P> file(Path file) {
        this.source = file != null ? file.toFile() : null;
        return this;
    }

    public CsvDataReaderBuilder<P> text(String text) {
        this.source = text;
        return this;
    }

    public CsvDataReaderBuilder<P> reader(Reader reader) {
        this.source = reader;
        return this;
    }

    public CsvDataReaderBuilder<P> headerColumnList(List<String> headerColumnList) {
        this.headerColumnList = headerColumnList;
        return this;
    }

    public CsvDataReaderBuilder<P> headerColumnList(String... h) {
        this.headerColumnList = Arrays.asList(h);
        return this;
    }

    public CsvDataReaderBuilder<P> firstRecordMode(FirstRecordModeEnum firstRecMode) {
        this.firstRecMode = firstRecMode;
        return this;
    }

    public CsvDataReaderBuilder<P> mapper(Function<ICsvRecord, P> mapper) {
        this.mapper = mapper;
        return this;
    }

    public CsvDataReaderBuilder<P> format(String format) {
        this.format = format;
        return this;
    }

    public CsvDataReaderBuilder<P> rowClass(Class<P> rowClass) {
        this.rowClass = rowClass;
        return this;
    }


    private CSVFormat initFormat() throws CsvException {
        try {
            CSVFormat csvFormat;
            try {
                // CSVFormat.valueOf looks the name up among the predefined formats, so an unknown
                // name ends in the catch below.
                csvFormat = S.isNullOrEmpty(format) ? CSVFormat.DEFAULT : CSVFormat.valueOf(format);
            } catch (Throwable th) {
                throw new IllegalStateException("[Inv-Common] - Illegal 'format' parameter", th);
            }

            // HEADER takes precedence: any headerColumnList is then left out of the format and the
            // names come from the file.
            if (this.firstRecMode == FirstRecordModeEnum.HEADER) {
                csvFormat = csvFormat.withFirstRecordAsHeader();
            } else {
                if (this.firstRecMode == FirstRecordModeEnum.SKIP) {
                    // This only takes effect with headerColumnList; without it build() drops the
                    // first record itself, and the metadata reports no column names.
                    csvFormat = csvFormat.withSkipHeaderRecord();
                }
                if (this.headerColumnList != null) {
                    // An empty list yields an empty header array.
                    csvFormat = csvFormat.withHeader(headerColumnList.toArray(new String[0]));
                }
            }

            // Duplicate header names are always forbidden, so a header repeating a non-empty name
            // makes the parser throw.
            if (csvFormat.getAllowDuplicateHeaderNames()) {
                csvFormat = csvFormat.withAllowDuplicateHeaderNames(false);
            }

            // Also makes RecordImpl.get(String) match header names regardless of case.
            if (this.headerIgnoreCase && !csvFormat.getIgnoreHeaderCase()) {
                csvFormat = csvFormat.withIgnoreHeaderCase();
            }
            return csvFormat;

        } catch (Throwable th) {
            throw new CsvException("[Inv-Common] - Error on init CSVFormat object", th);
        }
    }

    /**
     * Files are opened with FileReader, which uses the platform default charset; a missing file
     * throws FileNotFoundException, which build() wraps in CsvException.
     */
    private Reader initReader() throws FileNotFoundException {
        if (this.source == null) {
            throw new IllegalStateException("[Inv-Common] - No source for CSV reader");
        }
        Reader reader = null;
        if (source instanceof File) {
            reader = new FileReader((File) source);

        } else if (source instanceof String) {
            reader = new StringReader((String) source);

        } else if (source instanceof Reader) {
            reader = (Reader) source;
        }

        if (reader == null) {
            throw new IllegalStateException("[Inv-Common] - Unknown type for CSV source");
        }
        return reader;
    }

    /** Если mapper не задан, резолвим его по полученным метаданным и классу rowClass
     * @throws IntrospectionException */
    private Function<ICsvRecord, P> initMapper(ICsvMetaData metaData) throws IntrospectionException {

        // Resolution order: explicit mapper, then no rowClass (each ICsvRecord is passed through,
        // cast to P), then mapping to rowClass, which needs header names.
        if (this.mapper != null) {
            return this.mapper;

        } else if (this.rowClass == null) {
            return (r) -> (P)r;

        } else if (!metaData.hasColumnNames()) {
            throw new IllegalStateException("[Inv-Common] - No header columns, 'mapper' must be set!");
        }

        // propertyList is positional: slot i holds the property for column i, matching
        // record.get(i) in apply.
        final List<IEntityProperty<P, ?>> propertyList = new ArrayList<>();
        IEntityMetaData<P> md = EntityClassMetadata.loadClassMetaData(this.rowClass);

        if (this.headerIgnoreCase ) {
            // Example: columns ID, Name, extra against properties id and name give [id, name,
            // null]; TreeMap.get returns null for the unmatched column and apply skips that slot.
            TreeMap<String, IEntityProperty<P, ?>> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            m.putAll(md.getPropertiesMap());
            metaData.getColumns().forEach(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    propertyList.add(m.get(s));
                }
            });
        } else {
            metaData.getColumns().forEach(new Consumer<String>() {
                @Override
                public void accept(String s) {
                    propertyList.add(md.getProperty(s));
                }
            });
        }

        final Class clazz = this.rowClass;
        return new Function<ICsvRecord, P>() {

            @Override
            public P apply(ICsvRecord record) {
                try {
                    // newInstance needs an accessible no-argument constructor on rowClass; any
                    // failure here, a setter rejecting the text included, is rethrown as
                    // RuntimeException naming the class.
                    P pojo = (P) clazz.newInstance();
                    for (int i = 0; i < propertyList.size(); i++) {
                        // record.get(i) throws if the record has fewer values than the header, so
                        // short rows fail to map. An empty cell leaves the property unset.
                        String v = record.get(i);
                        if (!S.isNullOrEmpty(v) && propertyList.get(i) != null) {
                            ((IEntityProperty) propertyList.get(i)).invokeSetter(pojo,v);
                        }
                    }
                    return pojo;
                } catch (Throwable th) {
                    throw new RuntimeException("[Inv-Common] - Error on map csv record to " + clazz.getSimpleName(), th);
                }
            }
        };
    }

    public ICsvDataReader<P> build() throws CsvException {
        try {
            // Every failure below, including the CsvException from initFormat, comes out of
            // build() wrapped in one more CsvException.
            Reader csvReader = this.initReader();
            CSVFormat csvFormat = this.initFormat();
            // With a header the parser reads it here, so its names are already available to the
            // metadata and to initMapper below.
            CSVParser csvParser = csvFormat.parse(csvReader);
            // The parser skips a header record only when it has a header; SKIP without
            // headerColumnList drops the first record here (the parser has a single iterator).
            if (this.firstRecMode == FirstRecordModeEnum.SKIP && this.headerColumnList == null && csvParser.iterator().hasNext()) {
                csvParser.iterator().next();
            }

            ICsvMetaData csvMetaData;
            // Metadata gets the parser, and so column names, only when a header exists; otherwise
            // hasColumnNames() is false and rowClass mapping is refused.
            if (this.firstRecMode == FirstRecordModeEnum.HEADER || this.headerColumnList != null) {
                csvMetaData = new MetaDataImpl(this.format, csvParser, this.source instanceof File ? (File)this.source : null);
            } else {
                csvMetaData = new MetaDataImpl(this.format, this.source instanceof File ? (File)this.source : null);
            }

            return new ReaderImpl<>(csvMetaData, csvParser, initMapper(csvMetaData));

        } catch (Throwable th) {
            throw new CsvException("[Inv-Common] - Error on create CSV reader", th);
        }
    }

    /**
     * Without a parser every column query returns its absent value: -1 for counts and indexes,
     * null for names and lists.
     */
    private static class MetaDataImpl implements ICsvMetaData {
        private final CSVParser csvParser;
        private final String csvFormat;
        /**
         * Set only when the source was a File or Path; null for text and Reader sources.
         */
        private final File csvFile;

        private MetaDataImpl(String csvFormat, CSVParser csvParser, File csvFile) {
            this.csvParser = csvParser;
            this.csvFormat = csvFormat;
            this.csvFile = csvFile;
        }

        private MetaDataImpl(String csvFormat, File csvFile) {
            this.csvParser = null;
            this.csvFormat = csvFormat;
            this.csvFile = csvFile;
        }

        @Override
        public String getFormat() {
            return this.csvFormat;
        }

        @Override
        public int getColumnCount() {
            return hasColumnNames() ? this.csvParser.getHeaderNames().size(): -1;
        }

        @Override
        public List<String> getColumns() {
            return hasColumnNames() ? this.csvParser.getHeaderNames(): null;
        }

        @Override
        public String getColumnName(int index) {
            return hasColumnNames() ? this.csvParser.getHeaderNames().get(index) : null;
        }

        @Override
        public int getColumnIndex(String name) {
            return hasColumnNames() ? this.csvParser.getHeaderMap().get(name): -1;
        }

        @Override
        public File getCsvFile() {
            return this.csvFile;
        }

        @Override
        public boolean hasColumnNames() {
            return this.csvParser != null;
        }

    }

    /**
     * get(String) relies on the parser's header mapping, so it works only in HEADER mode or with a
     * headerColumnList.
     */
    private static class RecordImpl implements ICsvRecord {
        private final ICsvMetaData metaData;
        private final CSVRecord csvRecord;

        private RecordImpl(ICsvMetaData metaData, CSVRecord csvRecord) {
            this.metaData = metaData;
            this.csvRecord = csvRecord;
        }

        @Override
        public ICsvMetaData getMetaData() {
            return this.metaData;
        }

        @Override
        public Iterator<String> values() {
            return csvRecord.iterator();
        }

        @Override
        public int size() {
            return this.csvRecord.size();
        }

        @Override
        public String get(int index) {
            return this.csvRecord.get(index);
        }

        @Override
        public String get(String name) {
            return this.csvRecord.get(name);
        }

        @Override
        public long getRecordNum() {
            return this.csvRecord.getRecordNumber();
        }

    }

    private static class ReaderImpl<P> implements ICsvDataReader<P> {
        private final ICsvMetaData metaData;
        private final CSVParser csvParser;
        private final Function<ICsvRecord, P> mapper;

        private ReaderImpl(ICsvMetaData metaData, CSVParser csvParser, Function<ICsvRecord, P> mapper) {
            this.metaData = metaData;
            this.csvParser = csvParser;
            this.mapper = mapper == null ? (r -> (P) r ) : mapper;
        }

        @Override
        public ICsvMetaData getMetaData() {
            return this.metaData;
        }

        @Override
        public boolean isClosed() {
            return this.csvParser.isClosed();
        }

        @Override
        public void close() throws Exception {
            // Closing the parser also closes the Reader it reads from, including one passed
            // through reader().
            this.csvParser.close();
        }

        /**
         * Each call wraps the parser's single iterator, so records already read through an earlier
         * data() result are not returned again.
         */
        @Override
        public Iterable<P> data() {

            Iterator<P> iter = new Iterator<P>() {
                final Iterator<CSVRecord> csvIterator = csvParser.iterator();

                @Override
                public boolean hasNext() {
                    return csvIterator.hasNext();
                }

                @Override
                public P next() {
                    // Mapping is lazy: each next() wraps one record and maps it, so a row that
                    // fails to map throws at that element.
                    return mapper.apply(new RecordImpl(metaData, csvIterator.next()));
                }
            };

            return U.iterable(iter);
        }

    }

}
