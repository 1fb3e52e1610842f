/*
 * Checks the infrared encoders by decoding the emitted timing patterns back into bits. It covers
 * TV power frames for three protocols, air conditioner states with their checksums, the state's
 * clamping and fan order, the send results, and whether the remote repository keeps devices and
 * filters brands. Patterns are arrays of durations that alternate mark and space, read through
 * decode and bytes. AC sends are read back from the IR shadow's last pattern.
 */
package com.evmedor.wnykqmk.bcf

import com.evmedor.wnykqmk.bcf.data.PalmPreferences
import com.evmedor.wnykqmk.bcf.data.PalmRemoteRepository
import com.evmedor.wnykqmk.bcf.ir.AcEncodeOptions
import com.evmedor.wnykqmk.bcf.ir.AcFanSpeed
import com.evmedor.wnykqmk.bcf.ir.AcMode
import com.evmedor.wnykqmk.bcf.ir.AcRemoteManager
import com.evmedor.wnykqmk.bcf.ir.AcState
import com.evmedor.wnykqmk.bcf.ir.IrEncoders
import com.evmedor.wnykqmk.bcf.ir.IrResult
import com.evmedor.wnykqmk.bcf.ir.TvKey
import com.evmedor.wnykqmk.bcf.ir.tvCommand
import com.evmedor.wnykqmk.bcf.model.PalmBrand
import com.evmedor.wnykqmk.bcf.model.PalmDeviceType
import com.evmedor.wnykqmk.bcf.model.PalmStaticData
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IrTest {

    /** Pulse-distance decoding: each (mark, space) pair after the two-entry header is one bit, long space = 1. */
    private fun decode(pattern: IntArray, from: Int, bits: Int, msbFirst: Boolean = false): Long {
        // Example: with spaces 1690 then 560 in the first two bit slots, LSB-first gives 0b01 = 1
        // and MSB-first gives 0b10 = 2. bytes reads 16 entries per byte.
        var value = 0L
        for (i in 0 until bits) {
            // Only the space after each mark is read, at index from + 2i + 1, and any space over
            // 1000 counts as 1.
            val one = if (pattern[from + 2 * i + 1] > 1000) 1L else 0L
            value = if (msbFirst) (value shl 1) or one else value or (one shl i)
        }
        return value
    }

    /** The bytes of a pulse-distance frame, LSB first within each byte, as sent on air. */
    private fun bytes(pattern: IntArray, from: Int, count: Int) =
        IntArray(count) { decode(pattern, from + 16 * it, 8).toInt() }

    @Test
    fun tvProtocolsEncodeTheirPublishedFrames() {
        // NEC, LG power: 0x20DF10EF on air (address 0x04, command 0x08, each followed by its complement).
        val nec = tvCommand("tv_lg", TvKey.POWER)!!
        assertEquals(38000, nec.frequency)
        // 0x04 + 0xFB and 0x08 + 0xF7 both make 0xFF: each byte is followed by its complement.
        assertArrayEquals(intArrayOf(0x04, 0xFB, 0x08, 0xF7), bytes(nec.pattern, 2, 4))
        // The 9000/4500 header is the two entries skipped by starting at index 2.
        assertEquals(listOf(9000, 4500), nec.pattern.take(2))

        // Samsung32, power: 0xE0E040BF (address 0x07 twice, command 0x02 and its complement).
        val samsung = tvCommand("tv_samsung", TvKey.POWER)!!.pattern
        // The second protocol's header is 4500/4500, and the bits after it are read the same way.
        assertEquals(listOf(4500, 4500), samsung.take(2))
        assertArrayEquals(intArrayOf(0x07, 0x07, 0x02, 0xFD), bytes(samsung, 2, 4))

        // Sony SIRC-12, power: command 21, address 1, three 45 ms frames at 40 kHz.
        val sony = tvCommand("tv_sony", TvKey.POWER)!!
        assertEquals(40000, sony.frequency)
        // A frame is a 2400/600 header plus 12 mark/space pairs, 26 entries. If the final gap is
        // dropped, 77 / 3 + 1 = 26, so pattern[frame] is the second frame's header mark.
        val frame = sony.pattern.size / 3 + 1
        var word = 0
        // This protocol carries bits in the mark, not the space: a 1200 mark is 1, sent LSB first.
        for (i in 0 until 12) if (sony.pattern[2 + 2 * i] == 1200) word = word or (1 shl i)
        // The command fills bits 0–6 and the address starts at bit 7: 21 + 128 = 149.
        assertEquals(21 or (1 shl 7), word)
        // The first frame, gap included, must span 45000.
        assertEquals(45000, sony.pattern.take(frame).sum())
        assertEquals(2400, sony.pattern[frame])
    }

    @Test
    fun airConditionerProtocolsEncodeTheStateWithTheirChecksums() {
        val manager = AcRemoteManager.get(app())
        val cool24 = AcState(powerOn = true, mode = AcMode.COOL, temperature = 24)

        // Each send leaves its pattern in the IR shadow; only the last one is read.
        manager.sendState("格力", null, cool24, AcEncodeOptions())
        val gree = irShadow().lastPattern
        // Cool, power on, 24 °C; light and second power bit; fixed bytes; checksum nibble 0xD in byte 7.
        assertArrayEquals(intArrayOf(0x09, 0x08, 0x60, 0x50), bytes(gree, 2, 4))
        // Three more bits follow the first 32 bits and read as 0b010.
        assertEquals(0b010L, decode(gree, 2 + 64, 3))
        // Index 2 + 64 + 6 is the mark after those three bits, and the entry after it is a 19980
        // gap before the next four bytes.
        assertEquals(19980, gree[2 + 64 + 6 + 1])
        assertArrayEquals(intArrayOf(0x00, 0x20, 0x00, 0xD0), bytes(gree, 2 + 64 + 8, 4))

        manager.sendState("美的", null, cool24, AcEncodeOptions())
        val midea = irShadow().lastPattern
        // 48 bits MSB first, as three byte/complement pairs: 0xB2/0x4D, 0xBF/0x40, 0x40/0xBF.
        assertEquals(0xB24DBF4040BFL, decode(midea, 2, 48, msbFirst = true))
        // Power off isn't encoded from the state; it must equal the whole IrEncoders.coolix
        // pattern, entry for entry.
        assertArrayEquals(IrEncoders.coolix(0xB27BE0), run {
            manager.sendState("美的", null, cool24.copy(powerOn = false), AcEncodeOptions())
            irShadow().lastPattern
        })
        manager.sendState("美的", null, cool24, AcEncodeOptions(swingToggle = true))
        // The swing toggle option sends a different fixed frame for the same state.
        assertEquals(0xB24D6B94E01FL, decode(irShadow().lastPattern, 2, 48, msbFirst = true))
    }

    @Test
    fun stateRulesAndSendResults() {
        // Temperatures clamp to the range 16–30.
        assertEquals(30, AcState(temperature = 35).normalized().temperature)
        assertEquals(16, AcState(temperature = 10).normalized().temperature)
        // Fan speeds cycle: HIGH wraps to AUTO, and AUTO goes to LOW.
        assertEquals(AcFanSpeed.AUTO, AcFanSpeed.HIGH.next())
        assertEquals(AcFanSpeed.LOW, AcFanSpeed.AUTO.next())

        val manager = AcRemoteManager.get(app())
        // An unlisted brand gives CommandUnavailable; with the emitter gone, even a known brand
        // gives EmitterUnavailable.
        assertEquals(IrResult.CommandUnavailable, manager.sendState("戴尔", null, AcState(), AcEncodeOptions()))
        irShadow().setHasIrEmitter(false)
        assertEquals(IrResult.EmitterUnavailable, manager.sendState("格力", null, AcState(), AcEncodeOptions()))
    }

    @Test
    fun repositoryKeepsRemotesAcrossRestartsAndFiltersBrands() {
        val device = PalmRemoteRepository.addDevice(
            PalmDeviceType.AIR_CONDITIONER, PalmStaticData.rooms[2], PalmBrand("美的"), "ac_midea", AcState()
        )!!
        // The state is updated by id, then PalmPreferences is initialised again to play the part
        // of a restart before reading back.
        PalmRemoteRepository.updateAcState(device.id, AcState(powerOn = true, temperature = 20))
        PalmPreferences.init(app())
        val reloaded = PalmRemoteRepository.findDevice(device.id)!!
        // The name is the brand, "-AC-" and a two-digit number; the room is read back by its
        // title.
        assertEquals("美的-AC-01", reloaded.name)
        assertEquals(AcState(powerOn = true, temperature = 20), reloaded.acState)
        assertEquals("餐厅", reloaded.room.title)

        // Brand search matches part of a name and ignores case for Latin names ("hit" finds a
        // capitalised name).
        assertEquals(listOf("格力"), PalmRemoteRepository.brands(PalmDeviceType.AIR_CONDITIONER, "格").map { it.name })
        assertEquals(listOf("Hitachi"), PalmRemoteRepository.brands(PalmDeviceType.AIR_CONDITIONER, "hit").map { it.name })
        // A query of one space returns 11 TV brands.
        assertEquals(11, PalmRemoteRepository.brands(PalmDeviceType.TV, " ").size)
    }
}
