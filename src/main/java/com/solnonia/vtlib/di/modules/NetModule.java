/*
 * Builds the app's networking objects with static factory methods, each taking its dependencies as
 * parameters and returning a new object. Three interceptors are looked up from a map keyed by
 * class and placed on one OkHttpClient, which OkHttpHelper wraps. createGson builds one Gson with
 * custom serializers and type-adapter factories, several of them given database helpers or DAOs.
 * Most API request objects are then built from an endpoint path read from a string resource, plus
 * the OkHttpHelper, that Gson and a CoroutineDispatcherProvider, so the client, helper and Gson
 * must exist before any request object is made.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.solnonia.hos.model.impl.UserPermission;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hosrules.time.DateTime;
import com.solnonia.hosrules.time.Duration;
import com.solnonia.hosrules.time.LocalDate;
import com.solnonia.hosrules.time.LocalTime;
import com.solnonia.hosrules.time.TimeZone;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.api.serializer.AccountDetailsTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.AssetStatusTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.AssetTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.CarrierInformationTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverDailyDocumentTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverDailyTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverHistoryTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DriverStatusTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirAreaTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirFormTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirPointTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.DvirTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.EldMalfunctionTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.JobSiteTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.api.serializer.UserPreferenceTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.UserTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.VbusDataTypeAdapterFactory;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.api.serializer.WorkOrderTypeAdapterFactory;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.gson.serializer.DateTimeSerializer;
import com.solnonia.vtlib.gson.serializer.DateTimeZoneSerializer;
import com.solnonia.vtlib.gson.serializer.DriverCalcSerializer;
import com.solnonia.vtlib.gson.serializer.DurationSerializer;
import com.solnonia.vtlib.gson.serializer.GeometrySerializer;
import com.solnonia.vtlib.gson.serializer.LocalDateSerializer;
import com.solnonia.vtlib.gson.serializer.LocalTimeSerializer;
import com.solnonia.vtlib.gson.serializer.TimeZoneSerializer;
import com.solnonia.vtlib.gson.serializer.UserPermissionDeserializer;
import com.solnonia.vtlib.model.impl.DriverCalc;
import com.solnonia.vtlib.okhttp.AuthenticationInterceptor;
import com.solnonia.vtlib.okhttp.DataUsageInterceptor;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.okhttp.ReceivedCookiesInterceptor;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.vividsolutions.jts.geom.Geometry;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.joda.time.DateTimeZone;

/**
 * Holds only static methods, and being abstract it cannot itself be instantiated; every object it
 * hands out is created fresh on each call.
 */
public abstract class NetModule {

    /**
     * Returns a new parser on each call. The authentication interceptor and OkHttpHelper each take
     * one, and they share it only if the caller passes the same instance to both.
     */
    static SolnoNiaExceptionParser provideSolnoNiaExceptionParser() {
        return new SolnoNiaExceptionParser();
    }

    /**
     * The constructor takes the account helper first and the context second, which is the reverse
     * of this method's parameter order, so keep the swap if either signature changes.
     */
    static Interceptor provideAuthenticationInterceptor(
            Context context,
            AccountGeneral accountGeneralHelper,
            SolnoNiaExceptionParser solnoNiaExceptionParser) {

        return new AuthenticationInterceptor(accountGeneralHelper, context, solnoNiaExceptionParser);
    }

    /**
     * The interceptor gets the RequestDataMetricDao and device preferences; the parameter name
     * ends in "Api" but the value is a Room DAO.
     */
    static Interceptor provideDataUsageInterceptor(
            RequestDataMetricDao requestDataMetricsApi,
            VtDevicePreferences vtDevicePreferences) {

        return new DataUsageInterceptor(requestDataMetricsApi, vtDevicePreferences);
    }

    /**
     * Built from the account helper alone; it is one of the three interceptors that
     * provideOkHttpClient expects to find in its map.
     */
    static Interceptor provideReceivedCookiesInterceptor(AccountGeneral accountGeneralHelper) {
        return new ReceivedCookiesInterceptor(accountGeneralHelper);
    }

    /**
     * The map must hold an entry under each of the concrete classes DataUsageInterceptor,
     * ReceivedCookiesInterceptor and AuthenticationInterceptor. The factory methods above return
     * the plain Interceptor type, so whatever fills the map has to key each one by its concrete
     * class, or the lookup below finds nothing.
     */
    static OkHttpClient provideOkHttpClient(
            Map<Class<?>, Interceptor> interceptorMap) {
        // Listing CLEARTEXT with MODERN_TLS lets this client reach both plain http and https
        // endpoints; with MODERN_TLS alone, requests to http URLs would be refused by OkHttp.
        List<ConnectionSpec> connectionSpecs =
                Arrays.asList(ConnectionSpec.CLEARTEXT, ConnectionSpec.MODERN_TLS);

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        // OkHttp applies each timeout to a single phase rather than to the whole call: up to 30
        // seconds to open a connection, then up to 40 seconds for each read or write on it.
        okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okHttpClientBuilder.readTimeout(40, TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(40, TimeUnit.SECONDS);
        okHttpClientBuilder.connectionSpecs(connectionSpecs);
        // Application interceptors run in the order they are added. The data-usage interceptor is
        // therefore outermost and sees each request first and each response last, then the cookie
        // interceptor, and the authentication interceptor is closest to the network. Reordering
        // these lines changes which interceptor sees the other two's effects.
        okHttpClientBuilder.addInterceptor(interceptorMap.get(DataUsageInterceptor.class));
        okHttpClientBuilder.addInterceptor(interceptorMap.get(ReceivedCookiesInterceptor.class));
        okHttpClientBuilder.addInterceptor(interceptorMap.get(AuthenticationInterceptor.class));

        return okHttpClientBuilder.build();
    }

    /**
     * Wraps the client built above with the account manager, account helper, preferences,
     * exception parser and dispatcher provider. The request objects below receive this helper
     * rather than the raw OkHttpClient.
     */
    static OkHttpHelper provideOkHttpHelper(
            Context context,
            OkHttpClient okHttpClient,
            AccountManager accountManager,
            AccountGeneral accountGeneralHelper,
            VtDevicePreferences vtDevicePreferences,
            SolnoNiaExceptionParser solnoNiaExceptionParser,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new OkHttpHelper(context, okHttpClient, accountManager, accountGeneralHelper, vtDevicePreferences, solnoNiaExceptionParser, coroutineDispatcherProvider);
    }

    /**
     * Produces the single Gson used by every request object below. Most type-adapter factories are
     * given database helpers, DAOs or ParserUtils at construction, so this Gson can only be built
     * once those dependencies exist.
     */
    static Gson createGson(
            Context context,
            AssetDbHelper assetDbHelper,
            DriverDailyDbHelper driverDailyDbHelper,
            DriverDailyDocumentMediaDao driverDailyDocumentMediaDao,
            DriverHistoryDbHelper driverHistoryDbHelper,
            DvirAreaDbHelper dvirAreaDbHelper,
            DvirFormDbHelper dvirFormDbHelper,
            DvirFormMediaDbHelper dvirFormMediaDbHelper,
            DvirPointMediaDbHelper dvirPointMediaDbHelper,
            DvirUtil dvirUtil,
            JobSiteDbHelper jobSiteDbHelper,
            TerminalDao terminalDao,
            UserDbHelper userDbHelper,
            WorkOrderDbHelper workOrderDbHelper,
            WorkOrderMediaDbHelper workOrderMediaDbHelper,
            ParserUtils parserUtils) {

        // Kept in a local rather than built inline, because this factory needs the finished Gson,
        // which it is given after create() further down.
        DvirTypeAdapterFactory dvirTypeAdapterFactory = new DvirTypeAdapterFactory(
                dvirUtil, dvirFormDbHelper, parserUtils);

        // Hierarchy adapters (DateTime, Duration, LocalDate, LocalTime) also match subclasses of
        // those types. Plain type adapters (DateTimeZone, DriverCalc, Geometry, TimeZone,
        // UserPermission) match only that exact declared type. DriverCalcSerializer is the only
        // one of these given a dependency, the driver-history helper.
        Gson gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(DateTime.class, new DateTimeSerializer())
                .registerTypeAdapter(DateTimeZone.class, new DateTimeZoneSerializer())
                .registerTypeAdapter(DriverCalc.class, new DriverCalcSerializer(driverHistoryDbHelper))
                .registerTypeHierarchyAdapter(Duration.class, new DurationSerializer())
                .registerTypeAdapter(Geometry.class, new GeometrySerializer())
                .registerTypeHierarchyAdapter(LocalDate.class, new LocalDateSerializer())
                .registerTypeHierarchyAdapter(LocalTime.class, new LocalTimeSerializer())
                .registerTypeAdapter(TimeZone.class, new TimeZoneSerializer())
                .registerTypeAdapter(UserPermission.class, new UserPermissionDeserializer())
                .registerTypeAdapterFactory(new AccountDetailsTypeAdapterFactory())
                .registerTypeAdapterFactory(new AssetTypeAdapterFactory(
                        dvirFormDbHelper, terminalDao))
                .registerTypeAdapterFactory(new AssetStatusTypeAdapterFactory(assetDbHelper))
                .registerTypeAdapterFactory(new CarrierInformationTypeAdapterFactory())
                .registerTypeAdapterFactory(new DriverDailyTypeAdapterFactory(
                        assetDbHelper, userDbHelper))
                .registerTypeAdapterFactory(new DriverDailyDocumentTypeAdapterFactory(
                        driverDailyDbHelper, driverDailyDocumentMediaDao,
                        assetDbHelper, parserUtils))
                .registerTypeAdapterFactory(new DriverHistoryTypeAdapterFactory(assetDbHelper))
                .registerTypeAdapterFactory(new DriverStatusTypeAdapterFactory())
                .registerTypeAdapterFactory(new EldMalfunctionTypeAdapterFactory(assetDbHelper))
                .registerTypeAdapterFactory(dvirTypeAdapterFactory)
                .registerTypeAdapterFactory(new DvirFormTypeAdapterFactory(
                        assetDbHelper, dvirFormDbHelper, dvirFormMediaDbHelper, parserUtils))
                .registerTypeAdapterFactory(new DvirAreaTypeAdapterFactory(dvirFormDbHelper))
                .registerTypeAdapterFactory(new DvirPointTypeAdapterFactory(
                        dvirAreaDbHelper, dvirPointMediaDbHelper, parserUtils))
                .registerTypeAdapterFactory(new JobSiteTypeAdapterFactory())
                .registerTypeAdapterFactory(new UserTypeAdapterFactory())
                .registerTypeAdapterFactory(new UserPreferenceTypeAdapterFactory(context, assetDbHelper))
                .registerTypeAdapterFactory(new VbusDataTypeAdapterFactory(
                        assetDbHelper, driverHistoryDbHelper))
                .registerTypeAdapterFactory(new WorkOrderTypeAdapterFactory(
                        jobSiteDbHelper,
                        workOrderDbHelper,
                        workOrderMediaDbHelper,
                        parserUtils))
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    // A field is skipped on output only if it carries @Expose with serialize =
                    // false. Fields with no @Expose at all are still written, which differs from
                    // GsonBuilder.excludeFieldsWithoutExposeAnnotation. For example,
                    // @Expose(serialize = false) leaves a field out of the JSON, yet it is still
                    // read on input unless deserialize is also false.
                    @Override
                    public boolean shouldSkipField(FieldAttributes attributes) {
                        Expose expose = attributes.getAnnotation(Expose.class);
                        return expose != null && !expose.serialize();
                    }

                    // Returns false, so no whole class is excluded from output; the per-field rule
                    // above does all the filtering.
                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        return false;
                    }
                })
                .addDeserializationExclusionStrategy(new ExclusionStrategy() {
                    // Mirror of the output rule for parsing: a field is left unset only when it
                    // has @Expose with deserialize = false. A field annotated @Expose(deserialize
                    // = false) keeps whatever value its object was constructed with, even if the
                    // JSON holds that key.
                    @Override
                    public boolean shouldSkipField(FieldAttributes attributes) {
                        Expose expose = attributes.getAnnotation(Expose.class);
                        return expose != null && !expose.deserialize();
                    }

                    // No class is dropped wholesale during parsing either.
                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        return false;
                    }
                })
                .create();

        // A factory registered before create() cannot be handed the Gson it belongs to, so the
        // instance is injected here. That happens before the method returns, so any caller already
        // sees the factory holding this same Gson.
        dvirTypeAdapterFactory.setGson(gson);

        return gson;
    }

    /**
     * Each request object below takes its endpoint path from a string resource. Changing a path
     * means editing the resource, not this code.
     */
    static AccountDetailsApiRequest provideAccountDetailsApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new AccountDetailsApiRequest(context.getString(R.string.api_account_details), okHttpHelper, gson, coroutineDispatcherProvider);
    }

    /**
     * Same four-argument pattern as the account details request: resource path, helper, Gson,
     * dispatcher provider.
     */
    static AccountPropertyApiRequest providesAccountPropertyApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new AccountPropertyApiRequest(context.getString(R.string.api_account_properties), okHttpHelper, gson, coroutineDispatcherProvider);
    }

    /**
     * The constructor wants the dispatcher provider before the DVIR form helper, form-template
     * sync and terminal DAO, which is a different order from this method's parameters.
     */
    static AssetApiRequest providesAssetApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            DvirFormDbHelper dvirFormDbHelper,
            DvirFormTemplateSync dvirFormTemplateSync,
            TerminalDao terminalDao,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new AssetApiRequest(
                context.getString(R.string.api_equipment),
                okHttpHelper, gson,
                coroutineDispatcherProvider,
                dvirFormDbHelper,
                dvirFormTemplateSync,
                terminalDao);
    }

    static AssetStatusApiRequest providesAssetStatusApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new AssetStatusApiRequest(context.getString(R.string.api_asset_status), okHttpHelper, gson, coroutineDispatcherProvider);
    }

    /**
     * Besides the common four arguments, it gets the application state, the driver-history helper
     * and the driver-history sync, appended after the dispatcher provider.
     */
    static DriverCalcApiRequest providesDriverCalcApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            ApplicationState applicationState,
            DriverHistoryDbHelper driverHistoryDbHelper,
            DriverHistorySync driverHistorySync,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new DriverCalcApiRequest(context.getString(R.string.api_driver_calc), okHttpHelper, gson, coroutineDispatcherProvider, applicationState, driverHistoryDbHelper, driverHistorySync);
    }

    /**
     * Unlike most requests, this one receives the Context itself as its first argument as well as
     * the resolved path, plus the failed-resource-sync helper last.
     */
    static DriverDailyApiRequest providesDriverDailyApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            FailedResourceSyncDbHelper failedResourceSyncDbHelper,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new DriverDailyApiRequest(
                context,
                context.getString(R.string.api_driver_daily),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                failedResourceSyncDbHelper);
    }

    /**
     * The DTO request takes the document media DAO and ParserUtils after the dispatcher provider.
     * The media variant below is built on top of the object this returns.
     */
    static DriverDailyDocumentDtoApiRequest providesDriverDailyDocumentApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            DriverDailyDocumentMediaDao driverDailyDocumentMediaDao,
            ParserUtils parserUtils,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new DriverDailyDocumentDtoApiRequest(
                context.getString(R.string.api_driver_daily_documents),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                driverDailyDocumentMediaDao,
                parserUtils);
    }

    /**
     * Takes no path, helper or Gson of its own, only the DTO request, so it needs that request to
     * be provided first.
     */
    static DriverDailyDocumentWithMediaApiRequest providesDriverDailyDocumentWithMediaApiRequest(
            DriverDailyDocumentDtoApiRequest driverDailyDocumentApiRequest) {

        return new DriverDailyDocumentWithMediaApiRequest(driverDailyDocumentApiRequest);
    }

    /**
     * The asset helper comes before the dispatcher provider here, whereas several other requests
     * put their extra helpers after it.
     */
    static DriverHistoryApiRequest providesDriverHistoryApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            AssetDbHelper assetDbHelper,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new DriverHistoryApiRequest(context.getString(R.string.api_driver_history), okHttpHelper, gson, assetDbHelper, coroutineDispatcherProvider);
    }

    /**
     * The request returned here is the one DriverStatusSender takes as driverStatusApi.
     */
    static DriverStatusApiRequest providesDriverStatusApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new DriverStatusApiRequest(context.getString(R.string.api_driver_status), okHttpHelper, gson, coroutineDispatcherProvider);
    }

    /**
     * The sender does not receive VbusEvents itself, only its two streams: connection-changed
     * events and vbus-changed events, read once here at construction. It also needs the driver
     * status request above, the status DAO, network utilities and the integration-points
     * publisher.
     */
    static DriverStatusSender provideDriverStatusSender(
            Context appContext,
            CoroutineScope coroutineScope,
            AccountPropertyUtil accountPropertyUtil,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            DriverStatusApiRequest driverStatusApi,
            VtDevicePreferences vtDevicePreferences,
            AssetDbHelper assetDbHelper,
            NetworkUtils networkUtils,
            DriverStatusDao driverStatusDao,
            UserDbHelper userDbHelper,
            IntegrationPointsPublisher integrationPointsPublisher,
            VbusEvents vbusEvents) {

        return new DriverStatusSender(
                appContext,
                coroutineScope,
                accountPropertyUtil,
                coroutineDispatcherProvider,
                driverStatusApi,
                vtDevicePreferences,
                assetDbHelper,
                networkUtils,
                driverStatusDao,
                userDbHelper,
                integrationPointsPublisher,
                vbusEvents.getVbusConnectionChangedEvents(),
                vbusEvents.getVbusChangedEvents());
    }

    /**
     * Arguments go in a different order from most requests here: path, dispatcher provider, Gson,
     * then helper.
     */
    static DriversWhoHaveDrivenVehicleApiRequest providesDriversWhoHaveDrivenVehicleApiRequest(
            Context context,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            Gson gson,
            OkHttpHelper okHttpHelper) {

        return new DriversWhoHaveDrivenVehicleApiRequest(
                context.getString(R.string.api_drivers_who_have_driven_vehicle),
                coroutineDispatcherProvider,
                gson,
                okHttpHelper);
    }

    /**
     * Like the driver daily request, it is given the Context as well as the path, and it also
     * takes the failed-resource-sync helper and ParserUtils.
     */
    static DvirApiRequest providesDvirApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            FailedResourceSyncDbHelper failedResourceSyncDbHelper,
            CoroutineDispatcherProvider coroutineDispatcherProvider,
            ParserUtils parserUtils) {

        return new DvirApiRequest(
                context,
                context.getString(R.string.api_dvir),
                okHttpHelper, gson,
                coroutineDispatcherProvider,
                failedResourceSyncDbHelper,
                parserUtils);
    }

    /**
     * Uses the api_dvir_form path and adds the DVIR point media helper and ParserUtils after the
     * dispatcher provider.
     */
    static DvirFormApiRequest providesDvirFormApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            DvirPointMediaDbHelper dvirPointMediaDbHelper,
            ParserUtils parserUtils,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new DvirFormApiRequest(
                context.getString(R.string.api_dvir_form),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                dvirPointMediaDbHelper,
                parserUtils);
    }

    /**
     * Reads the same api_dvir_form resource as the DVIR form request above, so both objects
     * address the same path.
     */
    static DvirFormHistoryApiRequest providesDvirFormHistoryApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new DvirFormHistoryApiRequest(
                context.getString(R.string.api_dvir_form),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider);
    }

    /**
     * Gets the asset helper and asset sync after the dispatcher provider; the context parameter is
     * only used to resolve the path.
     */
    static EldMalfunctionApiRequest providesEldMalfunctionApiRequest(
            Context appContext,
            OkHttpHelper okHttpHelper,
            Gson gson,
            AssetDbHelper assetDbHelper,
            AssetSync assetSync,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new EldMalfunctionApiRequest(
                appContext.getString(R.string.api_eld_malfunction),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                assetDbHelper,
                assetSync);
    }

    /**
     * No path resource is resolved here and no dispatcher provider is passed. The request gets the
     * Context directly, and takes Gson before the helper, the reverse of the other constructors.
     */
    static FmcsaApiRequest provideFmcsaApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            VtDevicePreferences vtDevicePreferences) {

        return new FmcsaApiRequest(context, gson, okHttpHelper, vtDevicePreferences);
    }

    static JobSiteApiRequest providesJobSiteApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new JobSiteApiRequest(context.getString(R.string.api_jobsites), okHttpHelper, gson, coroutineDispatcherProvider);
    }

    /**
     * Built from the messaging registration path with the common helper, Gson and dispatcher
     * provider.
     */
    static MessagingTokenApiRequest provideMessagingTokenApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new MessagingTokenApiRequest(
                context.getString(R.string.api_google_cloud_messaging_registration),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider);
    }

    /**
     * Uses the common four-argument pattern. The terminal DAO and terminal sync used by the user
     * requests below are separate dependencies, not this object.
     */
    static TerminalApiRequest provideTerminalApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new TerminalApiRequest(
                context.getString(R.string.api_terminals),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider);
    }

    /**
     * Receives the terminal DAO and terminal sync between the helper and Gson, so its argument
     * order differs from the common pattern.
     */
    static MyUserApiRequest provideMyUserApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            TerminalDao terminalDao,
            TerminalSync terminalSync,
            Gson gson,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new MyUserApiRequest(
                context.getString(R.string.api_my_user),
                okHttpHelper,
                terminalDao,
                terminalSync,
                gson,
                coroutineDispatcherProvider);
    }

    /**
     * The only request given two paths, one for users and one for user permissions, plus the
     * account helper ahead of the OkHttpHelper.
     */
    static UserApiRequest provideUserApiRequest(
            Context context,
            AccountGeneral accountGeneral,
            OkHttpHelper okHttpHelper,
            TerminalDao terminalDao,
            TerminalSync terminalSync,
            Gson gson,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new UserApiRequest(
                context.getString(R.string.api_users),
                context.getString(R.string.api_users_permissions),
                accountGeneral,
                okHttpHelper,
                terminalDao,
                terminalSync,
                gson,
                coroutineDispatcherProvider);
    }

    /**
     * Takes the Context as well as the resolved path, with the asset helper and asset sync after
     * the dispatcher provider.
     */
    static UserPreferenceApiRequest provideUserPreferenceApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            AssetDbHelper assetDbHelper,
            AssetSync assetSync,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new UserPreferenceApiRequest(
                context,
                context.getString(R.string.api_user_preference),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                assetDbHelper,
                assetSync);
    }

    /**
     * Common four-argument pattern using the vbus path.
     */
    static VbusDataApiRequest providesVbusDataApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {
        return new VbusDataApiRequest(context.getString(R.string.api_vbus), okHttpHelper, gson, coroutineDispatcherProvider);
    }

    /**
     * The constructor takes the job-site helper before the job-site sync, the reverse of this
     * method's parameter order, followed by the work-order media helper and ParserUtils.
     */
    static WorkOrderApiRequest providesWorkOrderApiRequest(
            Context context,
            OkHttpHelper okHttpHelper,
            Gson gson,
            JobSiteSync jobSiteSync,
            JobSiteDbHelper jobSiteDbHelper,
            WorkOrderMediaDbHelper workOrderMediaDbHelper,
            ParserUtils parserUtils,
            CoroutineDispatcherProvider coroutineDispatcherProvider) {

        return new WorkOrderApiRequest(
                context.getString(R.string.api_workorders),
                okHttpHelper,
                gson,
                coroutineDispatcherProvider,
                jobSiteDbHelper,
                jobSiteSync,
                workOrderMediaDbHelper,
                parserUtils);
    }
}
