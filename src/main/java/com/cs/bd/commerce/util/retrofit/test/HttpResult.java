package com.cs.bd.commerce.util.retrofit.test;

/**
 * A movie list answer: its "subjects" field.
 */
public class HttpResult<T> {

    private T subjects;

    /**
     * In TestService, T is a list of ASubject.
     */
    public T getSubjects() {
        return subjects;
    }
}
