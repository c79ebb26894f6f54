/*
 * Stand-in for the Baidu OCR SDK's general recognition result, which no registry here serves.
 */
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult {
    private final List<WordSimple> mWordList = new ArrayList<>();

    public List<? extends WordSimple> getWordList() {
        return mWordList;
    }
}
