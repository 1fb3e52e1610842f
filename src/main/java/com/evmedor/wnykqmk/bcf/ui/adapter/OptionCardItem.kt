package com.evmedor.wnykqmk.bcf.ui.adapter

import androidx.annotation.DrawableRes

/**
 * 通用图标卡片选项。
 */
data class OptionCardItem(
    val id: String,
    val title: String,
    @DrawableRes val imageRes: Int,
)
