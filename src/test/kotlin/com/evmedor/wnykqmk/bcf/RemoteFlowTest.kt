/*
 * Robolectric tests that drive MainActivity through its remote-control flows: the home list,
 * adding a device, air-conditioner and TV keys, removal and back handling. Each test first calls
 * home(), which starts a fresh app process and runs start-up through to MainActivity. The helpers
 * then act on that activity's views and idle the main looper so that posted fragment changes,
 * dialogs and toasts take effect before each assertion. IR output is checked through irShadow(),
 * and saved state is read back from PalmRemoteRepository.
 */
package com.evmedor.wnykqmk.bcf

import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.wnykqmk.bcf.data.PalmRemoteRepository
import com.evmedor.wnykqmk.bcf.ir.AcState
import com.evmedor.wnykqmk.bcf.ir.IrEncoders
import com.evmedor.wnykqmk.bcf.ir.TvKey
import com.evmedor.wnykqmk.bcf.ir.tvCommand
import com.evmedor.wnykqmk.bcf.model.PalmBrand
import com.evmedor.wnykqmk.bcf.model.PalmDevice
import com.evmedor.wnykqmk.bcf.model.PalmDeviceType
import com.evmedor.wnykqmk.bcf.model.PalmStaticData
import com.evmedor.wnykqmk.bcf.ui.MainActivity
import com.evmedor.wnykqmk.bcf.ui.fragment.AirConditionerRemoteFragment
import com.evmedor.wnykqmk.bcf.ui.fragment.HomeFragment
import com.evmedor.wnykqmk.bcf.ui.fragment.RoomPickerFragment
import com.evmedor.wnykqmk.bcf.ui.fragment.TvRemoteFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RemoteFlowTest {

    /**
     * Set only by home(), so every test must call home() before using any other helper.
     */
    private lateinit var main: MainActivity

    private fun home() {
        newProcess()
        PalmRemoteRepository.devices()
        // startToHome() passes the splash and privacy steps and returns the MainActivity that the
        // splash started.
        main = startToHome().get()
    }

    private fun click(id: Int) {
        main.findViewById<View>(id).performClick()
        // The 100 ms idle runs the work the click posted, such as fragment transactions and
        // dialogs, before the caller asserts.
        idleFor(100)
    }

    private fun clickItem(listId: Int, position: Int) {
        val list = main.findViewById<RecyclerView>(listId)
        // A RecyclerView has no view holders until it is measured and laid out; the 1000x2000
        // layout binds the visible rows. A position outside that area gives null, and the !! then
        // throws.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idleFor(100)
    }

    /** Whether each row of the list shows as selected. */
    private fun selected(listId: Int): List<Boolean> {
        val list = main.findViewById<RecyclerView>(listId)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // Gives one flag per adapter item; for example, [true, false] when the first of two rows
        // is selected.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.isSelected }
    }

    /**
     * Reads only the activity's own window. Blank texts are dropped by visibleTexts.
     */
    private fun texts(): List<String> = visibleTexts(main.window.decorView)

    private fun page() = main.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * Throws if no dialog is showing, because latestDialog() returns null then.
     */
    private fun dialogButton(id: Int) {
        latestDialog()!!.findViewById<View>(id).performClick()
        idleFor(100)
    }

    /**
     * Saves the device in the first static room; the !! fails the test if the repository refuses
     * the device.
     */
    private fun add(type: PalmDeviceType, brand: String, profileId: String?, state: AcState? = null): PalmDevice =
        PalmRemoteRepository.addDevice(type, PalmStaticData.rooms[0], PalmBrand(brand), profileId, state)!!

    private fun open(device: PalmDevice) {
        // Opens the remote directly, without going through the home list.
        main.openRemote(device)
        idleFor(100)
    }

    @Test
    fun homeListsTheRemotesOrTheEmptyLayoutAndATypeTapOpensTheRoomPicker() {
        home()
        // With no saved devices, Home shows the empty-layout text.
        assertTrue(texts().contains("还没有遥控器，快来添加一个吧"))
        add(PalmDeviceType.TV, "索尼", "tv_sony")
        idleFor(100)
        // A new TV row shows the brand, "room|power state" and an offline label while its power is
        // off.
        assertTrue(texts().containsAll(listOf("索尼", "客厅|已关闭", "离线")))
        assertEquals(View.GONE, main.findViewById<View>(R.id.emptyLayout).visibility)

        // Position 1 of the type list is the TV type, as the assertion on currentType() confirms.
        clickItem(R.id.deviceTypeRecyclerView, 1)
        assertTrue(page() is RoomPickerFragment)
        assertEquals(PalmDeviceType.TV, main.viewModel.currentType())
    }

    @Test
    fun addAnAirConditionerByTryingCodeGroupsUntilItReacts() {
        home()
        click(R.id.emptyAddButton)
        clickItem(R.id.deviceTypeRecyclerView, 0)
        click(R.id.confirmButton)
        // Position 1 is the room that the saved device later reports as its title.
        clickItem(R.id.roomRecyclerView, 1)
        click(R.id.confirmButton)
        // The search text narrows the brand list to a single brand.
        main.findViewById<EditText>(R.id.searchEditText).setText("格")
        idleFor(100)
        assertEquals(1, main.findViewById<RecyclerView>(R.id.brandRecyclerView).adapter!!.itemCount)
        clickItem(R.id.brandRecyclerView, 0)

        // Tapping the first code group transmits at once and opens the reaction dialog.
        clickItem(R.id.searchRecyclerView, 0)
        val ir = irShadow()
        assertEquals(38000, ir.lastFrequency)
        assertEquals(139, ir.lastPattern.size) // a Gree frame: the brand's own protocol comes first
        assertTrue("the reaction dialog keeps its width", latestDialog()!!.findViewById<View>(R.id.negativeButton).width > 100)
        // The negative button means "no reaction". It sends the next group, so the transmit count
        // becomes 2.
        dialogButton(R.id.negativeButton)
        assertEquals(2, ir.transmitCount)
        assertEquals(4480, ir.lastPattern[0]) // the next group: Midea
        // The positive button saves the group that just reacted.
        dialogButton(R.id.positiveButton)

        val device = PalmRemoteRepository.devices().value!!.single()
        assertEquals("格力-AC-01", device.name)
        assertEquals("卧室", device.room.title)
        // The saved profile is the group that reacted, Midea's, and not the chosen brand's.
        assertEquals("ac_midea", device.remoteProfileId)
        assertTrue(page() is AirConditionerRemoteFragment)
        // Back from the saved remote lands on Home, not on the add flow's pages.
        main.onBackPressedDispatcher.onBackPressed()
        idleFor(100)
        assertTrue("saved remotes open over Home", page() is HomeFragment)
    }

    @Test
    fun addingATvEndsWhenNoGroupReactsAndCannotBeSavedWithoutARoom() {
        home()
        click(R.id.addRemoteButton)
        // The type list opens with its first row preselected.
        assertEquals(listOf(true, false), selected(R.id.deviceTypeRecyclerView))
        clickItem(R.id.deviceTypeRecyclerView, 1)
        assertEquals(listOf(false, true), selected(R.id.deviceTypeRecyclerView))
        click(R.id.confirmButton)
        // A second confirm with no room picked still moves on to the brand page; the save fails
        // later.
        click(R.id.confirmButton) // no room picked
        clickItem(R.id.brandRecyclerView, 0)
        clickItem(R.id.searchRecyclerView, 0)
        assertArrayEquals(tvCommand("tv_nec_generic", TvKey.POWER)!!.pattern, irShadow().lastPattern)
        dialogButton(R.id.negativeButton)
        // After the second refusal the search ends with the "no usable group" toast.
        dialogButton(R.id.negativeButton)
        assertEquals("暂未找到可用码组，请尝试重新匹配", ShadowToast.getTextOfLatestToast())

        clickItem(R.id.searchRecyclerView, 0)
        // Accepting a group with no room picked shows the save-failure toast and stores nothing.
        dialogButton(R.id.positiveButton)
        assertEquals("保存遥控器失败，请重试", ShadowToast.getTextOfLatestToast())
        assertTrue(PalmRemoteRepository.devices().value!!.isEmpty())
    }

    @Test
    fun airConditionerKeysSendTheStateAndKeepItOnlyOnSuccess() {
        home()
        val device = add(PalmDeviceType.AIR_CONDITIONER, "美的", "ac_midea", AcState(powerOn = true))
        open(device)
        val increase = main.findViewById<View>(R.id.increaseButton)
        // Raw down and up events are sent because this key acts on touches, which also lets it
        // repeat while held, as the end of this test shows.
        increase.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        increase.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertArrayEquals(IrEncoders.coolix(0xB2BF90), irShadow().lastPattern) // cool 27 °C, fan auto
        click(R.id.powerButton)
        // The power key toggles the stored powerOn state and sends the full state with power off.
        assertArrayEquals(IrEncoders.coolix(0xB27BE0), irShadow().lastPattern) // off

        main.onBackPressedDispatcher.onBackPressed()
        idleFor(100)
        open(PalmRemoteRepository.findDevice(device.id)!!)
        // Reopening from the repository shows the temperature kept from the successful send.
        assertEquals("27", main.findViewById<TextView>(R.id.temperatureView).text.toString())

        irShadow().setHasIrEmitter(false)
        click(R.id.coolingButton)
        assertEquals("当前设备不支持红外", (latestDialog() as AlertDialog).findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        // The send fails with no emitter, so the state stays as it was: power is still off.
        assertEquals(false, PalmRemoteRepository.findDevice(device.id)!!.acState!!.powerOn)
        latestDialog()!!.dismiss()
        val held = main.findViewById<View>(R.id.increaseButton)
        held.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // Holding the key for 1 s repeats failing sends, yet only one dialog shows.
        idleFor(1_000)
        held.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals("a held key tells once", 1, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    @Test
    fun airConditionerOfABrandWithoutProtocolOrHeldKeyTellsTheUser() {
        home()
        open(add(PalmDeviceType.AIR_CONDITIONER, "戴尔", null))
        // An air conditioner saved with no profile toasts that its protocol is unsupported and
        // transmits nothing.
        click(R.id.powerButton)
        assertEquals("当前品牌暂未接入真实空调协议", ShadowToast.getTextOfLatestToast())
        assertEquals(0, irShadow().transmitCount)
        // A long press shows the key's name and purpose as a toast.
        main.findViewById<View>(R.id.windSpeedButton).performLongClick()
        assertEquals("风速：切换风速档位", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tvKeysSendTheProfileCodesAndPowerShowsOnHome() {
        home()
        val device = add(PalmDeviceType.TV, "三星", "tv_samsung")
        open(device)
        click(R.id.tvPowerButton)
        assertArrayEquals(IrEncoders.samsung32(0x07, 0x02), irShadow().lastPattern)
        // The TV power key also records tvPowerOn in the repository, which Home reads for its
        // state and online labels.
        assertEquals(true, PalmRemoteRepository.findDevice(device.id)!!.tvPowerOn)
        click(R.id.volumeUpButton)
        assertArrayEquals(IrEncoders.samsung32(0x07, 0x07), irShadow().lastPattern)
        main.onBackPressedDispatcher.onBackPressed()
        idleFor(100)
        assertTrue(texts().containsAll(listOf("客厅|已开启", "在线")))
    }

    @Test
    fun tvProfilesAreCheckedOnOpenAndMissingKeysAreUnsupported() {
        home()
        open(add(PalmDeviceType.TV, "夏普", "tv_unknown"))
        // Each profile is checked when its remote opens: an unknown profile id gives an
        // invalid-group toast.
        assertEquals("当前遥控码组无效，请重新匹配", ShadowToast.getTextOfLatestToast())
        open(add(PalmDeviceType.TV, "夏普", "tv_nec_basic"))
        // A profile that lacks key buttons gives the incomplete-group toast.
        assertEquals("当前遥控码组关键按键不完整，请重新匹配", ShadowToast.getTextOfLatestToast())
        open(add(PalmDeviceType.TV, "夏普", "tv_nec_generic"))
        click(R.id.menuButton)
        // A key missing from an otherwise valid profile toasts as unsupported and sends nothing.
        assertEquals("当前型号暂不支持该按键", ShadowToast.getTextOfLatestToast())
        assertEquals(0, irShadow().transmitCount)
    }

    @Test
    fun removingARemoteGoesBackHomeWithoutIt() {
        home()
        val device = add(PalmDeviceType.TV, "LG", "tv_lg")
        open(device)
        click(R.id.removeView)
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(100)
        assertNull(PalmRemoteRepository.findDevice(device.id))
        assertTrue(page() is HomeFragment)
        assertTrue(texts().contains("还没有遥控器，快来添加一个吧"))
    }

    @Test
    fun backPopsAPushedPageAndLeavesOnlyOnASecondPressWithinThreeSeconds() {
        home()
        click(R.id.addRemoteButton)
        // Back on a pushed page pops it to Home.
        main.onBackPressedDispatcher.onBackPressed()
        idleFor(100)
        assertTrue(page() is HomeFragment)

        main.onBackPressedDispatcher.onBackPressed()
        assertEquals("再按一次返回手机主屏幕", ShadowToast.getTextOfLatestToast())
        assertTrue(!main.isFinishing)
        // The second press comes with no idle in between, so it falls well inside the three-second
        // window and finishes the activity.
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
