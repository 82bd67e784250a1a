package com.cs.bd.subscribe.client.param;

import com.cs.bd.subscribe.client.custom.CustomStyle;

/**
 * 订阅场景: 客户端按配置里的样式id提供自定义界面, 没有则用SDK自己的界面
 */
public abstract class Scene {
    private final int sceneId;
    /**
     * This is set by subclasses only and is null until one does.
     */
    protected String sceneTag;

    public Scene(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public String getSceneTag() {
        return sceneTag;
    }

    /**
     * Returning null means the SDK shows its own view for this style id.
     */
    public abstract CustomStyle getCustomStyle(int styleId);
}
