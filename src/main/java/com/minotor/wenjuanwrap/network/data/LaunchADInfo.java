/*
 * Holds one launch-screen advert: sequence, name, full-screen image, link and jump type. All are
 * strings read from their snake_case keys.
 */
package com.minotor.wenjuanwrap.network.data;

/**
 * 启动页广告的信息
 */

public class LaunchADInfo extends ResponseData {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The wrapper can swap in a whole Data object, but Data itself has only getters, so its
     * individual fields cannot be changed after parsing.
     */
    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String sequence;

        private String name;

        private String full_screen_image;

        private String link;

        private String jump_type;

        public String getSequence() {
            return sequence;
        }

        public String getName() {
            return name;
        }

        public String getFull_screen_image() {
            return full_screen_image;
        }

        public String getLink() {
            return link;
        }

        public String getJump_type() {
            return jump_type;
        }


    }
}
