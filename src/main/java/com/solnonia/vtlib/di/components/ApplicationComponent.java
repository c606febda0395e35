/*
 * Declares the application-wide entry points into the dependency graph. Four inject methods fill
 * the members of existing objects: the application, a Sync, the account-removed receiver and the
 * messaging service. The many getters hand out shared helpers, DAOs, platform services and
 * coroutine objects, and the Builder-returning methods open narrower components for dialogs,
 * fragments and authentication. A caller gets a Builder, passes the VtApplication through app,
 * then calls build, and every other method is reached on the built component. The interface holds
 * no state, so whatever implements it decides which instances are shared.
 */
package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.drivertraq.util.AnnotationUtil;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EldEventActions;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.fcm.FcmService;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.Sync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.LocationUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import kotlinx.coroutines.CoroutineScope;

public interface ApplicationComponent {

	/**
	 * Fills the injectable members of an already constructed VtApplication instead of returning a
	 * new one, so it must run before code on that object reads those members.
	 */
	void inject(VtApplication vtApplication);

	/**
	 * Same member-filling contract as the other inject overloads; the compiler selects this one by
	 * the static type Sync of the argument.
	 */
	void inject(Sync sync);

	/**
	 * Overload chosen for AccountRemovedReceiver; an argument typed only as a broader receiver
	 * type would not match it.
	 */
	void inject(AccountRemovedReceiver accountRemovedReceiver);

	void inject(FcmService fcmService);

	AssetDbHelper getAssetDbHelper();

	AssetStatusDao getAssetStatusDao();

	AccountManager getAccountManager();

	AccountPropertyUtil getAccountPropertyUtil();

	DriverDailyDbHelper getDriverDailyDbHelper();

	DriverDailyUtil getDriverDailyUtil();

	DriverCalcDbHelper getDriverCalcDbHelper();

	NetworkUtils getNetworkUtils();

	VbusEvents getVbusEvents();

	IntegrationPointsPublisher getIntegrationPointsPublisher();

	IntegrationPointsDvirHelper getIntegrationPointsDvirHelper();

	Resources getResources();

	Context getApplicationContext();

	FirebaseCrashlytics getFirebaseCrashlytics();

	RequestDataMetricDao getRequestDataMetricDao();

	VtDevicePreferences getDevicePrefs();

	ApplicationState getApplicationState();

	UserPreferenceDbHelper getUserPreferenceDbHelper();

	JobSiteDbHelper getJobSiteDbHelper();

	EquipmentUtil getEquipmentUtil();

	AppUtils getAppUtils();

	ActivityInitializerFactory getActivityInitializerFactory();

	EventFactory getEventFactory();

	OkHttpHelper getOkHttpHelper();

	AnnotationUtil getAnnotationUtil();

	CheckUtil getCheckUtils();

	DvirFormDbHelper getDvirFormDbHelper();

	DriverEvents getDriverEvents();

	DriverHistoryDbHelper getDriverHistoryDbHelper();

	DvirDbHelper getDvirDbHelper();

	DvirPointMediaDbHelper getDvirPointMediaDbHelper();

	DvirUtil getDvirUtil();

	EmailUtil getEmailUtil();

	EldEventActions getEldEventActions();

	EldMalfunctionDbHelper getEldMalfunctionDbHelper();

	LocationUtils getLocationUtils();

	UserDbHelper getUserDbHelper();

	UserUtils getUserUtils();

	SyncHelper getSyncHelper();

	StateBoundariesUtil getStateBoundariesUtil();

	WorkOrderDbHelper getWorkOrderDbHelper();

	/**
	 * Each Builder-returning method opens a narrower component, and that component's own Builder
	 * decides what else must be supplied before its build.
	 */
	StartBreakDialogComponent.Builder startBreakDialogComponent();

	DutyStatusChangeDialogComponent.Builder dutyStatusChangeDialogComponent();

	DriverAuthenticationDialogComponent.Builder driverAuthenticationDialogComponent();

	ManageCoDriversDialogComponent.Builder manageCoDriversDialogComponent();

	/**
	 * The method name says country while the returned type is
	 * ZoneCycleSelectorDialogComponent.Builder, so callers must use this method name to reach that
	 * builder.
	 */
	ZoneCycleSelectorDialogComponent.Builder countryCycleSelectorDialogComponent();

	/**
	 * Likewise named without the Can prefix of CanAdditionalHoursDialogComponent, whose builder it
	 * returns.
	 */
	CanAdditionalHoursDialogComponent.Builder additionalHoursDialogComponent();

	DvirHistoryFragmentComponent.Builder dvirHistoryFragmentComponent();

	AuthenticatorFragmentComponent.Builder authenticatorFragmentComponent();

	EquipmentFragmentComponent.Builder equipmentFragmentComponent();

	AuthenticationComponent.Builder authenticationComponent();

	VehicleEvents getVehicleEvents();

	RemoveAccountTask getRemoveAccountTask();

	DeviceManagerConnectionStatusUtil getDeviceManagerConnectionStatusUtil();

	AccountGeneral getAccountGeneral();

	/**
	 * Exposes the CoroutineScope binding; the factories in this package take a CoroutineScope
	 * parameter named applicationScope for their module methods.
	 */
	CoroutineScope getApplicationScope();

	CoroutineDispatcherProvider getCoroutineDispatcherProvider();

	ContentResolver getContentResolver();

	DriverStatusDao getDriverStatusDao();

	DriverStatusSender getDriverStatusSender();

	TerminalDao getTerminalDao();

	/**
	 * Builder for this component: app returns the same Builder type so calls chain, and build
	 * yields the finished ApplicationComponent.
	 */
	interface Builder {

		/**
		 * Takes the VtApplication the component is built around and returns a Builder, which
		 * allows app(...).build() in one chain.
		 */
		Builder app(VtApplication app);

		ApplicationComponent build();

	}
}
