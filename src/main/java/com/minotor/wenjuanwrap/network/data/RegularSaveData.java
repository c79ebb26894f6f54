/*
 * Builds a save request: a project id and a list of events, each wrapping one Data with a question
 * id, a page id and an arbitrary struct. It offers no getters, so it is only filled in and handed
 * on whole.
 */
package com.minotor.wenjuanwrap.network.data;

import java.util.List;

public class RegularSaveData {

    private String pid;

    private List<Event> events;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public static class Event {
        /**
         * type has no setter, so every Event carries "update_question".
         */
        private String type = "update_question";

        private Data data;

        public void setData(Data data) {
            this.data = data;
        }
    }

    public static class Data {
        private String _id;
        private String page_id;
        private Object struct;
        private String after = "";

        public void setPage_id(String page_id) {
            this.page_id = page_id;
        }

        public void set_id(String s) {
            this._id = s;
        }

        public void setStruct(Object struct) {
            this.struct = struct;
        }
    }
}
