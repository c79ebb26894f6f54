/*
 * Five-value tuple in public final fields f, s, t, fo and fi.
 */
package com.minotor.wenjuanwrap.models;

import java.io.Serializable;

/**
 * 泛型元组
 */
public class Tuple5<F,S,T,Fo,Fi> implements Serializable{
    public final F f;
    public final S s;
    public final T t;
    public final Fo fo;

    public final Fi fi;

    /**
     * The parameters fo2 and fi2 fill the fields fo and fi.
     */
    public Tuple5(F f, S s,T t, Fo fo2,Fi fi2) {
        this.f = f;
        this.s = s;
        this.t = t;
        this.fo = fo2;
        this.fi = fi2;
    }
}
