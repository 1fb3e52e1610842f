package com.evmedor.wnykqmk.bcf.ir

/**
 * Pure frame encoders: bytes in, mark/space durations (µs) out, each pattern ending on a mark.
 */
object IrEncoders {

    /** NEC: 9000/4500 leader, addr, ~addr, cmd, ~cmd, LSB first, 560 stop mark. 38 kHz. */
    fun nec(address: Int, command: Int): IntArray =
        pulseDistance(9000, 4500, intArrayOf(address, address.inv(), command, command.inv()))

    /** Samsung32: 4500/4500 leader, addr, addr, cmd, ~cmd, LSB first, 560 stop mark. 38 kHz. */
    fun samsung32(address: Int, command: Int): IntArray =
        pulseDistance(4500, 4500, intArrayOf(address, address, command, command.inv()))

    /**
     * Sony SIRC-12: 2400 header, then per bit a 600 space and a 1200 (1) or 600 (0) mark; 7 command
     * bits then 5 address bits, LSB first. Sent 3 times, each frame padded to 45 ms. 40 kHz.
     */
    fun sirc12(address: Int, command: Int): IntArray {
        val data = (command and 0x7F) or ((address and 0x1F) shl 7)
        val frame = mutableListOf(2400)
        for (i in 0 until 12) {
            frame.add(600)
            frame.add(if ((data shr i) and 1 == 1) 1200 else 600)
        }
        val gap = 45000 - frame.sum()
        return (frame + gap + frame + gap + frame).toIntArray()
    }

    /**
     * Gree: 9000/4500 header, bytes 0..3, footer bits 0b010, 620 mark + 19980 gap, bytes 4..7,
     * 620 mark; marks 620, spaces 540/1600, LSB first. 38 kHz.
     */
    fun gree(state: IntArray): IntArray {
        val out = mutableListOf(9000, 4500)
        for (i in 0 until 4) bits(out, state[i], 8, false, 620, 540, 1600)
        bits(out, 0b010, 3, false, 620, 540, 1600)
        out.add(620)
        out.add(19980)
        for (i in 4 until 8) bits(out, state[i], 8, false, 620, 540, 1600)
        out.add(620)
        return out.toIntArray()
    }

    /**
     * Midea / Coolix: 24-bit code as 3 bytes, each followed by its complement, MSB first;
     * 4480/4480 header, 560 marks, 560/1680 spaces, 560 stop mark; sent twice, 5040 apart. 38 kHz.
     */
    fun coolix(code: Int): IntArray {
        val frame = mutableListOf(4480, 4480)
        for (shift in intArrayOf(16, 8, 0)) {
            val byte = (code shr shift) and 0xFF
            bits(frame, byte, 8, true, 560, 560, 1680)
            bits(frame, byte.inv(), 8, true, 560, 560, 1680)
        }
        frame.add(560)
        return (frame + 5040 + frame).toIntArray()
    }

    private fun pulseDistance(leaderMark: Int, leaderSpace: Int, bytes: IntArray): IntArray {
        val out = mutableListOf(leaderMark, leaderSpace)
        bytes.forEach { bits(out, it, 8, false, 560, 560, 1690) }
        out.add(560)
        return out.toIntArray()
    }

    private fun bits(out: MutableList<Int>, value: Int, count: Int, msbFirst: Boolean, mark: Int, zero: Int, one: Int) {
        for (i in 0 until count) {
            val bit = (value shr (if (msbFirst) count - 1 - i else i)) and 1
            out.add(mark)
            out.add(if (bit == 1) one else zero)
        }
    }
}
