/*
 * Deduplicates values so that equal Strings, BigDecimals and LocalDateTimes share one instance:
 * apply returns the first instance seen for each value and passes any other object through
 * unchanged. Each type has its own map from value to an Item holding that first instance and a
 * counter, while single characters 32..255 come from a shared static table. Entries are never
 * removed, so the maps grow with each distinct value for as long as the instance lives.
 */
package ru.dorrara.utils;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

public class DDpl implements Function<Object, Object>, AutoCloseable {

    /**
     * Holds the canonical instance; count starts at 1 and rises by one each time a different but
     * equal object is replaced by it.
     */
    private static class Item<T> {

        private final T value;
        private int count = 1;

        public Item(T value) {
            this.value = value;
        }

        public T value() {
            return value;
        }

        public int count() {
            return count;
        }

        public void increment() {
            this.count++;
        }
    }

    @Override
    public Object apply(Object object) {
        if (object == null) {
            return object;
        }
        // Exact class checks, so only these three classes are deduplicated; anything else,
        // including a subclass of BigDecimal, is returned as given.
        if (object.getClass() == String.class) {
            return get((String) object);
        }
        if (object.getClass() == BigDecimal.class) {
            return get((BigDecimal) object);
        }
        if (object.getClass() == LocalDateTime.class) {
            return get((LocalDateTime) object);
        }
        return object;
    }

    //Кэш односимвольных строк с кодами символов 32..255
    private final static String[] oneSymbolStrings = new String[256];

    static {
        for (int i = 32; i <= 255; i++) {
            oneSymbolStrings[i] = Character.valueOf((char) i).toString();
        }
    }

    //Дедупликация строк через Map<String, Item<String>>
    private Map<String, Item<String>> stringSet = new HashMap<>();

    private String get(String string) {
        if (string.isEmpty()) {
            return "";
        }

        if (string.length() == 1) {
            char index = string.charAt(0);
            // Characters below 32 have no cached entry, and chars above 255 skip the table, so
            // both fall through to the map.
            if (index <= 255 && oneSymbolStrings[index] != null) {
                return oneSymbolStrings[index];
            }
        }

        // Strings longer than 1024 characters are returned untouched and never enter the map.
        if (string.length() > 1024) {
            return string;
        }

        final Item<String> item = stringSet.get(string);
        if (item == null) {
            stringSet.put(string, new Item<String>(string));
            return string;
        }
        // Identity check: passing the stored instance itself again leaves the count as it is; only
        // an equal but distinct object raises it.
        if (string != item.value()) {
            item.increment();
        }
        return item.value();
    }

    //Дедупликация чисел через TreeMap<BigDecimal, Item<BigDecimal>>
    private final TreeMap<BigDecimal, Item<BigDecimal>> decimalSet = new TreeMap<>((BigDecimal o1, BigDecimal o2) -> o1.compareTo(o2));

    /**
     * The map orders by compareTo, which ignores scale, so once 1.0 is stored, get(1.00) returns
     * the 1.0 instance.
     */
    private BigDecimal get(BigDecimal bigDecimal) {
        final Item<BigDecimal> item = decimalSet.get(bigDecimal);
        if (item == null) {
            decimalSet.put(bigDecimal, new Item<BigDecimal>(bigDecimal));
            return bigDecimal;
        }
        if (bigDecimal != item.value()) {
            item.increment();
        }
        return item.value();
    }

    //Справочник для даты-времени
    private final TreeMap<LocalDateTime, Item<LocalDateTime>> dateTimeSet = new TreeMap<>((LocalDateTime o1, LocalDateTime o2) -> o1.compareTo(o2));

    private LocalDateTime get(LocalDateTime dateTime) {
        final Item<LocalDateTime> item = dateTimeSet.get(dateTime);
        if (item == null) {
            dateTimeSet.put(dateTime, new Item<>(dateTime));
            return dateTime;
        }
        if (dateTime != item.value()) {
            item.increment();
        }
        return item.value();
    }

    /**
     * Releases nothing; the maps stay reachable until the instance itself is dropped.
     */
    @Override
    public void close() {
    }
}
