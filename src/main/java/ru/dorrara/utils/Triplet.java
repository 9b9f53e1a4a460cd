/*
 * Mutable triple: a Pair with a third public value, so it can be passed wherever a Pair is
 * expected.
 */
package ru.dorrara.utils;

/**
 * Изменяемая тройка значений.
 */
public class Triplet<A, B, C> extends Pair<A, B> {

    public C third;

    public Triplet(A first, B second, C third) {
        super(first, second);
        this.third = third;
    }

    public static <A, B, C> Triplet<A, B, C> makeTriplet(A first, B second, C third) {
        return new Triplet<>(first, second, third);
    }

}
