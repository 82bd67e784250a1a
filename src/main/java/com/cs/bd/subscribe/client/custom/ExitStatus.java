package com.cs.bd.subscribe.client.custom;

/**
 * 退出订阅界面的方式
 */
public enum ExitStatus {
    /**
     * valueOf and name() use these spellings exactly as written, BACK_BUTON included. Renaming a
     * constant changes both.
     */
    CLOSE_BUTTON, BACK_BUTON, HOME_BUTTON
}
