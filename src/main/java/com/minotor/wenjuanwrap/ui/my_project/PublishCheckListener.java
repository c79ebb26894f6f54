/*
 * Single-method callback interface that receives one boolean, originPublish.
 */
package com.minotor.wenjuanwrap.ui.my_project;

public interface PublishCheckListener {
    void onPublishChecked(boolean originPublish);
}
