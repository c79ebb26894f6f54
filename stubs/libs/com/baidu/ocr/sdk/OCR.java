/*
 * Stand-in for the Baidu OCR SDK's entry point, which no registry here serves. The recognition
 * service can't be reached from here: initAccessToken answers with a local token, and every
 * recognition answers onError with an OCRError saying OCR is not available. Answers are posted to
 * the main thread, as the SDK delivers them asynchronously.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;

public class OCR {
    /** Error code of the answer to every recognition request. */
    private static final int ERROR_NOT_AVAILABLE = 283504;

    private static OCR sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        mMainHandler.post(() -> listener.onResult(new AccessToken("local-ocr-token")));
    }

    public void recognizeGeneral(GeneralParams params, final OnResultListener<GeneralResult> listener) {
        mMainHandler.post(() -> listener.onError(
                new OCRError(ERROR_NOT_AVAILABLE, "OCR is not available here")));
    }
}
