/*
 * Static helpers for membership tests, null defaults, adapting iterators, indexed iteration,
 * building maps from alternating arguments, and choosing a value in the style of DECODE.
 * Membership and equality go through Objects.equals, so null is equal only to null.
 */
package ru.dorrara.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Общие статические помощники. Сравнения везде null-безопасны.
 */
public final class U {

    private U() {
    }

    /**
     * True, если значение равно (equals) одному из перечисленных.
     */
    @SafeVarargs
    public static <T> boolean in(T v, T... vs) {
        // A null varargs array means there are no candidates, so the result is false.
        if (vs != null) {
            for (T t : vs) {
                if (Objects.equals(v, t)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SafeVarargs
    public static <T> boolean notIn(T v, T... vs) {
        return !in(v, vs);
    }

    public static boolean inChar(char c, char... cs) {
        for (char x : cs) {
            if (x == c) {
                return true;
            }
        }
        return false;
    }

    public static boolean notInChar(char c, char... cs) {
        return !inChar(c, cs);
    }

    public static boolean inInt(int i, int... is) {
        for (int x : is) {
            if (x == i) {
                return true;
            }
        }
        return false;
    }

    public static <T> T nvl(T v, T dflt) {
        // Returns dflt only when v is null; an empty string or a zero is kept.
        return v != null ? v : dflt;
    }

    @SafeVarargs
    public static <T> T firstNotNull(T... vs) {
        if (vs != null) {
            for (T v : vs) {
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    public static boolean containsNull(Object... vs) {
        // A null array itself counts as containing a null, unlike containsNotNull, which returns
        // false for it.
        if (vs == null) {
            return true;
        }
        for (Object v : vs) {
            if (v == null) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsNotNull(Object... vs) {
        if (vs != null) {
            for (Object v : vs) {
                if (v != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * Вызывает функцию, если значение не null; для null возвращает null.
     */
    public static <T, R> R callIfNotNull(T v, Function<? super T, ? extends R> f) {
        return v == null ? null : f.apply(v);
    }

    /**
     * Однопроходный Iterable над итератором.
     */
    public static <T> Iterable<T> iterable(Iterator<T> it) {
        // Every call to iterator returns the same iterator, so a second for-each sees only what
        // the first one left.
        return () -> it;
    }

    public static <T> List<T> toList(Iterator<? extends T> it) {
        List<T> l = new ArrayList<>();
        // Drains the iterator, so it is used up afterwards.
        it.forEachRemaining(l::add);
        return l;
    }

    public static <T> List<T> toList(Iterable<? extends T> it) {
        return toList(it.iterator());
    }

    /**
     * Итератор, который пропускает элементы, не прошедшие filter (null - все), и отображает
     * остальные через mapper (null - без изменений).
     */
    public static <T> Iterator<T> mapIter(Iterator<T> it, Function<? super T, ? extends T> mapper, Predicate<? super T> filter) {
        return new Iterator<T>() {
            private T nextValue;
            private boolean ready;

            @Override
            public boolean hasNext() {
                // Pulls from the source until a value passes the filter. The mapped value is
                // cached and ready stays true, so calling hasNext again consumes no more elements.
                while (!ready && it.hasNext()) {
                    T v = it.next();
                    if (filter == null || filter.test(v)) {
                        // The mapper runs only on values that passed the filter, once for each.
                        nextValue = mapper == null ? v : mapper.apply(v);
                        ready = true;
                    }
                }
                return ready;
            }

            @Override
            public T next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // Clearing ready makes the next hasNext fetch a new value instead of returning the
                // cached one again.
                ready = false;
                return nextValue;
            }
        };
    }

    public static <T> Iterator<T> toIterator(T[] array) {
        // Arrays.asList is a fixed-size view of the array, so remove on this iterator is
        // unsupported.
        return Arrays.asList(array).iterator();
    }

    /**
     * Обход с индексом, начиная с 0.
     */
    public static <T> void forEachWithIndex(Iterator<T> it, BiConsumer<? super T, Integer> consumer) {
        int i = 0;
        while (it.hasNext()) {
            // i++ passes the current index and then increments it, so the first element gets index
            // 0.
            consumer.accept(it.next(), i++);
        }
    }

    public static <T> void forEachWithIndex(Iterable<T> it, BiConsumer<? super T, Integer> consumer) {
        forEachWithIndex(it.iterator(), consumer);
    }

    /**
     * Map из пар ключ, значение, ключ, значение...
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> toMap(Object... kv) {
        Map<K, V> m = new LinkedHashMap<>();
        // A trailing key with no value is ignored, because the loop needs both i and i + 1. A
        // repeated key overwrites its earlier value but keeps its first position in the
        // LinkedHashMap.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((K) kv[i], (V) kv[i + 1]);
        }
        return m;
    }

    /**
     * Как DECODE в Oracle: decode(v, search1, result1, ..., [default]). Без совпадения и без
     * значения по умолчанию - null.
     */
    @SuppressWarnings("unchecked")
    public static <R> R decode(Object v, Object... sr) {
        int i = 0;
        for (; i + 1 < sr.length; i += 2) {
            // The first matching search value wins, a null v matches a null search value, and a
            // match may return null as its result.
            if (Objects.equals(v, sr[i])) {
                return (R) sr[i + 1];
            }
        }
        // After the loop, i is the index just past the last full pair, and a leftover element
        // there is the default; decode(3, 1, "a", 2, "b", "z") checks 1 and 2, stops with i = 4
        // and returns "z", and without "z" i equals the length and the result is null.
        return i < sr.length ? (R) sr[i] : null;
    }

}
