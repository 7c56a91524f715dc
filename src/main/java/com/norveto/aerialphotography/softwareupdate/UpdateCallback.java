package com.norveto.aerialphotography.softwareupdate;

/**
 * 同步更新的监听回调接口
 */
public interface UpdateCallback
{
    /**
     * 检测完成，并返回结果
     */
    void onUpdateState(int state);
}
