/*
 * A room for a device; room pickers match card ids against id.
 */
package com.evmedor.wnykqmk.bcf.model

import androidx.annotation.DrawableRes

data class PalmRoom(val id: String, val title: String, @DrawableRes val iconRes: Int)
