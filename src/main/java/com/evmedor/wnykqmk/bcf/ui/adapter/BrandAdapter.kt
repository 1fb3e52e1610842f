/*
 * Lists PalmBrand entries and passes a tapped brand to the onClick callback given at construction.
 * The caller pushes data through submitList, which copies it into the adapter's own list.
 * RecyclerView then inflates rows in onCreateViewHolder and fills them through
 * BrandViewHolder.bind.
 */
package com.evmedor.wnykqmk.bcf.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.wnykqmk.bcf.databinding.ItemBrandBinding
import com.evmedor.wnykqmk.bcf.model.PalmBrand

/**
 * 品牌列表适配器。
 */
class BrandAdapter(
    private val onClick: (PalmBrand) -> Unit,
) : RecyclerView.Adapter<BrandAdapter.BrandViewHolder>() {

    private val items = mutableListOf<PalmBrand>()

    /**
     * Replaces the whole list and redraws every row, so passing an empty list clears the view.
     */
    fun submitList(data: List<PalmBrand>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder {
        val binding = ItemBrandBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BrandViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BrandViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class BrandViewHolder(
        private val binding: ItemBrandBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holders are recycled, so listeners are set again on each bind and capture the current
         * item. A tap on the row and a tap on the connect button both report the same brand.
         */
        fun bind(item: PalmBrand) {
            binding.brandNameView.text = item.name
            binding.root.setOnClickListener { onClick(item) }
            binding.connectButton.setOnClickListener { onClick(item) }
        }
    }
}
