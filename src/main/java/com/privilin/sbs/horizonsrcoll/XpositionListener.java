package com.privilin.sbs.horizonsrcoll;

/**
 * 接口：监听拖动至相应的进度
 * 
 * 
 */
public interface XpositionListener{
    /**
     * @param currentX
     *            新的进度
     */
    public void setCurrentX(int currentX);
}
