/*
 * Builds and immediately shows a centered dialog from the shared dialog layout, with either a text
 * message or a caller-supplied view in its place. A numeric flag chooses which of the OK and
 * cancel buttons appear, and one listener receives clicks from both. The window width is a
 * fraction of the screen width. The setters change the title, message and button labels after the
 * dialog is already on screen.
 */
package com.norveto.aerialphotography.softwareupdate;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveto.aerialphotography.R;

/**
 * 软件更新通用提示框类
 */
public class UpdateDialog extends Dialog
{
    /**
     * Views from the inflated layout, kept so the setters can relabel them after construction.
     */
    private TextView titleView;
    private TextView infoView;
    private Button cancelButton;
    private Button okButton;
    /**
     * Screen size in pixels, filled by readScreenSize and used only to size the window.
     */
    private int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度

    /**
     * 提示框对象，提供确定和取消按钮
     * 
     * @param listener 事件回调监听器
     * @param buttonFlag 按钮样式标志：
     *            0：无按钮 1：有两个按钮 2：仅有确定按钮 3：仅有取消按钮
     * @param titleId 标题资源
     * @param messageId 显示信息资源
     */
    public UpdateDialog(Context context, View.OnClickListener listener, int buttonFlag,
            int titleId, int messageId)
    {
        super(context, R.style.MyDialog);
        // Touches outside the window don't dismiss it.
        setCanceledOnTouchOutside(false);
        // Inflated with no parent; the custom-view area is hidden because this form shows text
        // only.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        LinearLayout dialog_view = (LinearLayout)rootView.findViewById(R.id.dialog_view);
        dialog_view.setVisibility(View.GONE);
        // 设置标题
        titleView = (TextView)rootView.findViewById(R.id.title);
        titleView.setText(titleId);
        // 设置显示内容
        infoView = (TextView)rootView.findViewById(R.id.info);
        infoView.setText(messageId);
        cancelButton = (Button)rootView.findViewById(R.id.dialog_button_cancel);
        okButton = (Button)rootView.findViewById(R.id.dialog_button_ok);
        // Flag 0 or any unknown value hides both buttons, 1 shows both, 2 shows only OK, 3 only
        // cancel.
        switch (buttonFlag)
        {
            case 0:
                cancelButton.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                break;
            case 1:
                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                cancelButton.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
                break;
            default:
                cancelButton.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                break;
        }
        // Both buttons share the listener, which tells them apart by view id.
        cancelButton.setOnClickListener(listener);
        okButton.setOnClickListener(listener);
        setContentView(rootView);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Portrait screens get 80% of the width and landscape screens 50%: 1080x1920 gives 864
        // pixels, 1920x1080 gives 960.
        readScreenSize(context);
        if (screenWidth < screenHeight)
            lp.width = screenWidth * 8 / 10;
        else
            lp.width = screenWidth * 5 / 10;
        // Height follows the content.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        // Constructing the dialog shows it, so callers configure it afterwards while it is
        // visible.
        show();
    }

    /**
     * 提示框对象，可将展示信息布局view加入到此提示框中
     * 
     * @param listener 事件回调监听器
     * @param customView 内部展示布局
     * @param buttonFlag 按钮样式标志：
     *            0：无按钮 1：有两个按钮 2：仅有确定按钮 3：仅有取消按钮
     * @param titleId 标题资源
     */
    public UpdateDialog(Context context, View.OnClickListener listener, View customView,
            int buttonFlag, int titleId)
    {
        super(context, R.style.MyDialog);
        setCanceledOnTouchOutside(false);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        LinearLayout dialog_view = (LinearLayout)rootView.findViewById(R.id.dialog_view);
        // The custom view goes into the layout's content area and the info text is hidden, so
        // setInfo has no visible effect on dialogs built this way.
        dialog_view.addView(customView);
        // 设置标题
        titleView = (TextView)rootView.findViewById(R.id.title);
        titleView.setText(titleId);
        // 设置显示内容
        infoView = (TextView)rootView.findViewById(R.id.info);
        infoView.setVisibility(View.GONE);
        cancelButton = (Button)rootView.findViewById(R.id.dialog_button_cancel);
        okButton = (Button)rootView.findViewById(R.id.dialog_button_ok);
        // Same button flags as the message constructor.
        switch (buttonFlag)
        {
            case 0:
                cancelButton.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                break;
            case 1:
                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                cancelButton.setVisibility(View.GONE);
                okButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);
                break;
            default:
                cancelButton.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                break;
        }
        cancelButton.setOnClickListener(listener);
        okButton.setOnClickListener(listener);
        setContentView(rootView);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        readScreenSize(context);
        if (screenWidth < screenHeight)
            lp.width = screenWidth * 8 / 10;
        else
            lp.width = screenWidth * 5 / 10;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        show();
    }

    private void readScreenSize(Context context)
    {
        // Pixel dimensions from the context's resources.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public void setCancelText(int strId)
    {
        if (cancelButton != null)
            cancelButton.setText(strId);
    }

    public void setInfo(String info)
    {
        if (infoView != null)
            infoView.setText(info);
    }

    public void setOkText(int strId)
    {
        if (okButton != null)
            okButton.setText(strId);
    }

    /**
     * Overrides Dialog.setTitle so the text goes into the layout's title view rather than the
     * window title.
     */
    @Override
    public void setTitle(int strId)
    {
        if (titleView != null)
            titleView.setText(strId);
    }
}
