/*
 * Four-value tuple in public final fields f, s, t and fo.
 */
package com.minotor.wenjuanwrap.models;

import java.io.Serializable;

/**
 * 泛型元组
 */
public class Tuple4<F, S, T, Fo> implements Serializable {
    /**
     * Java serialization succeeds only if all four values are serializable at runtime.
     */
    public final F f;
    public final S s;
    public final T t;
    public final Fo fo;

    public Tuple4(F f, S s, T t, Fo fo) {
        this.f = f;
        this.s = s;
        this.t = t;
        this.fo = fo;
    }

}
