package com.selvoto.base

object Constants {
     const val baseUrl =  "https://backend.example/"
    const val appName: String = "万能遥控器秒控"
    const val Type: String = "1"
    const val Channel: String = "1"
    const val APP_ID: String = "YOUR_APP_ID"
    const val gmappid: String = "YOUR_GROMORE_APP_ID" //穿山甲appid
    /**
     * FeedAdSlot, InterstitialFullAdSlot and RewardVideoAdSlot pass the feed, interstitial and
     * reward ids below.
     */
    const val gmdefaultkpcodeid: String = "896834890" //穿山甲默认开屏广告id
    const val gmdefaultfeedcodeid: String = "983550929" //穿山甲默认信息流广告id
    const val gmdefaultcpcodeid: String = "983550936" //穿山甲默认插屏广告id
    const val gmdefaultbannercodeid: String = "983550932" //穿山甲默认横版条幅广告id
    const val gmdefaultbjlcodeid: String = "978580603" //穿山甲默认激励广告id


    //穿山甲备用广告id
    const val gmloadbannerid: String = "104124706" //穿山甲备用横版条幅广告id
    /**
     * Backup group holds one id per ad type, alongside the defaults above.
     */
    const val gmloadnocpid: String = "104124181" //穿山甲备用插屏广告id
    const val gmloadnokpid: String = "104124277" //穿山甲备用开屏广告id
    const val gmloadjlid: String = "103975655" //穿山甲备用激励广告id
    const val gmloadxxlid: String = "104124368" //穿山甲备用信息流广告id



    /**
     * Ad type codes must stay distinct from each other.
     */
    const val GM_JL: String = "10000" //激励
    const val GM_CP: String = "10001" //插屏
    const val GM_XXL: String = "10002" //信息流
    const val GM_KP: String = "10003" //穿山甲开屏广告
    const val GM_Banner: String = "10004" //穿山甲Banner广告

    /**
     * 是否预热穿山甲等广告 SDK。
     */
    const val ENABLE_AD_PRELOAD: Boolean = true

    /**
     * 本地网站配置资源名。
     */
    const val SITE_CONFIG_FILE: String = "site_config_5815298"
}
