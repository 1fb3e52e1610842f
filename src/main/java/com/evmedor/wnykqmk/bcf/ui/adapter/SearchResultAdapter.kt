/*
 * Lists PalmSearchResult entries and passes the chosen result to the onClick callback. submitList
 * replaces the adapter's own copy of the data and triggers a full redraw. Rows are inflated in
 * onCreateViewHolder and filled by SearchResultViewHolder.bind for each position.
 */
package com.evmedor.wnykqmk.bcf.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.wnykqmk.bcf.databinding.ItemSearchResultBinding
import com.evmedor.wnykqmk.bcf.model.PalmSearchResult

/**
 * 搜索结果列表适配器。
 */
class SearchResultAdapter(
    private val onClick: (PalmSearchResult) -> Unit,
) : RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder>() {

    private val items = mutableListOf<PalmSearchResult>()

    /**
     * The incoming list is copied, so later changes to the caller's list do not show until it is
     * submitted again.
     */
    fun submitList(data: List<PalmSearchResult>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        val binding = ItemSearchResultBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SearchResultViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class SearchResultViewHolder(
        private val binding: ItemSearchResultBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Listeners are set again on every bind because holders are reused. The row and its
         * connect button both pass the same result to onClick.
         */
        fun bind(item: PalmSearchResult) {
            binding.resultLabelView.text = item.label
            binding.root.setOnClickListener { onClick(item) }
            binding.connectButton.setOnClickListener { onClick(item) }
        }
    }
}
