/*
 * Reads unsolicited messages on the command connection whenever no command or transfer holds it.
 * Each read is parsed as a JSON ReceiveMsg, and events with message id 7 become flags and values
 * on the application object. The loop ends when running clears or when a new socket replaces the
 * one it watches.
 */
package com.norveto.aerialphotography.control;

import android.util.Log;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.bean.ReceiveMsg;
import com.norveto.aerialphotography.ui.JsonUtils;

import java.io.IOException;
import java.net.Socket;

class ReceiveThread extends Thread
{
	final CameraSocket owner;

	// The connection this loop reads; a later connection brings its own loop, so this one ends.
	private final Socket watched;

	ReceiveThread(CameraSocket cameraSocket)
	{
		super();
		owner = cameraSocket;
		watched = cameraSocket.socket;
	}

	@Override
	public void run()
	{

		// Ends when running clears or when ConnectTask has put a new socket in place.
		while (owner.running && owner.socket == watched)
		{
			try
			{
				if (CameraSocket.inputStream == null)
				{
					CameraSocket.inputStream = owner.socket.getInputStream();
				}

				int size;
				byte[] buffer;

				while (owner.running && owner.socket == watched)
				{

					// Backs off while sendCommand or a transfer owns the stream. The break returns
					// to the outer loop, which checks the exit conditions again.
					if (owner.transferring)
					{
						Thread.sleep(1000);
						break;
					}

					// With nothing available len is 0, and a zero-length read returns 0 at once,
					// so the loop polls without blocking.
					int len = CameraSocket.inputStream.available();
					buffer = new byte[len];
					size = CameraSocket.inputStream.read(buffer, 0, len);

					if (size > 0)
					{
						String receive = new String(buffer);
						Log.v("test", "DEV9.0--------receive=" + receive);

						ReceiveMsg msg = (ReceiveMsg) JsonUtils.parseJson(receive, ReceiveMsg.class);
						if (msg.getMsg_id() == 7)
						{
							if (msg != null)
							{

								// Size is tested before the event checks, so any read of exactly
								// frameLength bytes counts as parameters, applied only when
								// autoSave is set.
								if (size == CameraSocket.frameLength)
								{

									if (AeeApplication.getInstance().autoSave)
									{

										owner.updateCameraParams(msg);
									}
								} else if (owner.isVideoStart(msg))
								{

									AeeApplication.getInstance().videoStarted = true;
									owner.handleMediaPath(msg);
								} else if (owner.isVideoComplete(msg))
								{

									AeeApplication.getInstance().videoCompleted = true;
									owner.handleMediaPath(msg);
								} else if (owner.isPressedButton(msg))
								{
									AeeApplication.getInstance().buttonPressed = true;
								} else if (owner.isPhotoTaken(msg))
								{

									AeeApplication.getInstance().photoTaken = true;
									owner.handleMediaPath(msg);
								} else
								{

									try
									{
										int command = owner.parseButtonCommand(msg);

										// Only a nonzero command that differs from the stored one
										// is written.
										if (command > 0
												&& AeeApplication.getInstance().spiButtonCommand != command)
										{
											AeeApplication.getInstance().spiButtonCommand = command;
										}

									} catch (Exception e)
									{
										e.printStackTrace();
									}

								}
							}
						}
						// Any non-empty read refreshes lastTime, whatever it contains.
						AeeApplication.getInstance().lastTime = System.currentTimeMillis();
					}
				}

			} catch (IOException e)
			{
				e.printStackTrace();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
