/*
 * Wraps an OCR SDK result listener so results and errors reach it only while its Lifeful owner is
 * still alive. Each callback first asks LifefulUtils.destroy about the generator built in the
 * constructor. When that returns true the call is dropped; otherwise it is forwarded unchanged.
 */
package com.minotor.wenjuanwrap.ui.project_edit.text_import.other;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.minotor.wenjuanwrap.network.lifeful.DefaultLifefulGenerator;
import com.minotor.wenjuanwrap.network.lifeful.Lifeful;
import com.minotor.wenjuanwrap.network.lifeful.LifefulGenerator;
import com.minotor.wenjuanwrap.network.lifeful.LifefulUtils;

import java.lang.reflect.Type;

public class LifefulOcrResponse<T> implements OnResultListener<T> {

    private LifefulGenerator<OnResultListener<T>> lifefulGenerator;

    public LifefulOcrResponse( Type type, OnResultListener<T> callback, Lifeful lifeful) {
        this.lifefulGenerator = new DefaultLifefulGenerator<>(callback, lifeful);
    }

    @Override
    public void onResult(T result) {
        if (LifefulUtils.destroy(lifefulGenerator)) {
            return;
        }
        lifefulGenerator.getCallback().onResult(result);
    }

    @Override
    public void onError(OCRError error) {
        if (LifefulUtils.destroy(lifefulGenerator)) {
            return;
        }
        lifefulGenerator.getCallback().onError(error);
    }
}
