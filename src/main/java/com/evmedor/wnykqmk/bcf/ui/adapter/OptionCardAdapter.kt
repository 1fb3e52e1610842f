/*
 * A single-choice grid of OptionCardItem cards. The adapter tracks the chosen id in selectedId and
 * marks that card through the root view's selected state. The first list submitted selects its
 * first item. A click moves the selection, calls onClick, and then refreshes the old and new
 * cards.
 */
package com.evmedor.wnykqmk.bcf.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.wnykqmk.bcf.databinding.ItemOptionCardBinding

/**
 * 通用图标卡片选择适配器。
 */
class OptionCardAdapter(
    private val onClick: (OptionCardItem) -> Unit,
) : RecyclerView.Adapter<OptionCardAdapter.OptionCardViewHolder>() {

    private val items = mutableListOf<OptionCardItem>()
    /**
     * Holds the id of the chosen card, not its position. The selection therefore survives list
     * replacement as long as an item with the same id is still present.
     */
    private var selectedId: String? = null

    fun submitList(data: List<OptionCardItem>) {
        items.clear()
        items.addAll(data)
        // The first item is selected by default only while nothing has been chosen yet. Later
        // calls to submitList keep the existing selectedId.
        if (selectedId == null && items.isNotEmpty()) {
            selectedId = items.first().id
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionCardViewHolder {
        val binding = ItemOptionCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OptionCardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: OptionCardViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class OptionCardViewHolder(
        private val binding: ItemOptionCardBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: OptionCardItem) {
            binding.iconView.setImageResource(item.imageRes)
            binding.titleView.text = item.title
            binding.root.isSelected = item.id == selectedId
            // selectedId is updated before onClick runs, so the callback already sees the new
            // choice. The card indexes are looked up by id afterwards, in case the list changed
            // meanwhile.
            binding.root.setOnClickListener {
                val oldSelected = selectedId
                selectedId = item.id
                onClick(item)
                val oldIndex = items.indexOfFirst { it.id == oldSelected }
                if (oldIndex >= 0) {
                    notifyItemChanged(oldIndex)
                    notifyItemChanged(items.indexOfFirst { it.id == item.id })
                }
            }
        }
    }
}
