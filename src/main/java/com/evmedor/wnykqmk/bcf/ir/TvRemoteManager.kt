package com.evmedor.wnykqmk.bcf.ir

import android.content.Context
import com.evmedor.wnykqmk.bcf.ui.fragment.TvProfileValidation

/**
 * Sends a TV key as the real frame of its profile (TvCodeTable).
 */
class TvRemoteManager private constructor(private val transmitter: IrTransmitter) {

    fun validate(profileId: String?): TvProfileValidation {
        val profile = profileId?.let { TvCodeTable.profiles[it] } ?: return TvProfileValidation.INVALID
        return if (REQUIRED_KEYS.all { it in profile.keys }) TvProfileValidation.VALID else TvProfileValidation.KEYS_INCOMPLETE
    }

    fun commandFor(profileId: String?, key: TvKey): IrCommand? = tvCommand(profileId, key)

    fun send(profileId: String?, key: TvKey): IrResult {
        val command = commandFor(profileId, key) ?: return IrResult.CommandUnavailable
        return transmitter.transmit(command)
    }

    companion object {
        private val REQUIRED_KEYS = listOf(
            TvKey.POWER, TvKey.VOLUME_UP, TvKey.VOLUME_DOWN, TvKey.CHANNEL_UP, TvKey.CHANNEL_DOWN
        )

        fun get(context: Context): TvRemoteManager = TvRemoteManager(IrTransmitter(context))
    }
}

/**
 * The frame of key in profileId, or null when the profile is unknown or lacks the key. Needs no
 * context, so the search candidates use it too.
 */
fun tvCommand(profileId: String?, key: TvKey): IrCommand? {
    val profile = profileId?.let { TvCodeTable.profiles[it] } ?: return null
    val code = profile.keys[key] ?: return null
    return when (profile.protocol) {
        TvProtocol.NEC -> IrCommand(38000, IrEncoders.nec(profile.address, code))
        TvProtocol.SAMSUNG32 -> IrCommand(38000, IrEncoders.samsung32(profile.address, code))
        TvProtocol.SIRC12 -> IrCommand(40000, IrEncoders.sirc12(profile.address, code))
    }
}
