package com.util.library.view.popup.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup over an Activity's window. The content view is built by onCreateContentView from the
 * constructor, so subclasses can use it in their own initialisers.
 */
public abstract class BasePopupWindow {
    private final Activity context;
    private final PopupWindow popupWindow;
    private int gravity = Gravity.CENTER;

    public BasePopupWindow(Context context) {
        this.context = (Activity) context;
        popupWindow = new PopupWindow(onCreateContentView(),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(this::onDismiss);
    }

    public abstract View onCreateContentView();

    /** Runs before every show; false keeps the popup hidden. */
    public boolean onPreShow() {
        return true;
    }

    public void onDismiss() {
    }

    public Context getContext() {
        return context;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public <T extends View> T findViewById(int id) {
        return popupWindow.getContentView().findViewById(id);
    }

    public void setPopupGravity(int gravity) {
        this.gravity = gravity;
    }

    /** When false, neither a touch outside nor the back key closes the popup. */
    public void setAllowDismissWhenTouchOutside(boolean allow) {
        popupWindow.setFocusable(allow);
        popupWindow.setOutsideTouchable(allow);
    }

    public void showPopupWindow() {
        if (onPreShow()) {
            popupWindow.showAtLocation(context.getWindow().getDecorView(), gravity, 0, 0);
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
