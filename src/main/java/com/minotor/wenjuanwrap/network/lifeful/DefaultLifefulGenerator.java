package com.minotor.wenjuanwrap.network.lifeful;

import java.lang.ref.WeakReference;

/**
 * Holds a callback together with a weak reference to the screen it belongs to, so LifefulUtils can
 * drop the callback once that screen is gone. A null lifeful means the callback is not tied to any
 * screen.
 */
public class DefaultLifefulGenerator<Callback> implements LifefulGenerator<Callback> {

    private final Callback mCallback;
    private final WeakReference<Lifeful> mLifefulWeakReference;
    private final boolean mLifefulNull;

    public DefaultLifefulGenerator(Callback callback, Lifeful lifeful) {
        mCallback = callback;
        mLifefulWeakReference = new WeakReference<>(lifeful);
        mLifefulNull = lifeful == null;
    }

    @Override
    public Callback getCallback() {
        return mCallback;
    }

    @Override
    public WeakReference<Lifeful> getLifefulWeakReference() {
        return mLifefulWeakReference;
    }

    @Override
    public boolean isLifefulNull() {
        return mLifefulNull;
    }
}
