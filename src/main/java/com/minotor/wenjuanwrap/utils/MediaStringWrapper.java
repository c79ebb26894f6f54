/*
 * Collects the iframe elements from an HTML string, keeps those with data-type "video" or "audio"
 * in two lists in document order, and later puts them into another string in place of "[音频]" and
 * "[视频]" placeholders. When the source is null or has no "<iframe", both lists stay null and
 * getStringWithMedia returns its input unchanged.
 */
package com.minotor.wenjuanwrap.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 媒体字符串解析包裹器，提供有音频和视频的文本包装
 */
public class MediaStringWrapper {
    /**
     * These lists are null until an iframe is found, and getStringWithMedia treats null as nothing
     * to insert.
     */
    private List<String> audioList;
    private List<String> videoList;
    private String content;


    public MediaStringWrapper(String originContent) {
        this.content = originContent;
        handleAudioInit(originContent);
    }

    /**
     * 视频音频初始化
     * @param content
     */
    private void handleAudioInit(String content) {
        if (content == null) return;
        // The non-greedy groups match each iframe separately. Without DOTALL, an iframe that spans
        // line breaks is not matched.
        Pattern p = Pattern.compile("<iframe.*?data-type=\"(.*?)\".*?>.*?</iframe>", Pattern.CASE_INSENSITIVE);

        if (content.contains("<iframe")) {
            audioList = new ArrayList<>();
            videoList = new ArrayList<>();
            Matcher matcher = p.matcher(content);
            while (matcher.find()) {
                String type = matcher.group(1);
                // Iframes with any other data-type are ignored.
                if ("video".equals(type)) {
                    videoList.add(matcher.group());
                } else if ("audio".equals(type)) {
                    audioList.add(matcher.group());
                }
            }
        }
    }

    /**
     * 获取视频音频文本
     *
     * @param str
     * @return
     */
    public String getStringWithMedia(String str) {
        // Audio placeholders are filled first, then video placeholders, each counting from the
        // first element of its own list.
        if (str == null) return null;
        // 处理音频
        if (str.contains("[音频]") && audioList != null) {
            Matcher repm = Pattern.compile("\\[音频\\]", Pattern.CASE_INSENSITIVE).matcher(str);
            StringBuffer repstr = new StringBuffer();
            int audioIndex = 0;
            while (repm.find()) {
                // Each placeholder gets the collected element at the same position. Placeholders
                // without a matching element are left as they are.
                if (audioIndex < audioList.size()) {
                    // The iframe markup is quoted so that it is inserted literally.
                    repm.appendReplacement(repstr, Matcher.quoteReplacement(audioList.get(audioIndex)));
                }
                audioIndex++;
            }
            repm.appendTail(repstr);

            str = repstr.toString();
        }

        // 处理视频
        if (str.contains("[视频]") && videoList != null) {
            // Same replacement as the audio pass, using the video list.
            Matcher repm = Pattern.compile("\\[视频\\]", Pattern.CASE_INSENSITIVE).matcher(str);
            StringBuffer repstr = new StringBuffer();
            int videoIndex = 0;
            while (repm.find()) {
                if (videoIndex < videoList.size()) {
                    repm.appendReplacement(repstr, Matcher.quoteReplacement(videoList.get(videoIndex)));
                }
                videoIndex++;
            }
            repm.appendTail(repstr);

            str = repstr.toString();
        }
        return str;
    }
}
