package com.util.library.view.spinner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow
import androidx.appcompat.widget.AppCompatTextView

/**
 * The command picker of activity_uart: shows the picked string; a tap opens the list of strings below it.
 */
class NiceSpinner(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var items: List<String> = emptyList()
    private var listener: OnSpinnerItemSelectedListener? = null
    private val popup = ListPopupWindow(context).also {
        it.anchorView = this
        it.isModal = true
        it.setOnItemClickListener { _, view, position, id -> select(view, position, id) }
    }

    init {
        setOnClickListener { if (items.isNotEmpty()) popup.show() }
    }

    fun attachDataSource(dataSource: List<String>) {
        items = dataSource
        popup.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, dataSource))
        text = dataSource.firstOrNull()
    }

    fun setOnSpinnerItemSelectedListener(listener: OnSpinnerItemSelectedListener) {
        this.listener = listener
    }

    private fun select(view: View?, position: Int, id: Long) {
        text = items[position]
        popup.dismiss()
        listener?.onItemSelected(this, view, position, id)
    }

    fun interface OnSpinnerItemSelectedListener {
        fun onItemSelected(parent: NiceSpinner, view: View?, position: Int, id: Long)
    }
}
