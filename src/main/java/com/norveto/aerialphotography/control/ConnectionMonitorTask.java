package com.norveto.aerialphotography.control;

import android.os.Handler;
import android.os.Looper;

import com.norveto.aerialphotography.AeeApplication;

import java.net.Socket;

/**
 * One monitor pass: send a keep-alive while idle, wait 10 s, then judge the link by the socket's
 * own state and by whether a command has failed meanwhile.
 */
class ConnectionMonitorTask implements Runnable
{
	final CameraSocket owner;

	// The connection this pass watches; a later connection brings its own monitor.
	private final Socket watched;

	ConnectionMonitorTask(CameraSocket cameraSocket)
	{
		owner = cameraSocket;
		watched = cameraSocket.socket;
	}

	@Override
	public void run()
	{

		try
		{
			if (AeeApplication.getInstance().connected && !AeeApplication.getInstance().keepAliveSuspended
					&& AeeApplication.getInstance().pendingRequest == null)
			{
				CameraControl.getInstance().checkConnectionAsync(
						new IgnoreResultCallback(this));
			}

			Thread.sleep(10 * 1000);
			if (owner.socket != watched)
			{
				return;
			}

			// A link that a failed command has marked as lost stays lost.
			if (AeeApplication.getInstance().connected && owner.socket != null && !owner.socket.isClosed()
					&& owner.socket.isConnected())
			{
				AeeApplication.getInstance().connected = true;

			} else
			{
				AeeApplication.getInstance().connected = false;
			}
		} catch (Exception e)
		{
			AeeApplication.getInstance().connected = false;

			e.printStackTrace();
		}
		
		owner.notifyConnectionChanged();

		// On loss, starts a reconnect. The thread then becomes a looper so a new monitor pass is
		// posted 10 s later; the looper then quits, so Looper.loop() returns and the thread ends.
		if (owner.running && !AeeApplication.getInstance().connected)
		{
			owner.connect();
			Looper.prepare();
			new Handler().postDelayed(new MonitorRestartTask(this), 10 * 1000);
			new Handler().postDelayed(Looper.myLooper()::quitSafely, 10 * 1000);
			Looper.loop();
		}
	}
}
