/*
 * The two kinds of remote, each with a display name, a normal icon and a selected icon; the search
 * page shows iconRes.
 */
package com.evmedor.wnykqmk.bcf.model

import androidx.annotation.DrawableRes
import com.evmedor.wnykqmk.bcf.R

enum class PalmDeviceType(
    val displayName: String,
    @DrawableRes val iconRes: Int,
    @DrawableRes val iconSelect: Int
) {
    AIR_CONDITIONER("空调", R.drawable.device_ac, R.drawable.device_ac_select),
    TV("电视", R.drawable.device_tv, R.drawable.device_tv_select)
}
