package com.minotor.wenjuanwrap.models;

import java.io.Serializable;

/**
 * 泛型元组
 */
public class Tuple3<F, S, T> implements Serializable {
    /**
     * Like Tuple4 with three values. It only serializes if all three values are Serializable.
     */
    public final F f;
    public final S s;
    public final T t;

    public Tuple3(F f, S s, T t) {
        this.f = f;
        this.s = s;
        this.t = t;
    }
}
