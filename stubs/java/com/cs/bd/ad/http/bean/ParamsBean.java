/*
 * Stand-in for the in-house ad service's click-redirect options (com.cs.bd.ad.http.bean.ParamsBean); the
 * stand-in resolver follows plain redirects, so it reads none of them.
 */
package com.cs.bd.ad.http.bean;

public class ParamsBean {
    public void setUASwitcher(int uaSwitcher) {
    }

    public void setFinalGpJump(int finalGpJump) {
    }

    public void setUAType(int uaType) {
    }
}
