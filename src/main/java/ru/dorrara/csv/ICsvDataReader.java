/*
 * Reader handed out by CsvDataReaderBuilder, exposing metadata, the mapped rows as an Iterable and
 * its close state; as AutoCloseable it fits try-with-resources.
 */
package ru.dorrara.csv;

import java.io.File;
import java.util.Iterator;

public interface ICsvDataReader<P> extends AutoCloseable {

    ICsvMetaData getMetaData();

    Iterable<P> data();

    boolean isClosed();


//Test
    public static void main(String[] args) {
        File f = new File("d:\\XXI\\Закачка\\CSV\\data_20201225T0000_structure_20201225T0000.csv");
        try {
            // Raw builder with neither mapper nor rowClass, so rows come back as ICsvRecord
            // objects; only the first is printed.
            CsvDataReaderBuilder b = new CsvDataReaderBuilder();
            Iterable<?> data = b.firstRecordMode(CsvDataReaderBuilder.FirstRecordModeEnum.HEADER).file(f).build().data();
            Iterator<?> iterator = data.iterator();
            if (iterator.hasNext()) {
                Object o = iterator.next();
                System.out.println(o.toString());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

}
