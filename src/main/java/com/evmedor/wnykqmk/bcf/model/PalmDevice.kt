package com.evmedor.wnykqmk.bcf.model

import com.evmedor.wnykqmk.bcf.ir.AcState

/**
 * A saved remote. name is "<brand>-<AC|TV>-<nn>"; acState is used by air conditioners and
 * tvPowerOn by TVs (null counts as off).
 */
data class PalmDevice(
    val id: String,
    val name: String,
    val type: PalmDeviceType,
    val room: PalmRoom,
    val brand: PalmBrand,
    val remoteProfileId: String? = null,
    val acState: AcState? = null,
    val tvPowerOn: Boolean? = null
)
