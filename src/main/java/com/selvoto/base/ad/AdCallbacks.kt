package com.selvoto.base.ad

/** Page-level ad callbacks; every method has an empty default body. */
interface SplashCallback {
    fun onAdShow() {}
    fun onAdClose() {}
    fun onAdClick() {}
    fun onAdFail(code: Int, message: String) {}
    fun onAdNoNeed() {}
}

interface FeedCallback {
    fun onAdShow() {}
    fun onAdClose() {}
    fun onAdClick() {}
    fun onAdFail(code: Int, message: String) {}
}

interface BannerCallback {
    fun onAdShow() {}
    fun onAdClose() {}
    fun onAdClick() {}
    fun onAdFail(code: Int, message: String) {}
}

interface InterstitialCallback {
    fun onAdShow() {}
    fun onAdClose() {}
    fun onAdClick() {}
    fun onAdFail(code: Int, message: String) {}
    fun onAdNoNeed() {}
}

interface RewardCallback {
    fun onAdShow() {}
    fun onAdClose() {}
    fun onAdClick() {}
    fun onAdFail(code: Int, message: String) {}
    fun onReward() {}
}

/** An ad id ready for one ad type, with its tracking id and shield rules. */
data class PreparedAdInfo(
    val aid: String,
    val tid: String,
    val rulesIds: List<String>,
)
