/*
 * Reads type, title and content from a bundle: type 1 shows a one-button dialog on the calling
 * thread, type 2 exits the process, other types do nothing, and exceptions are dropped.
 */
package com.norveto.aerialphotography.control;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;

class AlertMessageHandler implements MessageHandler
{
	final AlertLauncher launcher;

	AlertMessageHandler(AlertLauncher alertlauncher)
	{
		super();
		launcher = alertlauncher;
	}

	@Override
	public void handle(Bundle bundle)
	{
		try
		{
			int type = bundle.getInt("type");
			String title = bundle.getString("title");
			String content = bundle.getString("content");
			if (type == 1)
			{
				// prepare gives the worker thread a Looper so the dialog can be built there, and
				// loop then blocks this thread to serve it.
				Looper.prepare();
				AlertDialog dialog = (new android.app.AlertDialog.Builder(
						launcher.context))
						.setPositiveButton("确定", null).create();
				dialog.setTitle(title);
				dialog.setMessage(content);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				Looper.loop();
			}
			else if (type == 2)
				System.exit(0);
		}
		catch (Exception exception)
		{
		}
	}
}
