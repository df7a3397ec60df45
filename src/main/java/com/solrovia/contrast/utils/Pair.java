package com.solrovia.contrast.utils;

import java.io.Serializable;
import java.util.Objects;

/**
 * Two values held together, such as a photo's folder index and file index. Equal when both
 * values are equal, so lists of pairs can be searched. Serializable, so that a chosen product's
 * options can travel in an intent.
 */
public class Pair<F, S> implements Serializable {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> create(A first, B second) {
        return new Pair<>(first, second);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair))
            return false;
        Pair<?, ?> other = (Pair<?, ?>) o;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}
