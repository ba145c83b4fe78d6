/*
 * Gson fills these fields by JSON name, and a missing name gives null.
 */
package com.qualatro.takvideo.model;

/**
 * A user as the API sends it.
 */
public class User {
    private int id;
    private String name;

    public String getName() {
        return name;
    }
}
