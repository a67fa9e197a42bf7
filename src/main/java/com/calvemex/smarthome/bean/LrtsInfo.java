package com.calvemex.smarthome.bean;

/**
 * One chapter of a Lrts audio book, as parsed by Gson from the "list" array.
 */
public class LrtsInfo {
    /**
     * There are no setters. Gson writes the fields directly, and a key absent from the reply
     * leaves its field null.
     */
    private String id;
    private String path;
    private String name;
    private String bookName;

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getBookName() {
        return bookName;
    }
}
