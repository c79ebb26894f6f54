/*
 * Bundles a callback with a weak reference to its Lifeful, which LifefulUtils.destroy reads to
 * decide whether the callback may still run.
 */
package com.minotor.wenjuanwrap.network.lifeful;

import java.lang.ref.WeakReference;

/**
 * isLifefulNull 表示没有传入 Lifeful，此时弱引用为空也不视为已销毁
 * @param <Callback>
 */
public interface LifefulGenerator<Callback> {

    Callback getCallback();
    WeakReference<Lifeful> getLifefulWeakReference();
    boolean isLifefulNull();
}
