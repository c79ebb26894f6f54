/*
 * Data-free event object; its type alone signals the update.
 */
package com.minotor.wenjuanwrap.models;

//考试结尾介绍
public class TestEndDescUpdateMessageEvent {
    public TestEndDescUpdateMessageEvent(){

    }
}
