package com.minotor.wenjuanwrap.models;

/**
 * Posted to the home screen: refresh the float layer, show the create tip, go to the project list, or
 * open (with the folder project as data) or close a folder.
 */
public class HomePageMessageEvent<T> {
    private Type type;
    private T data;

    public HomePageMessageEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public enum Type {
        REFRESH_FLOAT_LAYER,
        CREATE_TIP,
        CHECK_LIST,
        SHOW_FOLDER,
        CLOSE_FOLDER
    }
}
