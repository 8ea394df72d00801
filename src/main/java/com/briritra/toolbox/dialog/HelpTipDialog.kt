/*
 * Shows a centered help popup from dialog_help_tip that cannot be dismissed by touching outside;
 * sureButton closes it and then calls the callback with 1, the only value it ever passes.
 */
package com.briritra.toolbox.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.briritra.toolbox.R
import com.util.library.view.popup.basepopup.BasePopupWindow

class HelpTipDialog(context: Context, callback: (Int) -> Unit) : BasePopupWindow(context) {
    init {
        setPopupGravity(Gravity.CENTER)
        setAllowDismissWhenTouchOutside(false)
        findViewById<TextView>(R.id.sureButton).setOnClickListener {
            dismiss()
            callback.invoke(1)
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.dialog_help_tip)
    }
}
