// Stand-in for the ad SDK's com.bytedance.sdk.openadsdk.TTCustomController (the SDK is not served here): nothing
// of it is called, so it has no members.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
}
