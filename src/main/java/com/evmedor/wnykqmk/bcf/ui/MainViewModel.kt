/*
 * Holds the add-device selection (type, room, brand) and a cached list of search candidates, and
 * passes storage and device operations to PalmRemoteRepository. The device list and the sound and
 * vibration settings come straight from the repository as LiveData, and the update methods write
 * back through it. The expected order is: startManualAdd clears everything, then selectType,
 * selectRoom and selectBrand are called. searchCandidates then fills the cache that the three
 * lookup methods read. createSelectedDevice builds a device only once all three selections are
 * set.
 */
package com.evmedor.wnykqmk.bcf.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.evmedor.wnykqmk.bcf.common.base.BaseViewModel
import com.evmedor.wnykqmk.bcf.data.PalmRemoteRepository
import com.evmedor.wnykqmk.bcf.model.AcSearchCandidate
import com.evmedor.wnykqmk.bcf.model.PalmBrand
import com.evmedor.wnykqmk.bcf.model.PalmDevice
import com.evmedor.wnykqmk.bcf.model.PalmDeviceType
import com.evmedor.wnykqmk.bcf.model.PalmRoom
import com.evmedor.wnykqmk.bcf.model.PalmSearchCandidate
import com.evmedor.wnykqmk.bcf.model.PalmSearchResult

class MainViewModel : BaseViewModel() {

    val devices: LiveData<List<PalmDevice>> = PalmRemoteRepository.devices()
    val soundEnabled: LiveData<Boolean> = PalmRemoteRepository.soundEnabled()
    val vibrationEnabled: LiveData<Boolean> = PalmRemoteRepository.vibrationEnabled()

    private val selectedTypeData = MutableLiveData<PalmDeviceType?>()
    private val selectedRoomData = MutableLiveData<PalmRoom?>()
    private val selectedBrandData = MutableLiveData<PalmBrand?>()
    /**
     * Only searchCandidates fills this and only resetSelection clears it, so the lookups by id and
     * index match the last list returned, not a fresh query.
     */
    private var cachedSearchCandidates: List<PalmSearchCandidate> = emptyList()

    fun rooms(): List<PalmRoom> = PalmRemoteRepository.rooms()

    fun brands(keyword: String = ""): List<PalmBrand> {
        // Brands depend on the chosen type, so with no type this returns an empty list rather than
        // an unfiltered one.
        val type = selectedTypeData.value ?: return emptyList()
        return PalmRemoteRepository.brands(type, keyword)
    }

    fun searchCandidates(): List<PalmSearchResult> {
        val type = selectedTypeData.value ?: return emptyList()
        // The brand may still be null here, so candidates can be fetched after choosing only a
        // type.
        cachedSearchCandidates = PalmRemoteRepository.searchCandidates(type, selectedBrandData.value)
        // Callers get id and label pairs, while the full candidate objects stay cached for lookup
        // by id or position.
        return cachedSearchCandidates.map { PalmSearchResult(it.id, it.label) }
    }

    fun findSearchCandidate(id: String): PalmSearchCandidate? = cachedSearchCandidates.firstOrNull { it.id == id }

    /**
     * Gives -1 when the id is not cached, including before any search.
     */
    fun searchCandidateIndex(id: String): Int = cachedSearchCandidates.indexOfFirst { it.id == id }

    fun searchCandidateAt(index: Int): PalmSearchCandidate? = cachedSearchCandidates.getOrNull(index)

    fun startManualAdd() {
        resetSelection()
    }

    fun selectType(type: PalmDeviceType) {
        selectedTypeData.value = type
        // Changing the type clears the brand, because brands are listed per type.
        selectedBrandData.value = null
    }

    fun selectRoom(room: PalmRoom) {
        selectedRoomData.value = room
    }

    fun selectBrand(brand: PalmBrand) {
        selectedBrandData.value = brand
    }

    fun selectedType(): LiveData<PalmDeviceType?> = selectedTypeData

    fun currentType(): PalmDeviceType? = selectedTypeData.value

    fun currentRoom(): PalmRoom? = selectedRoomData.value

    fun currentBrand(): PalmBrand? = selectedBrandData.value

    /**
     * Returns null unless type, room and brand are all selected. With no candidate, both profile
     * id and state are null, and the state is passed only for an AcSearchCandidate.
     */
    fun createSelectedDevice(candidate: PalmSearchCandidate? = null): PalmDevice? {
        val type = selectedTypeData.value ?: return null
        val room = selectedRoomData.value ?: return null
        val brand = selectedBrandData.value ?: return null
        return PalmRemoteRepository.addDevice(
            type,
            room,
            brand,
            candidate?.profileId,
            (candidate as? AcSearchCandidate)?.state
        )
    }

    fun removeDevice(device: PalmDevice) {
        PalmRemoteRepository.removeDevice(device.id)
    }

    fun updateSound(enabled: Boolean) {
        PalmRemoteRepository.setSoundEnabled(enabled)
    }

    fun updateVibration(enabled: Boolean) {
        PalmRemoteRepository.setVibrationEnabled(enabled)
    }

    private fun resetSelection() {
        selectedTypeData.value = null
        selectedRoomData.value = null
        selectedBrandData.value = null
        // Clearing the cache stops candidates from an earlier add flow from being looked up.
        cachedSearchCandidates = emptyList()
    }
}
