/*
 * Tests CsvDataReaderBuilder: its sources (file, reader, text), first-record modes, header lists,
 * case matching of header names against Row's column names, mapping into Row or through a mapper,
 * and the errors raised for bad input or settings. The read helper builds a reader, drains data()
 * into a list and closes the reader through try-with-resources.
 */
package ru.dorrara.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.persistence.Column;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.dorrara.csv.CsvDataReaderBuilder.FirstRecordModeEnum;

class CsvDataReaderBuilderTest {

    public static class Row {
        private Long id;
        private String name;
        private BigDecimal amount;

        @Column(name = "ID")
        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }

        @Column(name = "NAME")
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }

        public BigDecimal getAmount() { return amount; }
        public void setAmount(BigDecimal amount) { this.amount = amount; }
    }

    private static <P> List<P> read(CsvDataReaderBuilder<P> b) throws Exception {
        List<P> list = new ArrayList<>();
        try (ICsvDataReader<P> r = b.build()) {
            r.data().forEach(list::add);
        }
        return list;
    }

    /**
     * Returns cell 0 of each record, which shows which records a first-record mode kept.
     */
    private static List<String> firstCells(CsvDataReaderBuilder<ICsvRecord> b) throws Exception {
        List<String> list = new ArrayList<>();
        read(b).forEach(r -> list.add(r.get(0)));
        return list;
    }

    @Test
    void fileWithHeaderMapsRowsToTheRowClass(@TempDir Path dir) throws Exception {
        // The file has CRLF line ends, a quoted cell holding a comma, and an extra column with no
        // matching property that must not break mapping.
        Path f = Files.writeString(dir.resolve("rows.csv"), "id,Name,AMOUNT,extra\r\n1,\"Ivan, Jr.\",12.50,x\r\n2,Petr,3,y\r\n");
        try (ICsvDataReader<Row> r = new CsvDataReaderBuilder<Row>().file(f).firstRecordMode(FirstRecordModeEnum.HEADER)
                .rowClass(Row.class).build()) {
            // getColumns keeps the header text as written, even though matching to properties
            // ignores case.
            assertEquals(List.of("id", "Name", "AMOUNT", "extra"), r.getMetaData().getColumns());
            assertEquals(f.toFile(), r.getMetaData().getCsvFile());
            Iterator<Row> it = r.data().iterator();
            Row row = it.next();
            assertEquals(1L, row.getId());
            assertEquals("Ivan, Jr.", row.getName());
            // BigDecimal equals also compares scale, so the cell must keep its two decimals:
            // 12.50, not 12.5.
            assertEquals(new BigDecimal("12.50"), row.getAmount());
            assertEquals("Petr", it.next().getName());
        }
    }

    @Test
    void mapperOverReaderWithAFormatPreset() throws Exception {
        List<String> names = read(new CsvDataReaderBuilder<String>().reader(new StringReader("1\tIvan\n2\tPetr\n"))
                .format("TDF").mapper(r -> r.get(1) + "#" + r.getRecordNum()));
        assertEquals(List.of("Ivan#1", "Petr#2"), names);
    }

    @Test
    void firstRecordModes() throws Exception {
        String text = "h1,h2\r\na,b\r\n";
        // Without a mode the first record is data, so h1 comes first.
        assertEquals(List.of("h1", "a"), firstCells(new CsvDataReaderBuilder<ICsvRecord>().text(text)));
        assertEquals(List.of("a"), firstCells(new CsvDataReaderBuilder<ICsvRecord>().text(text).firstRecordMode(FirstRecordModeEnum.SKIP)));
        // SKIP drops the first record and the given names apply instead; a lookup by "Y" finds
        // column "y", so get by name ignores case by default.
        assertEquals(List.of("b"), read(new CsvDataReaderBuilder<ICsvRecord>().text(text).firstRecordMode(FirstRecordModeEnum.SKIP)
                .headerColumnList("x", "y")).stream().map(r -> r.get("Y")).toList());
        // an empty header list takes the names from the first record
        try (ICsvDataReader<ICsvRecord> r = new CsvDataReaderBuilder<ICsvRecord>().text(text).headerColumnList(List.of()).build()) {
            assertEquals(List.of("h1", "h2"), r.getMetaData().getColumns());
        }
    }

    @Test
    void headerMatchingFollowsIgnoreCase() throws Exception {
        String text = "Id,name,amount\r\n1,Ivan,2\r\n";
        // Default matching ignores case, so the headers Id and name fill ID and NAME.
        Row row = read(new CsvDataReaderBuilder<Row>().text(text).firstRecordMode(FirstRecordModeEnum.HEADER).rowClass(Row.class)).get(0);
        assertEquals("Ivan", row.getName());
        // With case kept, Id and name no longer match the @Column names ID and NAME, and only
        // amount, which equals its property name, is set.
        row = read(new CsvDataReaderBuilder<Row>().text(text).firstRecordMode(FirstRecordModeEnum.HEADER).rowClass(Row.class)
                .headerIgnoreCase(false)).get(0);
        assertNull(row.getId());
        assertNull(row.getName());
        assertEquals(new BigDecimal("2"), row.getAmount());
    }

    @Test
    void emptyCellLeavesThePropertyUnset() throws Exception {
        // The header list maps columns by position: the empty middle cell goes to AMOUNT and
        // leaves it null rather than failing conversion.
        Row row = read(new CsvDataReaderBuilder<Row>().text("1,,Ivan\r\n").headerColumnList("ID", "AMOUNT", "NAME").rowClass(Row.class)).get(0);
        assertNull(row.getAmount());
        assertEquals("Ivan", row.getName());
    }

    @Test
    void malformedInputAndSettings() throws Exception {
        // The second record has one cell for two columns; build succeeds, and the failure comes
        // only when that row is read.
        CsvDataReaderBuilder<Row> shortRow = new CsvDataReaderBuilder<Row>().text("1,Ivan\r\n2\r\n").headerColumnList("ID", "NAME").rowClass(Row.class);
        try (ICsvDataReader<Row> r = shortRow.build()) {
            Iterator<Row> it = r.data().iterator();
            assertEquals("Ivan", it.next().getName());
            assertThrows(RuntimeException.class, it::next);
        }
        // "x" cannot become the Long id, so conversion fails while the data is read.
        assertThrows(RuntimeException.class, () -> read(new CsvDataReaderBuilder<Row>().text("x\r\n").headerColumnList("ID").rowClass(Row.class)));
        // These three settings fail in build itself, before any record is read: format EXCEL, a
        // row class with neither HEADER mode nor a header list, and a header whose names a and A
        // clash when case is ignored.
        assertThrows(CsvException.class, () -> new CsvDataReaderBuilder<Row>().text("a").format("EXCEL").build());
        assertThrows(CsvException.class, () -> new CsvDataReaderBuilder<Row>().text("a").rowClass(Row.class).build());
        assertThrows(CsvException.class, () -> new CsvDataReaderBuilder<Row>().text("a,A\r\n").firstRecordMode(FirstRecordModeEnum.HEADER).build());
    }
}
