package com.norveto.aerialphotography.softwareupdate;

import android.view.View;

import com.norveto.aerialphotography.R;

class UpdateConfirmListener implements View.OnClickListener
{
    final UpdateManager manager;

    UpdateConfirmListener(UpdateManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onClick(View view)
    {
        manager.updateDialog.cancel();
        switch (view.getId())
        {
            case R.id.dialog_button_ok:
                manager.showProgressDialog();
                break;
            default:
                break;
        }
    }
}
