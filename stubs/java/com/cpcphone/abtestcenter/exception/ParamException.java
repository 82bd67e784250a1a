/*
 * Stand-in for the AB test centre client's parameter error (com.cpcphone.abtestcenter.exception).
 */
package com.cpcphone.abtestcenter.exception;

public class ParamException extends Exception {
    public ParamException(String message) {
        super(message);
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
