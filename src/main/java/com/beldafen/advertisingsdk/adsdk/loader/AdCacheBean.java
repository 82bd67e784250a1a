package com.beldafen.advertisingsdk.adsdk.loader;

import com.beldafen.advertisingsdk.adsdk.adsource.AdSource;

/**
 * <br> Description: 广告缓存实体bean
 */

public class AdCacheBean {
    private AdSource adObject;
    private long createTime;
    private long validTime;
    private boolean invalidated;

    /**
     * outTime is a lifetime in milliseconds measured from construction, not an absolute deadline;
     * createTime is taken here, so the clock starts when the bean is built.
     */
    public AdCacheBean(AdSource object, long outTime) {
        adObject = object;
        createTime = System.currentTimeMillis();
        validTime = outTime;
    }

    public void invalidate() {
        invalidated = true;
    }

    public boolean isValid() {
        // Valid only while within its lifetime, not explicitly invalidated, and the wrapped source
        // is not destroyed; any one of these makes it invalid.
        return !isOutTime() && !invalidated && !adObject.isDestroyed();
    }

    private boolean isOutTime() {
        // Strictly greater, so an entry is still in time at exactly validTime ms old; a validTime
        // of 0 expires on the next millisecond.
        return System.currentTimeMillis() - createTime > validTime;
    }

    public boolean isLoaded() {
        // True while the source is not destroyed; isValid also treats a destroyed source as unusable.
        return !adObject.isDestroyed();
    }

    public AdSource getAdObject() {
        return adObject;
    }

    public boolean destroy() {
        // Destroys the wrapped source, so isValid is false afterwards; always reports true.
        adObject.destroy();
        return true;
    }

    @Override
    public String toString() {
        return "AdCacheBean-isValid:" + isValid() + ",Object:" + adObject + ",createTime:" + createTime + ",validTime" + validTime;
    }

    public void setAutoRefresh(boolean enabled) {
        // The flag is passed straight through to the source's auto refresh.
        adObject.applyAutoRefresh(enabled);
    }

}
