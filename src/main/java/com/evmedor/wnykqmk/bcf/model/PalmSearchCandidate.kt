package com.evmedor.wnykqmk.bcf.model

/**
 * A code group offered while adding a remote; profileId is what the saved device keeps.
 */
interface PalmSearchCandidate {
    val id: String
    val label: String
    val profileId: String
}
