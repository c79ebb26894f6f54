/*
 * Callbacks a WebView host implements so page events can drive native choosers, camera, status bar
 * and error pages.
 */
package com.minotor.wenjuanwrap;

public interface WVInterface {

    void onShowOptions(String[] options, boolean useCamera);

    void onShowCamera();

    void changeStatusBarColor(int color);

    void showErrorPage(String content);

    void hideErrorPage();

    void onPageFinished();

    boolean shouldOverrideUrlLoading(String url);
}
