package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One event of the streamed AI search answer. A loading event carries the next chunk of text, an error
 * event the message to show instead, a done event marks the answer complete.
 */
public class AIEventData implements Serializable {
    @SerializedName("event")
    private String event;
    @SerializedName("content")
    private String content;

    public static final String EVENT_LOADING = "loading";
    public static final String EVENT_ERROR = "error";
    public static final String EVENT_DONE = "done";

    public boolean isLoading() {
        return EVENT_LOADING.equals(event);
    }

    public boolean isError() {
        return EVENT_ERROR.equals(event);
    }

    public boolean isDone() {
        return EVENT_DONE.equals(event);
    }

    public String getContent() {
        return content;
    }
}
