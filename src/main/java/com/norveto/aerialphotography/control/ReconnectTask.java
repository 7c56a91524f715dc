package com.norveto.aerialphotography.control;

/**
 * Starts another monitor pass on a new thread for the outer CameraSocket.
 */
class ReconnectTask implements Runnable
{
	final ConnectionMonitorTask owner;

	ReconnectTask(ConnectionMonitorTask connectionMonitorTask)
	{
		owner = connectionMonitorTask;
	}

	@Override
	public void run()
	{

		owner.owner.startMonitor();
	}
}
