package com.util.library.common.log

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Log lines shown in recyclerView, oldest first; each added line is scrolled into view.
 */
class LogAdapter(private val recyclerView: RecyclerView) : RecyclerView.Adapter<LogAdapter.Holder>() {
    private val lines = mutableListOf<String>()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = lines[position]
    }

    override fun getItemCount() = lines.size

    fun add(line: String) {
        lines.add(line)
        notifyItemInserted(lines.size - 1)
        recyclerView.scrollToPosition(lines.size - 1)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        lines.clear()
        notifyDataSetChanged()
    }
}
