/*
 * Holds process-wide ad state: the last server isAdOpen value and a Mode kept in an
 * AtomicReference. resetForProcessStart sets DISABLED, applyBootstrap maps the server reply to
 * NORMAL, COMPLIANCE_SPLASH_PENDING or DISABLED, and the compliance splash then moves from PENDING
 * to SHOWING through tryClaimComplianceSplash and on to COMPLIANCE_FINISHED through
 * finishComplianceSplash. The query methods read the mode at call time, so their answers follow
 * these transitions.
 */
package com.selvoto.base.ad

import java.util.concurrent.atomic.AtomicReference

/**
 * 广告策略（当前进程内）。
 *
 * ### 显示模式
 * - [Mode.NORMAL]：正常展示广告与 SDK 初始化。
 * - [Mode.COMPLIANCE_SPLASH_PENDING] → [Mode.COMPLIANCE_SPLASH_SHOWING] → [Mode.COMPLIANCE_FINISHED]：
 *   接口关广告，但需先播合规开屏广告。
 * - [Mode.DISABLED]：接口关广告且不需合规开屏。
 */
object AdPolicy {
    /** 最近一次接口解析得到的 `isAdOpen`（本进程内）。 */
    @Volatile
    var serverIsAdOpen: Boolean = false
        private set

    enum class Mode {
        DISABLED,
        NORMAL,
        COMPLIANCE_SPLASH_PENDING,
        COMPLIANCE_SPLASH_SHOWING,
        COMPLIANCE_FINISHED,
    }

    /**
     * Starts as DISABLED, so no ad is allowed before a bootstrap result is applied.
     */
    private val mode = AtomicReference(Mode.DISABLED)

    /** 进程冷启动初始化。 */
    fun resetForProcessStart() {
        serverIsAdOpen = false
        mode.set(Mode.DISABLED)
    }

    /**
     * 接口返回后应用一次 `isAdOpen`。
     * @param serverAdOpen 接口当前是否允许展示普通广告
     * @param complianceSplash 接口关广告时，是否应播合规开屏
     */
    fun applyBootstrap(serverAdOpen: Boolean, complianceSplash: Boolean) {
        serverIsAdOpen = serverAdOpen
        mode.set(
            when {
                // serverAdOpen takes priority: true/true gives NORMAL, false/true gives
                // COMPLIANCE_SPLASH_PENDING, false/false gives DISABLED.
                serverAdOpen -> Mode.NORMAL
                complianceSplash -> Mode.COMPLIANCE_SPLASH_PENDING
                else -> Mode.DISABLED
            },
        )
    }

    fun disable() {
        serverIsAdOpen = false
        mode.set(Mode.DISABLED)
    }

    /** 是否允许 Banner / 全屏视频 / 插屏等普通商业广告。 */
    fun canShowNormalAd(): Boolean = mode.get() == Mode.NORMAL

    /** 是否需要初始化穿山甲 SDK（普通广告或合规开屏链路）。 */
    fun canInitializeAdSdk(): Boolean {
        return when (mode.get()) {
            Mode.NORMAL,
            Mode.COMPLIANCE_SPLASH_PENDING,
            Mode.COMPLIANCE_SPLASH_SHOWING,
            -> true
            else -> false
        }
    }

    /**
     * 尝试独占「正在展示合规开屏」。
     * 仅当为 [Mode.COMPLIANCE_SPLASH_PENDING] 时成功。
     */
    fun tryClaimComplianceSplash(): Boolean {
        // Compare-and-set lets only one of several racing callers get true; any later call returns
        // false because the mode is already SHOWING.
        return mode.compareAndSet(Mode.COMPLIANCE_SPLASH_PENDING, Mode.COMPLIANCE_SPLASH_SHOWING)
    }

    fun canShowClaimedComplianceSplash(): Boolean = mode.get() == Mode.COMPLIANCE_SPLASH_SHOWING

    /** 合规开屏广告播放结束，标记为已完成。 */
    fun finishComplianceSplash() {
        // The loop retries when another thread changes the mode between get and compareAndSet;
        // from DISABLED, NORMAL or FINISHED it exits without change.
        while (true) {
            val current = mode.get()
            when (current) {
                Mode.COMPLIANCE_SPLASH_PENDING, Mode.COMPLIANCE_SPLASH_SHOWING,
                -> if (mode.compareAndSet(current, Mode.COMPLIANCE_FINISHED)) break
                else -> break
            }
        }
    }

    fun currentMode(): Mode = mode.get()
}
