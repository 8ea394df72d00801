package com.util.library.view.spinner

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The command picker of activity_uart.
 */
class NiceSpinner(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
