/*
 * Exchanges fixed binary frames with the camera over a TCP link on port 7877 through one shared
 * instance. Commands are 32-character hex strings turned into 16-byte arrays and written by
 * writeBytes, which also passes each sent array to any registered handlers. On the receiving side,
 * BinaryReceiveThread turns reads into hex text with bytesToHex and hands frames to updateStatus
 * and parseResponseStatus, which decode two-byte fields into values on the application object. The
 * streams are static and shared with that thread, and disconnect clears running, which ends its
 * loops.
 */
package com.norveto.aerialphotography.control;

import android.os.Handler;
import android.os.Message;

import com.norveto.aerialphotography.AeeApplication;
import com.norveto.aerialphotography.ui.Constants;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

public class BinaryCameraSocket
{

	private static BinaryCameraSocket instance;

	Socket socket;
	/**
	 * Static, so BinaryReceiveThread reads the same streams directly through the class.
	 */
	static OutputStream outputStream;
	static InputStream inputStream;
	static String deviceIp = Constants.cameraHost;
	static int devicePort = 7877;

	long lastSendTime;
	long timeout = 6 * 1000;

	private long pollInterval = 1000;
	long lastActivity = 0;
	protected boolean transferring = false;
	boolean running = false;

	private List handlers;
	private String commandHex;

	public int status = 0;
	public long statusTime = 0;
	public boolean ready = false;
	public boolean recording = false;
	public boolean active = false;

	/**
	 * Set to 2 when a session is started and to 1 when it is stopped.
	 */
	public int mode = 0;
	public long updateTime = 0;

	int parseResponseStatus(String msg)
	{

		int value = 0;
		// The marker may sit anywhere in the hex text; without it the result stays 0.
		int start = msg.indexOf("F0FFFFFF2000000011");

		try
		{
			if (start >= 0)
			{

				// Skips 56 hex characters, which is 28 bytes, from the marker start to the
				// two-byte field.
				start += (3 * 16 + 8);

				// The field is little-endian: bytes 34 12 become 1234, which is 4660. FFFF gives
				// 0, and a high byte of FF keeps only the low byte, so bytes 05 FF give 5.
				String strStatus = msg.substring(start + 2, start + 4) + msg.substring(start, start + 2);
				if (strStatus.equalsIgnoreCase("FFFF"))
				{
					strStatus = "0000";
				} else if (strStatus.substring(0, 2).equalsIgnoreCase("FF"))
				{
					strStatus = strStatus.substring(2);
				}

				value = Integer.parseInt(strStatus, 16);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}

	private int parseFieldAt(String msg, int index)
	{
		int value = 0;
		// The length check does not count the marker's position, so a field past the end of the
		// text throws in substring and the catch leaves 0.
		if (msg.length() < 4 + index * 2 || index < 0)
		{ return value; }

		try
		{

			int start = msg.indexOf("F0FFFFFF3A00000010");

			if (start >= 0)
			{
				// start counts hex characters, index counts bytes.
				int begin = start + index * 2;
				// Same little-endian decoding as parseResponseStatus, counted from the marker
				// start. For example, index 18 reads hex characters start+36 to start+40.
				String strStatus = msg.substring(begin + 2, begin + 4) + msg.substring(begin, begin + 2);
				if (strStatus.equalsIgnoreCase("FFFF"))
				{
					strStatus = "0000";
				} else if (strStatus.substring(0, 2).equalsIgnoreCase("FF"))
				{
					strStatus = strStatus.substring(2);
				}

				value = Integer.parseInt(strStatus, 16);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Every call made while socketConnected is false starts another background connect attempt.
	 */
	public static BinaryCameraSocket getInstance()
	{

		if (instance == null)
		{
			instance = new BinaryCameraSocket();
		}

		if (!AeeApplication.getInstance().socketConnected)
		{
			instance.connect();
		}

		return instance;
	}

	private void sendToHandlers(int msgId, Object obj)
	{

		try
		{
			if (handlers != null)
			{

				Handler handler;
				for (Object ohandler : handlers)
				{

					handler = (Handler) ohandler;
					if (handler != null)
					{
						Message msg = handler.obtainMessage();

						msg.what = msgId;
						msg.obj = obj;
						handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	final void updateStatus(String msg)
	{

		try
		{

			// Each value is a two-byte field at a byte offset from the status marker, with the
			// high and low halves of a position kept as separate fields. paramsUpdated is raised
			// only after all of them are written.
			AeeApplication.getInstance().latitudeHigh = parseFieldAt(msg, 36);
			AeeApplication.getInstance().latitudeLow = parseFieldAt(msg, 38);
			AeeApplication.getInstance().longitudeHigh = parseFieldAt(msg, 32);
			AeeApplication.getInstance().longitudeLow = parseFieldAt(msg, 34);

			AeeApplication.getInstance().heightHigh = parseFieldAt(msg, 28);
			AeeApplication.getInstance().heightLow = parseFieldAt(msg, 30);

			AeeApplication.getInstance().distanceHigh = parseFieldAt(msg, 24);
			AeeApplication.getInstance().distanceLow = parseFieldAt(msg, 26);

			AeeApplication.getInstance().flightSpeed = parseFieldAt(msg, 22);

			AeeApplication.getInstance().flightBattery = parseFieldAt(msg, 18);

			AeeApplication.getInstance().satelliteCount = parseFieldAt(msg, 54);

			AeeApplication.getInstance().paramsUpdated = true;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	final void startReceiveLoop()
	{

		new BinaryReceiveThread(this).start();
	}

	final void startPolling()
	{
		new Thread(new HeartbeatTask(this)).start();
	}

	final void notifyConnectionChanged()
	{

		sendToHandlers(32778, null);
	}

	public String bytesToHex(byte[] bytes, int size)
	{
		String result = "";
		for (int i = 0; i < size; i++)
		{
			// The 0xFF mask keeps negative bytes from widening to eight characters, and the
			// leading 0 pads one-digit values. Byte 0x0A gives 0A, and byte 0xF1 gives 0F1, which
			// is cut to F1.
			String hex = "0" + Integer.toHexString(0xFF & bytes[i]).toUpperCase();
			hex = hex.substring(hex.length() - 2);
			result += hex;
		}

		return result;
	}

	boolean writeBytes(byte[] command)
	{
		boolean sent = true;
		try
		{
			// The stream is taken from socket on first use. If both are null the write throws and
			// the method returns false.
			if (outputStream == null && socket != null)
			{
				outputStream = socket.getOutputStream();
			}
			outputStream.write(command);
			outputStream.flush();

			// Handlers receive each sent array under 32794, and only after the flush succeeds.
			sendToHandlers(32794, command);
			lastSendTime = System.currentTimeMillis();
		} catch (Exception e)
		{
			sent = false;
		}

		return sent;
	}

	public void connect()
	{
		new Thread(new BinaryConnectTask(this)).start();
	}

	public void disconnect()
	{

		// Clearing running ends BinaryReceiveThread's loops; only the streams are closed here.
		running = false;
		AeeApplication.getInstance().socketConnected = false;
		try
		{
			if (inputStream != null)
			{
				inputStream.close();
				inputStream = null;
			}
		} catch (Exception e)
		{

		}

		try
		{
			if (outputStream != null)
			{
				outputStream.close();
				outputStream = null;
			}
		} catch (Exception e)
		{

		}

	}

	public void sendInitCommand()
	{

		commandHex = "FFFFFFF1080000000100000001000000";

		byte[] array = new byte[16];
		try
		{
			// 32 hex characters give 16 bytes, which fills the array exactly.
			int length = commandHex.length() / 2;

			for (int i = 0; i < length; i++)
			{
				array[i] = (byte) Integer.parseInt(commandHex.substring(i * 2, i * 2 + 2), 16);
			}

			writeBytes(array);
		} catch (Exception e)
		{

		}
	}

	public void startSession()
	{
		commandHex = "FFFFFFF1080000000500000001000000";

		byte[] array = new byte[16];
		try
		{
			int length = commandHex.length() / 2;
			for (int i = 0; i < length; i++)
			{
				array[i] = (byte) Integer.parseInt(commandHex.substring(i * 2, i * 2 + 2), 16);
			}

			// writeBytes catches its own errors, so ready and mode are set after any write
			// attempt. The catch here sees only parsing errors.
			writeBytes(array);
			ready = true;
			mode = 2;
		} catch (Exception e)
		{
			ready = false;
		}
	}

	public void stopSession()
	{

		commandHex = "FFFFFFF1080000000500000002000000";

		byte[] array = new byte[16];
		try
		{
			int length = commandHex.length() / 2;
			for (int i = 0; i < length; i++)
			{
				array[i] = (byte) Integer.parseInt(commandHex.substring(i * 2, i * 2 + 2), 16);
			}

			writeBytes(array);
			mode = 1;
		} catch (Exception e)
		{

		}
	}

}
