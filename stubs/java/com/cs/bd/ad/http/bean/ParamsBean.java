/*
 * Stand-in for the in-house ad service's click-redirect options (com.cs.bd.ad.http.bean.ParamsBean).
 */
package com.cs.bd.ad.http.bean;

public class ParamsBean {
    private int uaSwitcher;
    private int finalGpJump;
    private int uaType;

    public void setUASwitcher(int uaSwitcher) {
        this.uaSwitcher = uaSwitcher;
    }

    public void setFinalGpJump(int finalGpJump) {
        this.finalGpJump = finalGpJump;
    }

    public void setUAType(int uaType) {
        this.uaType = uaType;
    }
}
