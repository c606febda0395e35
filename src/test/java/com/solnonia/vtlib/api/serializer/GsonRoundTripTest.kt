/*
 * Builds the app's Gson against real provider helpers and an in-memory Room database, and checks
 * that ids are translated both ways. Serializing looks up the server id of each local row a model
 * refers to. Deserializing looks the server id up again to get back the local id. So every test
 * first inserts the rows that will be referred to, such as the truck, before calling toJson. The
 * helpers are built as a chain and shared: the same media helpers reach both the DVIR db helpers
 * and the DVIR factories.
 */
package com.solnonia.vtlib.api.serializer

import android.accounts.AccountManager
import androidx.room.Room
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.solnonia.hos.model.impl.UserPermission
import com.solnonia.hosrules.model.Driving
import com.solnonia.hosrules.model.RStateCountry
import com.solnonia.hosrules.time.DateTime
import com.solnonia.hosrules.time.Duration
import com.solnonia.hosrules.time.LocalDate
import com.solnonia.hosrules.time.LocalTime
import com.solnonia.hosrules.time.TimeZone
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.coroutine.DefaultCoroutineDispatcherProvider
import com.solnonia.vtlib.form.view.TriStateValue
import com.solnonia.vtlib.gson.serializer.DateTimeSerializer
import com.solnonia.vtlib.gson.serializer.DateTimeZoneSerializer
import com.solnonia.vtlib.gson.serializer.DriverCalcSerializer
import com.solnonia.vtlib.gson.serializer.DurationSerializer
import com.solnonia.vtlib.gson.serializer.GeometrySerializer
import com.solnonia.vtlib.gson.serializer.LocalDateSerializer
import com.solnonia.vtlib.gson.serializer.LocalTimeSerializer
import com.solnonia.vtlib.gson.serializer.TimeZoneSerializer
import com.solnonia.vtlib.gson.serializer.UserPermissionDeserializer
import com.solnonia.vtlib.media.Media
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverCalc
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.DvirArea
import com.solnonia.vtlib.model.impl.DvirForm
import com.solnonia.vtlib.model.impl.DvirPoint
import com.solnonia.vtlib.model.impl.UserPreference
import com.solnonia.vtlib.okhttp.OkHttpHelper
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper
import com.solnonia.vtlib.provider.helper.AssetDbHelper
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper
import com.solnonia.vtlib.provider.helper.UserDbHelper
import com.solnonia.vtlib.room.AppDatabase
import com.vividsolutions.jts.geom.Geometry
import okhttp3.OkHttpClient
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The app's Gson, registered as NetModule.createGson registers it, over the app's provider and
 * Room: models go out with the server ids of what they name and come back with the local ids. A
 * plain Application: this needs no app graph.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GsonRoundTripTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Opened fresh for each test and closed after it; it supplies the terminal and
     * driver-daily-document media DAOs to two factories.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()
    private val assetDbHelper = AssetDbHelper(context)
    private val driverHistoryDbHelper = DriverHistoryDbHelper(context)
    private val dvirPointMediaDbHelper = DvirPointMediaDbHelper(context)
    /**
     * Kotlin runs property initializers in declaration order, so each helper must be declared
     * after the helpers it is passed; a reference to a later one would still be null.
     */
    private val dvirAreaDbHelper = DvirAreaDbHelper(context, DvirPointDbHelper(context, dvirPointMediaDbHelper))
    private val dvirFormMediaDbHelper = DvirFormMediaDbHelper(context)
    /**
     * dvirFormMediaDbHelper and dvirAreaDbHelper are shared between this form helper and the DVIR
     * factories, so rows written through the helper are the rows the factories resolve.
     */
    private val dvirFormDbHelper = DvirFormDbHelper(context, dvirAreaDbHelper, dvirFormMediaDbHelper)
    /**
     * ParserUtils needs an OkHttpHelper, built here from a bare OkHttpClient, the real
     * AccountManager and device preferences stored in a private "test" SharedPreferences file.
     */
    private val parserUtils = AccountManager.get(context).let { accountManager ->
        val accountGeneral = AccountGeneral(context, accountManager)
        val prefs = VtDevicePreferences(context, context.packageName, context.getSharedPreferences("test", 0))
        val okHttpHelper = OkHttpHelper(context, OkHttpClient(), accountManager, accountGeneral, prefs,
            SolnoNiaExceptionParser(), DefaultCoroutineDispatcherProvider())
        ParserUtils(context.getString(R.string.api_media), okHttpHelper, DvirSignatureMediaDbHelper(context))
    }

    // NetModule.createGson's registrations, less the DVIR and work order factories (they wait on
    // DvirUtil and AppUtils) and the two exclusion strategies.
    private val gson: Gson = GsonBuilder()
        .registerTypeHierarchyAdapter(DateTime::class.java, DateTimeSerializer())
        .registerTypeAdapter(DateTimeZone::class.java, DateTimeZoneSerializer())
        .registerTypeAdapter(DriverCalc::class.java, DriverCalcSerializer(driverHistoryDbHelper))
        .registerTypeHierarchyAdapter(Duration::class.java, DurationSerializer())
        .registerTypeAdapter(Geometry::class.java, GeometrySerializer())
        .registerTypeAdapter(LocalDate::class.java, LocalDateSerializer())
        .registerTypeAdapter(LocalTime::class.java, LocalTimeSerializer())
        .registerTypeAdapter(TimeZone::class.java, TimeZoneSerializer())
        .registerTypeAdapter(UserPermission::class.java, UserPermissionDeserializer())
        .registerTypeAdapterFactory(AccountDetailsTypeAdapterFactory())
        .registerTypeAdapterFactory(AssetTypeAdapterFactory(dvirFormDbHelper, db.terminalDao()))
        .registerTypeAdapterFactory(AssetStatusTypeAdapterFactory(assetDbHelper))
        .registerTypeAdapterFactory(CarrierInformationTypeAdapterFactory())
        .registerTypeAdapterFactory(DriverDailyTypeAdapterFactory(assetDbHelper, UserDbHelper(context)))
        .registerTypeAdapterFactory(DriverDailyDocumentTypeAdapterFactory(
            DriverDailyDbHelper(context), db.driverDailyDocumentMediaDao(), assetDbHelper, parserUtils))
        .registerTypeAdapterFactory(DriverHistoryTypeAdapterFactory(assetDbHelper))
        .registerTypeAdapterFactory(DriverStatusTypeAdapterFactory())
        .registerTypeAdapterFactory(EldMalfunctionTypeAdapterFactory(assetDbHelper))
        .registerTypeAdapterFactory(DvirFormTypeAdapterFactory(assetDbHelper, dvirFormDbHelper, dvirFormMediaDbHelper, parserUtils))
        .registerTypeAdapterFactory(DvirAreaTypeAdapterFactory(dvirFormDbHelper))
        .registerTypeAdapterFactory(DvirPointTypeAdapterFactory(dvirAreaDbHelper, dvirPointMediaDbHelper, parserUtils))
        .registerTypeAdapterFactory(JobSiteTypeAdapterFactory())
        .registerTypeAdapterFactory(UserTypeAdapterFactory())
        .registerTypeAdapterFactory(UserPreferenceTypeAdapterFactory(context, assetDbHelper))
        .registerTypeAdapterFactory(VbusDataTypeAdapterFactory(assetDbHelper, driverHistoryDbHelper))
        .create()

    @After
    fun close() = db.close()

    /** A stored truck known to the server as 500. */
    private fun truck(): Long = Asset().apply { name = "Truck"; serverId = 500; visibilitySetIds = LongArray(0) }
        .also { assetDbHelper.insert(it) }.id

    @Test
    fun timesAndDurationsOfAnyImplementationGoAsMillis() {
        // Times go as bare numbers of milliseconds, not as objects: 1_700_000_000_000 becomes
        // "1700000000000".
        assertEquals("1700000000000", gson.toJson(DateTime(1_700_000_000_000)))
        // Five minutes is 5 × 60 × 1000 = 300000 ms.
        assertEquals("300000", gson.toJson(Duration.standardMinutes(5)))
        assertEquals(DateTime(1_700_000_000_000), gson.fromJson("1700000000000", DateTime::class.java))
    }

    @Test
    fun driverHistoryNamesItsVehicleByServerIdAndComesBackWithTheLocalOne() {
        val truckId = truck()
        val history = DriverHistory().apply {
            serverId = 42
            eventType = Driving
            eventTime = DateTime(1_700_000_000_000)
            engineHours = Duration.standardHours(3)
            state = RStateCountry.values().first()
            vehicleAssetId = truckId
        }

        val json = JsonParser.parseString(gson.toJson(history)).asJsonObject
        // The model's serverId, 42, goes out as "id".
        assertEquals(42, json["id"].asLong)
        // The local truckId goes out as the truck's server id, 500.
        assertEquals(500, json["vehicleAssetId"].asLong)
        assertEquals("Driving", json["eventType"].asString)

        // Reading back looks up the asset whose server id is 500 and restores truckId.
        val back = gson.fromJson(json, DriverHistory::class.java)
        // The uuid, times, duration and event type must also come back unchanged.
        assertEquals(listOf(42L, truckId, Driving, history.eventTime, history.engineHours, history.uuid),
            listOf(back.serverId, back.vehicleAssetId, back.eventType, back.eventTime, back.engineHours, back.uuid))
    }

    @Test
    fun dvirFormWithAreasAndPointsComesBackWithItsLocalRows() {
        val truckId = truck()
        val form = DvirForm().apply {
            name = "Tractor"
            equipmentId = truckId
            areas = listOf(DvirArea().apply {
                name = "Brakes"
                dvirPoints = listOf(DvirPoint().apply {
                    name = "Pads"
                    value = TriStateValue.DEFECTIVE
                    media = listOf(Media().apply { name = "pads.jpg" })
                })
            })
        }
        // The insert writes the form, its area, point and media, and gives each a local id; the
        // test reads those ids back from the same objects.
        dvirFormDbHelper.insert(form)
        // As a sync leaves them: each row has its server id.
        val area = form.areas[0]
        val point = area.dvirPoints[0]
        // Gives each row a server id, as a sync would; the update stores them.
        form.serverId = 10; area.serverId = 20; point.serverId = 30; point.media[0].serverId = 40
        dvirFormDbHelper.update(form)

        // Serializes the form as re-read from the helper, so the test checks what was stored, not
        // the in-memory objects.
        val json = JsonParser.parseString(gson.toJson(dvirFormDbHelper[form.id])).asJsonObject
        val jsonArea = json["areas"].asJsonArray[0].asJsonObject
        val jsonPoint = jsonArea["dvirPoints"].asJsonArray[0].asJsonObject
        // Each child names its parent by server id: the area's formId is 10 and the point's areaId
        // is 20. The equipment is named by the truck's server id, 500.
        assertEquals(listOf(10L, 500L, 20L, 10L, 30L, 20L, 40L), listOf(json["id"].asLong, json["equipmentId"].asLong,
            jsonArea["id"].asLong, jsonArea["formId"].asLong, jsonPoint["id"].asLong, jsonPoint["areaId"].asLong,
            jsonPoint["media"].asJsonArray[0].asJsonObject["id"].asLong))

        val back = gson.fromJson(json, DvirForm::class.java)
        val backPoint = back.areas[0].dvirPoints[0]
        // Reading back turns every server id into the local one: the form, truck, area and media
        // ids. The point's value and the media name stay as they were.
        assertEquals(listOf(form.id, truckId, form.id, area.id, TriStateValue.DEFECTIVE, point.media[0].id, "pads.jpg"),
            listOf(back.id, back.equipmentId, back.areas[0].formId, backPoint.areaId, backPoint.value, backPoint.media[0].id, backPoint.media[0].name))
    }

    @Test
    fun selectedVehiclePreferenceGoesByTheAssetServerId() {
        val truckId = truck()
        // The value of the "vehicleAssetId" preference is the local truck id; it goes out as the
        // truck's server id, "500".
        val json = gson.toJson(UserPreference(7, "vehicleAssetId", truckId.toString()))
        assertEquals("500", JsonParser.parseString(json).asJsonObject["value"].asString)

        val back = gson.fromJson(json, UserPreference::class.java)
        // The value comes back as the local id written as a string, the same as before
        // serializing.
        assertEquals(listOf(7L, "vehicleAssetId", truckId.toString()), listOf(back.userServerId, back.key, back.value))
    }
}
