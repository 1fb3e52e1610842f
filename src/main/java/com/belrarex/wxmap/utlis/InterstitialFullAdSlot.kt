package com.belrarex.wxmap.utlis

import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo

/**
 * GroMore 配置类
 */
class InterstitialFullAdSlot : MediationSplashRequestInfo("pangle",
    "983550936",
    "YOUR_GROMORE_APP_ID","")
