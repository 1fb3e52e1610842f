/*
 * Shows home-screen device cards for PalmDevice items and passes a tapped device to onClick.
 * submitList swaps in a new copy of the data and redraws everything. HomeDeviceViewHolder.bind
 * turns each device into a card. One power flag, read from the TV or air-conditioner fields
 * depending on the device type, drives the status text, the power icon, the status dot and the
 * online label.
 */
package com.evmedor.wnykqmk.bcf.ui.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.wnykqmk.bcf.R
import com.evmedor.wnykqmk.bcf.databinding.ItemHomeDeviceBinding
import com.evmedor.wnykqmk.bcf.model.PalmDevice
import com.evmedor.wnykqmk.bcf.model.PalmDeviceType

/**
 * 首页设备适配器。
 */
class HomeDeviceAdapter(
    private val onClick: (PalmDevice) -> Unit,
) : RecyclerView.Adapter<HomeDeviceAdapter.HomeDeviceViewHolder>() {

    private val items = mutableListOf<PalmDevice>()

    fun submitList(data: List<PalmDevice>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeDeviceViewHolder {
        val binding = ItemHomeDeviceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return HomeDeviceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HomeDeviceViewHolder, position: Int) {
        Log.e("HomeAdapter","position=$position item=${items[position].name}")
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class HomeDeviceViewHolder(
        private val binding: ItemHomeDeviceBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PalmDevice) {
            binding.deviceImageView.setImageResource(item.type.iconRes)
            // Shows only the text before the first "-", so a name of "Living-TV-01" is shown as
            // "Living".
            binding.deviceNameView.text = item.name.split("-").firstOrNull()?:item.name
            // The when has no else branch, so it compiles only if TV and AIR_CONDITIONER cover
            // every PalmDeviceType. A null tvPowerOn or acState counts as powered off.
            val isPower = when (item.type) {
                PalmDeviceType.TV -> item.tvPowerOn ?: false
                PalmDeviceType.AIR_CONDITIONER -> item.acState?.powerOn ?: false
            }
            // The room title and the power state are joined with "|", for example "<room>|已开启"
            // when the device is on.
            binding.deviceStatusView.text = item.room.title + "|" + if(isPower) "已开启" else "已关闭"
            binding.devicePowerIcon.setImageResource(if(isPower) R.drawable.icon_power_on else R.drawable.icon_power_off)
            binding.deviceStatusDot.setBackgroundResource(if(isPower) R.drawable.shape_device_status_open else R.drawable.shape_device_status_close)
            val ctx = binding.root.context

            // The online label and its colour come from the same power flag, not from a separate
            // connectivity field. A device that is switched off is therefore shown as offline.
            if (isPower) {
                binding.deviceOnlineState.text = "在线"
                binding.deviceOnlineState.setTextColor(ContextCompat.getColor(ctx, R.color.text_online))
            } else {
                binding.deviceOnlineState.text = "离线"
                binding.deviceOnlineState.setTextColor(ContextCompat.getColor(ctx, R.color.text_hint))
            }
            binding.root.setOnClickListener { onClick(item) }
        }
    }
}
