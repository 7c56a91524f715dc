/*
 * Callback contract; each implementation decides which bundle keys it reads.
 */
package com.norveto.aerialphotography.control;

import android.os.Bundle;

public interface MessageHandler
{

    /**
     * 处理消息的方法
     */
    public void handle(Bundle bundle);
}
