/*
 * A search result tied to a profile that can also carry the IR command to send.
 */
package com.evmedor.wnykqmk.bcf.model

import com.evmedor.wnykqmk.bcf.ir.IrCommand

data class TvSearchCandidate(
    override val id: String,
    override val label: String,
    override val profileId: String,
    val command: IrCommand? = null
) : PalmSearchCandidate
