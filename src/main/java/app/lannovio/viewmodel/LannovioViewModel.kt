package app.lannovio.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.BleClient
import com.lannovio.ble.sdk.entity.CardInformation
import com.lannovio.ble.sdk.entity.DeviceInformation
import com.lannovio.ble.sdk.entity.SystemInformation
import repository.ObuRepository
import result.Result

/**
 * The lannovio test screen's state: one LiveData per OBU read (posted by ObuActionListener and
 * shown by ObuResultObserver) and the APDU batches, run off the UI thread.
 */
class LannovioViewModel : ViewModel() {
    @JvmField val repository = ObuRepository()

    @JvmField val disconnectLive = MutableLiveData<Result<Any>>()
    @JvmField val versionLive = MutableLiveData<Result<String>>()
    @JvmField val snLive = MutableLiveData<Result<String>>()
    @JvmField val obuIdLive = MutableLiveData<Result<String>>()
    @JvmField val deviceInformationLive = MutableLiveData<Result<DeviceInformation>>()
    @JvmField val cardInformationLive = MutableLiveData<Result<CardInformation>>()
    @JvmField val systemInformationLive = MutableLiveData<Result<SystemInformation>>()

    /** APDUs to the OBU's ESAM; the batch's Result (responses in data) is posted when done. */
    fun sendEsamCommands(commands: Array<String>): LiveData<Result<Array<String>>> {
        val live = MutableLiveData<Result<Array<String>>>()
        Thread { live.postValue(BleClient.instance.transmitApdus(commands)) }.start()
        return live
    }

    /** APDUs to the card in the OBU. */
    fun sendCardCommands(commands: Array<String>): LiveData<Result<Array<String>>> {
        val live = MutableLiveData<Result<Array<String>>>()
        Thread { live.postValue(BleClient.instance.sendApdus(commands)) }.start()
        return live
    }
}
