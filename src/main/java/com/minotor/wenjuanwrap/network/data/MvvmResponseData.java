/*
 * Wraps either a successful response or an AppError, and the constructor used decides the status.
 * The R constructor sets Success and leaves error null; the AppError constructor sets Fail and
 * leaves data null. There are no setters, so status, data and error are fixed once built.
 */
package com.minotor.wenjuanwrap.network.data;

import com.minotor.wenjuanwrap.network.AppError;

public class MvvmResponseData<R extends ResponseData> {
    private MvvmResponseData.Status status;
    private R data;
    private AppError error;

    /**
     * A bare null argument matches both constructors and will not compile; a cast to R or AppError
     * picks the branch.
     */
    public MvvmResponseData(R data) {
        status = MvvmResponseData.Status.Success;
        this.data = data;
    }

    public MvvmResponseData(AppError error) {
        status = MvvmResponseData.Status.Fail;
        this.error = error;
    }

    public MvvmResponseData.Status getStatus() {
        return status;
    }

    public R getData() {
        return data;
    }

    public AppError getError() {
        return error;
    }

    public enum Status {
        Success,
        Fail
    }
}
