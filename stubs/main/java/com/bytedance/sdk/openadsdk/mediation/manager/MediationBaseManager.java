// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager (the SDK is not
// served here): what every stand-in ad's getMediationManager() returns; called members only.
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.Collections;
import java.util.List;

public class MediationBaseManager {

    private final MediationAdEcpmInfo showEcpm;

    public MediationBaseManager(String slotId) {
        showEcpm = new MediationAdEcpmInfo("0", "pangle", slotId);
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    /** The stand-in filters nothing, so there is no load info to report. */
    public List<MediationAdLoadInfo> getAdLoadInfo() {
        return Collections.emptyList();
    }
}
