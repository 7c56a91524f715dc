/*
 * A Runnable wrapper: running it calls startMonitor on the owner of the given
 * ConnectionMonitorTask, reached through owner.owner.
 */
package com.norveto.aerialphotography.control;

/**
 * Starts another monitor pass on a new thread for the outer CameraSocket.
 */
class MonitorRestartTask implements Runnable
{
	final ConnectionMonitorTask owner;

	MonitorRestartTask(ConnectionMonitorTask connectionMonitorTask)
	{
		owner = connectionMonitorTask;
	}

	@Override
	public void run()
	{

		owner.owner.startMonitor();
	}
}
