/*
 * Empty event whose class alone is its message; it carries no data.
 */
package com.minotor.wenjuanwrap.models;

public class BonusListMessageEvent {

    public BonusListMessageEvent() {}
}
