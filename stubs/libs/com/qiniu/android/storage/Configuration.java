/*
 * Stand-in for the Qiniu upload SDK's Configuration, which no registry here serves: the connect
 * and response timeouts, in seconds.
 */
package com.qiniu.android.storage;

public final class Configuration {
    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder builder) {
        connectTimeout = builder.mConnectTimeout;
        responseTimeout = builder.mResponseTimeout;
    }

    public static class Builder {
        private int mConnectTimeout = 10;
        private int mResponseTimeout = 60;

        public Builder connectTimeout(int seconds) {
            mConnectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            mResponseTimeout = seconds;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
