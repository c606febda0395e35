/*
 * Keeps the driver daily for the chosen edit date in dailyEvent. It reloads that daily from the
 * user session's daily cache when the date changes or when the daily table's content URI reports a
 * change, and writes form edits back. A content observer is registered when the view model is
 * built and unregistered only in onCleared. updateDaily changes the carrier fields on the loaded
 * daily object in place. Only when the manifest or shipper text differs does it launch a shipping
 * document remark event on the application scope.
 */
package com.solnonia.drivertraq.dialogs

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import com.solnonia.hos.model.IDriverDaily
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.vtlib.events.EventFactory
import com.solnonia.vtlib.events.remark.ShippingDoc
import com.solnonia.vtlib.events.stream.VbusChangedEvent
import com.solnonia.vtlib.livedata.Event
import com.solnonia.vtlib.model.IUserSession
import com.solnonia.vtlib.provider.VtContract
import com.solnonia.vtlib.util.DriverDailyUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DriverLogFormViewModel(
    private val appContext: Context,
    private val driverDailyUtil: DriverDailyUtil,
    private val eventFactory: EventFactory,
    private val vbusChangedEvents: StateFlow<VbusChangedEvent>,
    userSession: IUserSession,
    applicationScope: CoroutineScope
) : VtViewModel(userSession, applicationScope) {

    var editDate: LocalDate = LocalDate.now()
        set(value) {
            // The field is stored before fetchDaily runs, because fetchDaily reads editDate as its
            // default date.
            field = value
            // Only reload when the shown daily is for a different date
            if (value != dailyEvent.value?.peekContent()?.logDate) {
                fetchDaily()
            }
        }

    /**
     * updateDaily reads the daily with peekContent, so it sees the content even after an observer
     * has consumed the event.
     */
    val dailyEvent = MutableLiveData<Event<IDriverDaily>>()

    /**
     * Watches for changes to the daily table.
     */
    private val dailyWatcher = object : ContentObserver(Handler()) {
        // Forwards with the daily URI so the two-argument overload's check passes and the daily is
        // reloaded.
        override fun onChange(selfChange: Boolean) {
            this.onChange(selfChange, VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI)
        }

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if (uri == VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI) fetchDaily()
        }
    }

    /**
     * This block runs after dailyWatcher is initialised, since it comes later in the class body.
     */
    init {
        appContext.contentResolver.registerContentObserver(
            VtContract.DbDriverDaily.DRIVER_DAILY_CONTENT_URI,
            false,
            dailyWatcher
        )
    }

    override fun onCleared() {
        super.onCleared()
        appContext.contentResolver.unregisterContentObserver(dailyWatcher)
    }

    fun updateDaily(
        carrier: String,
        carrierDotNumber: String,
        driverFullName: String,
        manifestNo: String,
        shipperCommodity: String,
    ) {
        // Nothing is changed when no daily has been loaded yet.
        val daily = dailyEvent.value?.peekContent() ?: return
        daily.carrier = carrier
        daily.carrierDotNumber = carrierDotNumber
        daily.driverFullName = driverFullName

        // For example, manifestNo "A1,B2" with shipperCommodity "Steel" gives
        // ShippingDoc("A1","Steel") and ShippingDoc("B2","N/A"). Empty shipper entries also become
        // "N/A", and shipper entries beyond the manifest count are dropped.
        if (daily.shippingDocsManifest != manifestNo || daily.shippingDocsShipperCommodity != shipperCommodity) {
            val manifestList = manifestNo.split(",")
            val shippingDetailList = shipperCommodity.split(",")
            val docs = manifestList.mapIndexed { index, s ->
                ShippingDoc(s, if (index < shippingDetailList.size && shippingDetailList[index].isNotEmpty()) shippingDetailList[index] else "N/A")
            }
            // The vbus data is read before the launch, so the event carries the value from the
            // time of the edit.
            val vbusData = vbusChangedEvents.value.vbusData
            applicationScope.launch {
                eventFactory.createShippingDocChangedRemarkEvent(
                    userSession,
                    vbusData,
                    DateTime.now(),
                    driverDailyUtil,
                    docs
                )
            }
        }
    }

    private fun fetchDaily(logDate: LocalDate = editDate) {
        dailyEvent.value = Event(userSession.driverDailyCache.getDaily(logDate))
    }
}
