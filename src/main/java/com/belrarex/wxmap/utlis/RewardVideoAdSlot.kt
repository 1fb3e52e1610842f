package com.belrarex.wxmap.utlis

import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo

/**
 * GroMore 配置类
 */
class RewardVideoAdSlot : MediationSplashRequestInfo("pangle",
    "978580603",
    "YOUR_GROMORE_APP_ID","")
