/*
 * Reloads the activity's settings after a failed restore, reaching the activity through
 * RestoreResultCallback and its listener.
 */
package com.norveto.aerialphotography.setting;

class ReinitTask implements Runnable
{
    final RestoreResultCallback owner;

    ReinitTask(RestoreResultCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.owner.activity.loadSettingsAsync();
    }
}
