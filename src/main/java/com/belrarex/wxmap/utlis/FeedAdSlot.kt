package com.belrarex.wxmap.utlis

import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo

/**
 * GroMore 配置类
 */
class FeedAdSlot : MediationSplashRequestInfo("pangle",
    "983550929",
    "YOUR_GROMORE_APP_ID","")
