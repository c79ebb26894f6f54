/*
 * Stand-in for the Baidu OCR SDK's recognised text line, which no registry here serves.
 */
package com.baidu.ocr.sdk.model;

public class WordSimple {
    private String mWords;

    public String getWords() {
        return mWords;
    }
}
