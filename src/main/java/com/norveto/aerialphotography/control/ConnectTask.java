/*
 * Makes one connect attempt: drops any old link, opens a socket with a 5 s timeout, then starts
 * the receive loop and monitor and marks the link connected. On failure it marks the link
 * disconnected. Handlers are notified either way.
 */
package com.norveto.aerialphotography.control;

import com.norveto.aerialphotography.AeeApplication;

import java.net.InetSocketAddress;
import java.net.Socket;

class ConnectTask implements Runnable
{
	final CameraSocket owner;

	ConnectTask(CameraSocket cameraSocket)
	{
		owner = cameraSocket;
	}

	@Override
	public void run()
	{

		// disconnect clears running, so running is set again after it.
		owner.disconnect();
		owner.running = true;

		try
		{
			owner.socket = new Socket();
			owner.socket.connect(new InetSocketAddress(CameraSocket.deviceIp,
					CameraSocket.devicePort), 5000);
			// The socket and streams are set before ReceiveThread is built, because it captures
			// the socket it watches.
			CameraSocket.inputStream = owner.socket.getInputStream();
			CameraSocket.outputStream = owner.socket.getOutputStream();

			owner.startReceiveLoop();
			AeeApplication.getInstance().connected = true;
			AeeApplication.getInstance().keepAliveSuspended = false;
			AeeApplication.getInstance().endTime = System.currentTimeMillis();
			AeeApplication.getInstance().lastTime = System.currentTimeMillis();

			owner.startMonitor();

		} catch (Exception ex)
		{

			ex.printStackTrace();
			AeeApplication.getInstance().connected = false;
			// No link, so the receive loops stop instead of spinning on the unconnected socket.
			owner.running = false;
		}
		
		owner.notifyConnectionChanged();
	}
}
