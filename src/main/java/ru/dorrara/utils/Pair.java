/*
 * Pair of two public, writable values that can also be read through getters; Triplet extends it
 * with a third value. toString gives, for example, (1, null) when first is 1 and second is null.
 */
package ru.dorrara.utils;

/**
 * Изменяемая пара значений.
 */
public class Pair<A, B> {

    public A first;
    public B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> makePair(A first, B second) {
        return new Pair<>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public void setSecond(B second) {
        this.second = second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }

}
