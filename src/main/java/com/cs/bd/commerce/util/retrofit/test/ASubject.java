package com.cs.bd.commerce.util.retrofit.test;

/**
 * One movie of a list answer.
 */
public class ASubject {

    private String id;
    private String title;

    @Override
    public String toString() {
        // For example "7 Title"; a null field prints as null.
        return id + " " + title;
    }
}
