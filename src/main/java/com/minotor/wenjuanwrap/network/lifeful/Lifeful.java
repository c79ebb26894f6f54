/*
 * A single check, isAlive, that LifefulUtils.destroy uses to drop results once its owner reports
 * false.
 */
package com.minotor.wenjuanwrap.network.lifeful;

public interface Lifeful {

    boolean isAlive();
}
