package com.minotor.wenjuanwrap.models;

/**
 * Posted when a report or file download has finished, with where the file was saved.
 */
public class DownloadMessageEvent {
    private String filePath;

    public DownloadMessageEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
