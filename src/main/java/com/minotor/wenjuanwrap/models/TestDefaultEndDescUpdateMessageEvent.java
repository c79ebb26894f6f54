/*
 * Data-free event object; its type alone signals the update.
 */
package com.minotor.wenjuanwrap.models;

//测试结尾介绍
public class TestDefaultEndDescUpdateMessageEvent {
    public TestDefaultEndDescUpdateMessageEvent(){

    }
}
