/*
 * Stand-in for the Qiniu upload SDK's cancellation signal, which no registry here serves (the
 * type of UploadOptions' last argument).
 */
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
