/*
 * Decides whether a callback wrapped in a LifefulGenerator must be skipped; a return of true means
 * skip.
 */
package com.minotor.wenjuanwrap.network.lifeful;

public class LifefulUtils {

    public static<T> boolean destroy(LifefulGenerator<T> g){

        if(g == null){
            return  true;
        }

        if(g.getCallback() == null){
            return true;
        }

        if (g.getLifefulWeakReference() == null) {
            return true;
        }

        Lifeful lifeful = g.getLifefulWeakReference().get();
        // A null referent means skip only if a Lifeful was supplied; when isLifefulNull is true,
        // the result is still delivered.
        if ((lifeful == null && !g.isLifefulNull()) || (lifeful != null && !lifeful.isAlive())) {
            return true;
        }

        return false;
    }

}
