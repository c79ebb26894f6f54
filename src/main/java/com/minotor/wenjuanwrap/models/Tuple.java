/*
 * Pair of two values held in public final fields t and v.
 */
package com.minotor.wenjuanwrap.models;

import java.io.Serializable;

/**
 * 泛型元组
 */
public class Tuple<T, V> implements Serializable{
    /**
     * The fields are final, but the objects they refer to can still change. Java serialization
     * succeeds only if both values are serializable at runtime.
     */
    public final T t;
    public final V v;

    public Tuple(T t, V v) {
        this.t = t;
        this.v = v;
    }
}
