package com.minotor.wenjuanwrap.network;

import com.minotor.wenjuanwrap.network.data.AIEventData;

/**
 * Receives the events of a streamed AI answer (RequestExecutorAI), on the main looper.
 */
public interface AIResultListener {

    /**
     * One event of the stream, in the order the service sent them.
     */
    void onReceiveData(AIEventData data);

    /**
     * The stream could not be opened or broke off.
     */
    void onError(AppError error);
}
