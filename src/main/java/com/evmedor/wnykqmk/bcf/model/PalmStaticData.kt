/*
 * Fixed data for the UI: four rooms, each with a key, a display name and a drawable; brand names
 * grouped by device type; and quick tags for the air conditioner.
 */
package com.evmedor.wnykqmk.bcf.model

import com.evmedor.wnykqmk.bcf.R

object PalmStaticData {
    val rooms: List<PalmRoom> = listOf(
        PalmRoom("living", "客厅", R.drawable.room_living),
        PalmRoom("bedroom", "卧室", R.drawable.room_bedroom),
        PalmRoom("dining", "餐厅", R.drawable.room_dining),
        PalmRoom("study", "书房", R.drawable.room_study)
    )

    /**
     * Only AIR_CONDITIONER and TV have entries, so a lookup for any other type returns null.
     */
    val brandsByType: Map<PalmDeviceType, List<PalmBrand>> = mapOf(
        PalmDeviceType.AIR_CONDITIONER to listOf(
            "小米", "戴尔", "奥克斯", "美的", "东芝", "艾美特", "爱普生", "方正", "飞利浦", "海信", "格力", "海尔", "日立", "Hitachi"
        ).map { PalmBrand(it) },
        PalmDeviceType.TV to listOf(
            "小米", "TCL", "创维", "长虹", "海信", "索尼", "LG", "华为", "三星", "康佳", "夏普"
        ).map { PalmBrand(it) }
    )

    val acTags: List<PalmQuickTag> = listOf("暖气", "风速大小", "扫风方向").map(::PalmQuickTag)
}
