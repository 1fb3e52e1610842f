package com.evmedor.wnykqmk.bcf.ir

sealed class IrResult {
    data class Success(val command: IrCommand) : IrResult()

    object EmitterUnavailable : IrResult()

    /**
     * No frame exists for this brand, profile or key.
     */
    object CommandUnavailable : IrResult()

    data class Failed(val message: String) : IrResult()
}
