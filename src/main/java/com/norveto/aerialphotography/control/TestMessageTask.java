/*
 * Runs on AlertLauncher's new thread, builds a type 0 bundle with a test title and content and
 * hands it to the launcher's listener, printing any exception; AlertMessageHandler takes neither
 * branch for type 0.
 */
package com.norveto.aerialphotography.control;

import android.os.Bundle;

class TestMessageTask
implements Runnable
{
final AlertLauncher launcher;

TestMessageTask(AlertLauncher alertlauncher)
{
super();
launcher = alertlauncher;
}

@Override
public void run()
{
   try
   {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putString("content", "aee test ");
        bundle.putString("title", "aee title");
        launcher.listener.handle(bundle);
   }
   catch(Exception e)
   {
       e.printStackTrace();
   }
}
}
