package com.galtetro.android.fastnews;

/**
 * One fast-news item as the list endpoint sends it: type "s" is shown red and bold, "m" bold.
 */
public class FastNews {

    private String content = "";
    private String time = "";
    private String type = "";

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }
}
