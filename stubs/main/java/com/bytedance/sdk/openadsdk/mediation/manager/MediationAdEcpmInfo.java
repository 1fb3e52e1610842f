// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo (the SDK is not
// served here): called members only.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {

    private final String ecpm;
    private final String sdkName;
    private final String slotId;

    MediationAdEcpmInfo(String ecpm, String sdkName, String slotId) {
        this.ecpm = ecpm;
        this.sdkName = sdkName;
        this.slotId = slotId;
    }

    public String getEcpm() {
        return ecpm;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getSlotId() {
        return slotId;
    }
}
