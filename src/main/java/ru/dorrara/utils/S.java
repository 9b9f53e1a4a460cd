/*
 * Static string helpers: emptiness tests, null-to-empty conversion, padding, case-insensitive
 * matching, trimming, and reading a Reader into a String. Several of them take a null string as
 * empty or absent rather than throwing.
 */
package ru.dorrara.utils;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

/**
 * Статические помощники для строк.
 */
public final class S {

    private S() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotNullOrEmpty(String s) {
        return !isNullOrEmpty(s);
    }

    /**
     * Строковое представление значения; для null - пустая строка.
     */
    public static String nvl(Object v) {
        return v == null ? "" : v.toString();
    }

    public static String nullIfEmpty(String s) {
        return isNullOrEmpty(s) ? null : s;
    }

    public static boolean isString(Object v) {
        return v instanceof String;
    }

    /**
     * Читает reader до конца, не закрывая его.
     */
    public static String toString(Reader reader) {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        try {
            // Reads in chunks of 8192 chars until read returns -1, and appends only the n chars
            // filled on each pass.
            for (int n; (n = reader.read(buf)) != -1;) {
                sb.append(buf, 0, n);
            }
        } catch (IOException ex) {
            // IOException is rethrown unchecked, so callers need no throws clause.
            throw new UncheckedIOException("[Inv-Common] - Error on read", ex);
        }
        return sb.toString();
    }

    /**
     * Delegates to U.in, which compares with Objects.equals, so a null value matches a null
     * candidate.
     */
    public static boolean in(String v, String... vs) {
        return U.in(v, vs);
    }

    public static boolean inIgnoreCase(String v, String... vs) {
        for (String s : vs) {
            // A null value matches only a null candidate; otherwise equalsIgnoreCase is used, and
            // it is false for a null candidate.
            if (v == null ? s == null : v.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * n символов c.
     */
    public static String space(int n, char c) {
        // A zero or negative count gives an empty string.
        return n <= 0 ? "" : String.valueOf(c).repeat(n);
    }

    /**
     * Дополняет строку пробелами справа до длины len.
     */
    public static String rPad(String s, int len) {
        String v = nvl(s);
        // Because space gives nothing for a negative count, a string already at or past len is
        // returned unchanged; for example rPad("abc", 5) appends two spaces, and rPad(null, 2)
        // gives two spaces.
        return v + space(len - v.length(), ' ');
    }

    public static String prepend(String prefix, String s) {
        return prefix + s;
    }

    public static char lastChar(CharSequence s) {
        // An empty sequence throws, since the index length - 1 is then -1.
        return s.charAt(s.length() - 1);
    }

    /**
     * True, если строка содержит хотя бы один из символов.
     */
    public static boolean contains(String s, char... cs) {
        if (s != null) {
            for (char c : cs) {
                if (s.indexOf(c) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int indexOfIgnoreCase(CharSequence s, String what) {
        // Both sides are upper-cased with the default locale before searching; for example
        // ("Hello", "LL") returns 2.
        return s.toString().toUpperCase().indexOf(what.toUpperCase());
    }

    /**
     * Обрезает строку до max символов.
     */
    public static String trimLongString(String s, int max) {
        // A null string is returned as it is; for example ("abcdef", 3) gives "abc", and a string
        // of max chars or fewer comes back unchanged.
        return s == null || s.length() <= max ? s : s.substring(0, max);
    }

}
