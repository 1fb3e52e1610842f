package com.belrarex.wxmap.utlis

import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo
import com.selvoto.base.Constants

/**
 * GroMore 配置类
 */
class RewardVideoAdSlot : MediationSplashRequestInfo("pangle",
    Constants.gmdefaultbjlcodeid,
    Constants.gmappid,"")
