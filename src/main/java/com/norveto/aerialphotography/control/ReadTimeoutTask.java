/*
 * Posted with a delay by the transfers; when it runs it sets timedOut, which ends their busy
 * waits.
 */
package com.norveto.aerialphotography.control;

class ReadTimeoutTask implements Runnable
{
	final CameraSocket owner;

	ReadTimeoutTask(CameraSocket cameraSocket)
	{
		owner = cameraSocket;
	}

	@Override
	public void run()
	{

		owner.timedOut = true;
	}
}
