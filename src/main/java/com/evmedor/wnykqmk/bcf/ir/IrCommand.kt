package com.evmedor.wnykqmk.bcf.ir

/**
 * One IR transmission: carrier frequency in Hz and alternating on/off durations in microseconds,
 * starting with "on".
 */
data class IrCommand(val frequency: Int, val pattern: IntArray) {

    override fun equals(other: Any?): Boolean =
        other is IrCommand && frequency == other.frequency && pattern.contentEquals(other.pattern)

    override fun hashCode(): Int = 31 * frequency + pattern.contentHashCode()
}
