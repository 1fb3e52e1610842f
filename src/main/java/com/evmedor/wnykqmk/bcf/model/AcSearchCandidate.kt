package com.evmedor.wnykqmk.bcf.model

import com.evmedor.wnykqmk.bcf.ir.AcState

/**
 * state is sent to test the code group and saved with the device when it is chosen.
 */
data class AcSearchCandidate(
    override val id: String,
    override val label: String,
    override val profileId: String,
    val state: AcState
) : PalmSearchCandidate
