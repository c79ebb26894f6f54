/*
 * Parsed page of discovery articles that fits the shared search-result shape: it extends
 * BaseSearchResultResponseData and answers getTotal, getTotal_page and getResultData from the
 * nested Data. Each ArticleBean carries its page link, cover image and a channel typed as
 * DiscoveryTypeResponseData.TypeBean, so articles and channel tabs share one channel type. The
 * overrides guard against a missing data object, returning 0 counts and a null list.
 */
package com.minotor.wenjuanwrap.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of discovery articles (also the article search result and the top banner list).
 */
public class DiscoveryResponseData extends BaseSearchResultResponseData<DiscoveryResponseData.ArticleBean> {
    @SerializedName("data")
    private Data data;

    /**
     * Returns total_count, while getTotal_page returns total_page; swapping them would show a page
     * count as the item count.
     */
    @Override
    public int getTotal() {
        return data == null ? 0 : data.total_count;
    }

    @Override
    public int getTotal_page() {
        return data == null ? 0 : data.total_page;
    }

    /**
     * Returns null, not an empty list, when data is missing, so callers must null-check before
     * iterating.
     */
    @Override
    public List<ArticleBean> getResultData() {
        return data == null ? null : data.articleBeans;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        @SerializedName("total_page")
        private int total_page;
        @SerializedName("total_count")
        private int total_count;
        @SerializedName("data_list")
        private List<ArticleBean> articleBeans;

        public int getTotal_page() {
            return total_page;
        }

        public int getTotal_count() {
            return total_count;
        }

        public List<ArticleBean> getArticleBeans() {
            return articleBeans;
        }
    }

    /**
     * An article: its page, cover image and channel.
     */
    public static class ArticleBean implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("url")
        private String url;
        @SerializedName("img_url")
        private String imgUrl;
        @SerializedName("time")
        private String time;
        /**
         * Because channel reuses TypeBean, it also carries that type's selected field, which
         * nothing in this class sets.
         */
        @SerializedName("channel")
        private DiscoveryTypeResponseData.TypeBean channel;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTime() {
            return time;
        }

        public DiscoveryTypeResponseData.TypeBean getChannel() {
            return channel;
        }
    }
}
