/*
 * The constructor binds an AlertMessageHandler to this launcher as listener, then starts
 * TestMessageTask on a new thread, which sends the listener one bundle.
 */
package com.norveto.aerialphotography.control;

import android.content.Context;

public class AlertLauncher
{
    private String text = "";

    /** 消息处理类*/
    MessageHandler handler = new AlertMessageHandler(this);

    /** 消息处理类*/
    MessageHandler listener;

    Context context;

    public AlertLauncher(String text, Context context)
    {
        this.text = text;
        this.context = context;
        listener = handler;
        startWorker();
    }

    private void startWorker()
    {
        new Thread(new TestMessageTask(this)).start();
    }
}
