/*
 * Takes the keep-alive check's result and drops it; the monitor judges the link by the socket
 * instead.
 */
package com.norveto.aerialphotography.control;

class IgnoreResultCallback implements ResultCallback
{
	final ConnectionMonitorTask owner;

	IgnoreResultCallback(ConnectionMonitorTask connectionMonitorTask)
	{
		owner = connectionMonitorTask;
	}

	@Override
	public void onResult(Object result)
	{

	}
}
