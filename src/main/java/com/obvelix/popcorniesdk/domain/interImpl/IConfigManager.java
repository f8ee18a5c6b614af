package com.obvelix.popcorniesdk.domain.interImpl;

/**
 * <p>描述：首先进行配置</p>
 */
public interface IConfigManager {
    //===========================================
    // 设置游戏横竖屏
    //===========================================
    /**
     * @param isLandscape true 横屏 or false 竖屏
     * @return void
     */
    void setScreenOrientation(boolean isLandscape);

    /**
     * @param initX    int
     * @param initY    int
     * @return void
     */
    void setFloatInitXY(int initX, int initY);

}
