package com.evmedor.wnykqmk.bcf.ir

import android.content.Context

/**
 * Encodes an air-conditioner state into the real frame of its protocol and transmits it.
 */
class AcRemoteManager private constructor(private val transmitter: IrTransmitter) {

    /**
     * brandName picks the protocol only when profileId is null.
     */
    fun sendState(brandName: String, profileId: String?, state: AcState, options: AcEncodeOptions): IrResult {
        val normalized = state.normalized()
        val pattern = when (profileId ?: brandProfiles[brandName]) {
            GREE -> IrEncoders.gree(greeState(normalized))
            MIDEA -> IrEncoders.coolix(if (options.swingToggle) MIDEA_SWING_TOGGLE else mideaCode(normalized))
            else -> return IrResult.CommandUnavailable
        }
        return transmitter.transmit(IrCommand(38000, pattern))
    }

    // Gree (YAW1F): mode, power, fan, swing in byte 0; temperature - 16 in byte 1; light and the
    // second power bit in byte 2; fixed 0x50 and 0x20 in bytes 3 and 5; vertical swing in byte 4;
    // the nibble checksum in byte 7's upper nibble.
    private fun greeState(state: AcState): IntArray {
        val power = if (state.powerOn) 1 else 0
        val swing = if (state.swingOn) 1 else 0
        val bytes = intArrayOf(
            state.mode.ordinal or (power shl 3) or (state.fanSpeed.ordinal shl 4) or (swing shl 6),
            state.temperature - 16,
            0x20 or (power shl 6),
            0x50,
            swing,
            0x20,
            0x00,
            0x00
        )
        val sum = 10 + (0..3).sumOf { bytes[it] and 0x0F } + (4..6).sumOf { bytes[it] shr 4 }
        bytes[7] = (sum and 0x0F) shl 4
        return bytes
    }

    // Midea / Coolix: 0xB2, then fan (upper 3 bits) + 0x1F, then temperature code (upper nibble)
    // + mode (bits 2-3). Fan mode is the dry mode with temperature code 0b1110.
    private fun mideaCode(state: AcState): Int {
        if (!state.powerOn) return MIDEA_OFF
        val fan = when {
            state.mode == AcMode.AUTO || state.mode == AcMode.DRY -> 0b000
            else -> when (state.fanSpeed) {
                AcFanSpeed.AUTO -> 0b101
                AcFanSpeed.LOW -> 0b100
                AcFanSpeed.MEDIUM -> 0b010
                AcFanSpeed.HIGH -> 0b001
            }
        }
        val temp = if (state.mode == AcMode.FAN) 0b1110 else MIDEA_TEMPS[state.temperature.coerceIn(17, 30) - 17]
        val mode = when (state.mode) {
            AcMode.COOL -> 0b00
            AcMode.DRY, AcMode.FAN -> 0b01
            AcMode.AUTO -> 0b10
            AcMode.HEAT -> 0b11
        }
        return 0xB20000 or (((fan shl 5) or 0x1F) shl 8) or (temp shl 4) or (mode shl 2)
    }

    companion object {
        const val GREE = "ac_gree"
        const val MIDEA = "ac_midea"

        /** Every AC profile, in the order the code groups are offered. */
        val profiles: List<String> = listOf(GREE, MIDEA)

        /** Brands with their own protocol; any other brand has only the generic code groups. */
        val brandProfiles: Map<String, String> = mapOf("格力" to GREE, "美的" to MIDEA, "东芝" to MIDEA)

        private const val MIDEA_OFF = 0xB27BE0
        private const val MIDEA_SWING_TOGGLE = 0xB26BE0

        // Midea temperature codes for 17..30 °C.
        private val MIDEA_TEMPS = intArrayOf(
            0b0000, 0b0001, 0b0011, 0b0010, 0b0110, 0b0111, 0b0101,
            0b0100, 0b1100, 0b1101, 0b1001, 0b1000, 0b1010, 0b1011
        )

        fun get(context: Context): AcRemoteManager = AcRemoteManager(IrTransmitter(context))
    }
}
