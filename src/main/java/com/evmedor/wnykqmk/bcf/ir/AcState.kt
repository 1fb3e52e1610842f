package com.evmedor.wnykqmk.bcf.ir

// The enum order is the Gree code of each value (mode 0..4, fan 0..3).
enum class AcMode { AUTO, COOL, DRY, FAN, HEAT }

enum class AcFanSpeed {
    AUTO, LOW, MEDIUM, HIGH;

    fun next(): AcFanSpeed = entries[(ordinal + 1) % entries.size]
}

data class AcState(
    val powerOn: Boolean = false,
    val mode: AcMode = AcMode.COOL,
    val temperature: Int = 26,
    val fanSpeed: AcFanSpeed = AcFanSpeed.AUTO,
    val swingOn: Boolean = false
) {
    /**
     * Clamps the temperature to 16..30 °C, the Gree range (Midea's 17 °C floor is applied by its
     * encoder).
     */
    fun normalized(): AcState = copy(temperature = temperature.coerceIn(16, 30))
}

/**
 * swingToggle: the press is a swing toggle, which Midea sends as its own fixed frame.
 */
data class AcEncodeOptions(val swingToggle: Boolean = false)
