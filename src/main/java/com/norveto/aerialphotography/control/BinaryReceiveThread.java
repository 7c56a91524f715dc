package com.norveto.aerialphotography.control;

import android.util.Log;

import com.norveto.aerialphotography.AeeApplication;

import java.io.IOException;

/**
 * Reads binary frames, turns them into hex text and dispatches by marker. It yields to transfers
 * through transferring, just as ReceiveThread does.
 */
class BinaryReceiveThread extends Thread
{
	final BinaryCameraSocket owner;

	BinaryReceiveThread(BinaryCameraSocket binaryCameraSocket)
	{
		super();
		owner = binaryCameraSocket;
	}

	@Override
	public void run()
	{

		while (owner.running)
		{
			try
			{
				if (BinaryCameraSocket.inputStream == null)
				{
					BinaryCameraSocket.inputStream = owner.socket.getInputStream();
				}

				int size;
				byte[] buffer;

				while (owner.running)
				{

					if (owner.transferring)
					{
						Thread.sleep(1000);
						break;
					}

					int len = BinaryCameraSocket.inputStream.available();
					buffer = new byte[len];
					size = BinaryCameraSocket.inputStream.read(buffer, 0, len);

					if (size > 0)
					{

						String strShow = owner.bytesToHex(buffer, size);

						Log.v("test", "DEV6.0--------strShow =" + strShow);
						// Only the status frame feeds updateStatus. 80 hex chars (40 bytes) is the
						// shortest frame accepted.
						if (strShow.contains("F0FFFFFF3A00000010") && strShow.length() >= 80)
						{

							owner.updateStatus(strShow);

							// startTime records when the last recognized frame arrived.
							AeeApplication.getInstance().startTime = System.currentTimeMillis();
						} else if (strShow.contains("F0FFFFFF2000000010") && strShow.length() >= 80)
						{
							// This frame carries no status fields: it only shows the link is alive.
							AeeApplication.getInstance().startTime = System.currentTimeMillis();
						}

						// Checked apart from the branch above, so one read holding both frames
						// updates both. This value overwrites the satelliteCount just set by updateStatus.
						if (strShow.contains("F0FFFFFF2000000011") && strShow.length() >= 80)
						{

							AeeApplication.getInstance().satelliteCount = owner.parseResponseStatus(strShow);
							AeeApplication.getInstance().startTime = System.currentTimeMillis();
						}
					}
				}

			} catch (IOException e)
			{
				e.printStackTrace();
				// A broken stream stays broken, so this loop ends; the heartbeat sees the frames
				// stop, and a new connection starts its own loop.
				break;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}
}
