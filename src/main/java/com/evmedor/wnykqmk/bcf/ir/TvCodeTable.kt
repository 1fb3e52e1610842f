/*
 * Holds static TV infrared code data: each profile's protocol, address and key commands, plus
 * which profile ids belong to which brand and which are generic. The brand lists and the generic
 * list refer to profiles by the string keys of profiles.
 */
package com.evmedor.wnykqmk.bcf.ir

/**
 * Each value matches one IrEncoders frame builder: nec, samsung32 or sirc12.
 */
enum class TvProtocol { NEC, SAMSUNG32, SIRC12 }

/**
 * One TV code group: its protocol, device address and the command of each key it has.
 */
class TvProfile(val protocol: TvProtocol, val address: Int, val keys: Map<TvKey, Int>)

/**
 * TV code data only. A key missing from a profile is a button that profile does not support.
 */
object TvCodeTable {

    /**
     * Key coverage differs: tv_samsung and tv_lg map all 14 keys, tv_sony lacks HOME,
     * tv_nec_generic lacks MENU and HOME, and tv_nec_basic has only POWER, the two volume keys,
     * MUTE and OK. Passed to IrEncoders.nec, tv_lg POWER (address 0x04, command 0x08) would send
     * the bytes 0x04, 0xFB, 0x08, 0xF7. Every Sony command fits in the 7 bits that sirc12 keeps,
     * and its address fits in 5 bits.
     */
    val profiles: Map<String, TvProfile> = mapOf(
        "tv_sony" to TvProfile(
            TvProtocol.SIRC12, 0x01, mapOf(
                TvKey.POWER to 0x15, TvKey.VOLUME_UP to 0x12, TvKey.VOLUME_DOWN to 0x13,
                TvKey.CHANNEL_UP to 0x10, TvKey.CHANNEL_DOWN to 0x11, TvKey.MUTE to 0x14,
                TvKey.UP to 0x74, TvKey.DOWN to 0x75, TvKey.LEFT to 0x34, TvKey.RIGHT to 0x33,
                TvKey.OK to 0x65, TvKey.MENU to 0x60, TvKey.BACK to 0x63
            )
        ),
        "tv_samsung" to TvProfile(
            TvProtocol.SAMSUNG32, 0x07, mapOf(
                TvKey.POWER to 0x02, TvKey.VOLUME_UP to 0x07, TvKey.VOLUME_DOWN to 0x0B,
                TvKey.CHANNEL_UP to 0x12, TvKey.CHANNEL_DOWN to 0x10, TvKey.MUTE to 0x0F,
                TvKey.UP to 0x60, TvKey.DOWN to 0x61, TvKey.LEFT to 0x65, TvKey.RIGHT to 0x62,
                TvKey.OK to 0x68, TvKey.MENU to 0x1A, TvKey.HOME to 0x79, TvKey.BACK to 0x58
            )
        ),
        "tv_lg" to TvProfile(
            TvProtocol.NEC, 0x04, mapOf(
                TvKey.POWER to 0x08, TvKey.VOLUME_UP to 0x02, TvKey.VOLUME_DOWN to 0x03,
                TvKey.CHANNEL_UP to 0x00, TvKey.CHANNEL_DOWN to 0x01, TvKey.MUTE to 0x09,
                TvKey.UP to 0x40, TvKey.DOWN to 0x41, TvKey.LEFT to 0x07, TvKey.RIGHT to 0x06,
                TvKey.OK to 0x44, TvKey.MENU to 0x43, TvKey.HOME to 0x7C, TvKey.BACK to 0x28
            )
        ),
        "tv_nec_generic" to TvProfile(
            TvProtocol.NEC, 0x00, mapOf(
                TvKey.POWER to 0x0A, TvKey.VOLUME_UP to 0x1A, TvKey.VOLUME_DOWN to 0x1E,
                TvKey.CHANNEL_UP to 0x1B, TvKey.CHANNEL_DOWN to 0x1F, TvKey.MUTE to 0x0F,
                TvKey.UP to 0x0B, TvKey.DOWN to 0x0E, TvKey.LEFT to 0x10, TvKey.RIGHT to 0x11,
                TvKey.OK to 0x0D, TvKey.BACK to 0x1C
            )
        ),
        "tv_nec_basic" to TvProfile(
            TvProtocol.NEC, 0x01, mapOf(
                TvKey.POWER to 0x12, TvKey.VOLUME_UP to 0x1A, TvKey.VOLUME_DOWN to 0x1E,
                TvKey.MUTE to 0x10, TvKey.OK to 0x0D
            )
        )
    )

    /** Brands with their own profiles, offered before the generic ones. */
    val brandProfiles: Map<String, List<String>> = mapOf(
        "索尼" to listOf("tv_sony"),
        "三星" to listOf("tv_samsung"),
        "LG" to listOf("tv_lg")
    )

    /**
     * Both generic profiles use NEC, with addresses 0x00 and 0x01.
     */
    val genericProfiles: List<String> = listOf("tv_nec_generic", "tv_nec_basic")
}
