/*
 * Keeps the device list and the sound and vibration flags, each in a lazily built MutableLiveData
 * that mirrors one prefs key. Reads go through the LiveData value; writes go to prefs first and
 * then update the LiveData. Device edits rebuild the whole list and save it with commit, and the
 * LiveData changes only if the commit succeeds. clearCache, called from PalmPreferences.init,
 * drops all three LiveData so the next read reloads from the new prefs. Writes use
 * LiveData.setValue, so they must run on the main thread.
 */
package com.evmedor.wnykqmk.bcf.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.evmedor.wnykqmk.bcf.ir.AcRemoteManager
import com.evmedor.wnykqmk.bcf.ir.AcState
import com.evmedor.wnykqmk.bcf.ir.TvCodeTable
import com.evmedor.wnykqmk.bcf.ir.TvKey
import com.evmedor.wnykqmk.bcf.ir.tvCommand
import com.evmedor.wnykqmk.bcf.model.AcSearchCandidate
import com.evmedor.wnykqmk.bcf.model.PalmBrand
import com.evmedor.wnykqmk.bcf.model.PalmDevice
import com.evmedor.wnykqmk.bcf.model.PalmDeviceType
import com.evmedor.wnykqmk.bcf.model.PalmRoom
import com.evmedor.wnykqmk.bcf.model.PalmSearchCandidate
import com.evmedor.wnykqmk.bcf.model.PalmStaticData
import com.evmedor.wnykqmk.bcf.model.TvSearchCandidate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID

/**
 * Saved remotes and settings, kept as Gson JSON in PalmPreferences.prefs. The LiveData are
 * loaded on first use after each PalmPreferences.init.
 */
object PalmRemoteRepository {

    private const val KEY_DEVICES = "devices"
    private const val KEY_SOUND = "sound_enabled"
    private const val KEY_VIBRATION = "vibration_enabled"

    private val gson = Gson()
    /**
     * Null until first use and again after clearCache; observers of an older object see no changes
     * made after the reset.
     */
    private var devicesData: MutableLiveData<List<PalmDevice>>? = null
    private var soundData: MutableLiveData<Boolean>? = null
    private var vibrationData: MutableLiveData<Boolean>? = null

    internal fun clearCache() {
        devicesData = null
        soundData = null
        vibrationData = null
    }

    fun devices(): LiveData<List<PalmDevice>> = devicesLiveData()

    fun soundEnabled(): LiveData<Boolean> = soundLiveData()

    fun vibrationEnabled(): LiveData<Boolean> = vibrationLiveData()

    fun setSoundEnabled(enabled: Boolean) {
        // apply writes to disk in the background, while the LiveData changes immediately, whether
        // or not the disk write succeeds.
        PalmPreferences.prefs.edit().putBoolean(KEY_SOUND, enabled).apply()
        soundLiveData().value = enabled
    }

    fun setVibrationEnabled(enabled: Boolean) {
        PalmPreferences.prefs.edit().putBoolean(KEY_VIBRATION, enabled).apply()
        vibrationLiveData().value = enabled
    }

    fun rooms(): List<PalmRoom> = PalmStaticData.rooms

    /**
     * A blank keyword gives every brand of the type.
     */
    fun brands(type: PalmDeviceType, keyword: String): List<PalmBrand> {
        // A type with no brand entry gives an empty list.
        val all = PalmStaticData.brandsByType[type].orEmpty()
        // The keyword is trimmed and then matched as a substring ignoring case, so "  ab " matches
        // any name containing "AB".
        val key = keyword.trim()
        return if (key.isEmpty()) all else all.filter { it.name.contains(key, ignoreCase = true) }
    }

    /**
     * The brand's own code groups first, then the others, labelled 码组1, 码组2, ...
     */
    fun searchCandidates(type: PalmDeviceType, brand: PalmBrand?): List<PalmSearchCandidate> {
        return when (type) {
            PalmDeviceType.AIR_CONDITIONER -> {
                val own = brand?.let { AcRemoteManager.brandProfiles[it.name] }
                // false sorts before true and the sort is stable, so the brand's own profile moves
                // to the front and the rest keep their order: profiles [p1, p2, p3] with own p2
                // become [p2, p1, p3], labelled 码组1 to 码组3. With no brand or no mapping, the order
                // is unchanged.
                AcRemoteManager.profiles.sortedBy { it != own }.mapIndexed { index, profileId ->
                    AcSearchCandidate(profileId, "码组${index + 1}", profileId, AcState(powerOn = true))
                }
            }
            PalmDeviceType.TV -> {
                // The brand's profiles are put before the generic ones with no de-duplication, so
                // a profile in both lists appears twice under two labels.
                val own = brand?.let { TvCodeTable.brandProfiles[it.name] }.orEmpty()
                (own + TvCodeTable.genericProfiles).mapIndexed { index, profileId ->
                    TvSearchCandidate(profileId, "码组${index + 1}", profileId, tvCommand(profileId, TvKey.POWER))
                }
            }
        }
    }

    /**
     * Returns null when the device could not be saved.
     */
    fun addDevice(
        type: PalmDeviceType,
        room: PalmRoom,
        brand: PalmBrand,
        profileId: String?,
        acState: AcState?
    ): PalmDevice? {
        val list = currentDevices()
        // Counts existing devices of the same type and brand name: two already saved gives 3, and
        // the name ends in "-03". After a removal the count can produce a name already in use, so
        // ids, not names, identify devices.
        val number = list.count { it.type == type && it.brand.name == brand.name } + 1
        val typeCode = when (type) {
            PalmDeviceType.AIR_CONDITIONER -> "AC"
            PalmDeviceType.TV -> "TV"
        }
        val device = PalmDevice(
            id = UUID.randomUUID().toString(),
            name = "${brand.name}-$typeCode-${number.toString().padStart(2, '0')}",
            type = type,
            room = room,
            brand = brand,
            remoteProfileId = profileId,
            acState = acState
        )
        // On a failed commit, the LiveData keeps the old list and the caller gets null.
        return if (saveDevices(list + device)) device else null
    }

    fun findDevice(id: String): PalmDevice? = currentDevices().firstOrNull { it.id == id }

    fun removeDevice(id: String) {
        // An unknown id saves the unchanged list again.
        saveDevices(currentDevices().filter { it.id != id })
    }

    fun updateAcState(id: String, state: AcState) {
        // copy replaces only acState on the matching device; all other devices are kept as they
        // are.
        saveDevices(currentDevices().map { if (it.id == id) it.copy(acState = state) else it })
    }

    fun updateTvPower(id: String, powerOn: Boolean) {
        saveDevices(currentDevices().map { if (it.id == id) it.copy(tvPowerOn = powerOn) else it })
    }

    /**
     * The first call loads the list from prefs through devicesLiveData.
     */
    private fun currentDevices(): List<PalmDevice> = devicesLiveData().value.orEmpty()

    private fun saveDevices(list: List<PalmDevice>): Boolean {
        // commit writes synchronously and returns whether it succeeded, which addDevice passes on.
        val saved = PalmPreferences.prefs.edit().putString(KEY_DEVICES, gson.toJson(list)).commit()
        if (saved) {
            devicesLiveData().value = list
        }
        return saved
    }

    /**
     * Built from prefs on first use and then reused until clearCache.
     */
    private fun devicesLiveData(): MutableLiveData<List<PalmDevice>> =
        devicesData ?: MutableLiveData(loadDevices()).also { devicesData = it }

    private fun soundLiveData(): MutableLiveData<Boolean> =
        soundData ?: MutableLiveData(PalmPreferences.prefs.getBoolean(KEY_SOUND, true)).also { soundData = it }

    private fun vibrationLiveData(): MutableLiveData<Boolean> =
        vibrationData ?: MutableLiveData(PalmPreferences.prefs.getBoolean(KEY_VIBRATION, true)).also { vibrationData = it }

    private fun loadDevices(): List<PalmDevice> {
        // With no saved key, the list starts empty.
        val json = PalmPreferences.prefs.getString(KEY_DEVICES, null) ?: return emptyList()
        // Gson can return null for some stored text, such as "null"; orEmpty turns that into an
        // empty list.
        return gson.fromJson<List<PalmDevice>>(json, object : TypeToken<List<PalmDevice>>() {}.type).orEmpty()
    }
}
