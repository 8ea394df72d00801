/*
 * Shows a list of BLE devices, each row with a name and MAC, and highlights at most one selected
 * row. The chosen position lives in selectIndex. selectItem and clearSelect send Int payloads so
 * that only row backgrounds are repainted, while a full bind reads selectIndex directly.
 */
package com.briritra.toolbox.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.briritra.fastblelib.data.BleDevice
import com.briritra.toolbox.R

class DialogDeviceListAdapter : BaseQuickAdapter<BleDevice, BaseViewHolder>(R.layout.item_dialog_device) {

    /**
     * -1 means no row is selected; getSelectItem treats any index outside the data as no
     * selection.
     */
    private var selectIndex = -1

    override fun convert(holder: BaseViewHolder, item: BleDevice) {
        // A full bind reads selectIndex, so a row that is rebound after scrolling keeps its
        // highlight.
        holder.setText(R.id.device_name, item.name)
                .setText(R.id.mac, item.mac)
                .setBackgroundResource(R.id.root_view,
                        if (holder.layoutPosition == selectIndex) R.color.featurePressedColor else android.R.color.transparent)
    }

    // An Int payload carries the newly selected position (-1 clears the highlight)
    override fun convert(holder: BaseViewHolder, item: BleDevice, payloads: List<Any>) {
        payloads.forEach { payload ->
            if (payload is Int) {
                // For payload 3 only the holder at position 3 turns pressed; with -1 no position
                // matches, so the row goes transparent.
                holder.setBackgroundResource(R.id.root_view,
                        if (holder.layoutPosition == payload) R.color.featurePressedColor else android.R.color.transparent)
            }
        }
    }

    fun selectItem(position: Int) {
        // This repaints the previously selected row transparent before the index moves, so only
        // one row stays highlighted.
        clearSelect()
        selectIndex = position
        notifyItemChanged(position, position)
    }

    fun clearSelect() {
        notifyItemChanged(selectIndex, -1)
        selectIndex = -1
    }

    fun getSelectItem(): BleDevice? {
        val size = data.size
        // The bounds check covers an index left stale after the list shrank, returning null
        // instead of calling getItem out of range.
        return if (selectIndex < 0 || selectIndex >= size) null else getItem(selectIndex)
    }
}
