/*
 * Declares the calls by which code asks for a dialog, warning or prompt to be shown, one method
 * per case, each taking just the data that case needs. Every method returns void, so callers get
 * nothing back directly; the only way a result comes back is the Function2 callback of
 * sendPendingEditsDialog.
 */
package com.solnonia.vtlib.model;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.omnitracs.hos.mobile_interface.shared.enumsAndHelpers.Priority;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartActivity;
import com.solnonia.hosrules.model.REventType;
import com.solnonia.hosrules.model.ROperatingZone;
import com.solnonia.hosrules.model.RStateCountry;
import com.solnonia.hosrules.time.DateTime;
import com.solnonia.hosrules.time.Duration;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public interface ActivityInitializer {

    void sendDeviceServiceDialog(Bundle userParams);

    void sendDriverMultWarn(String username, Account androidAccount);

    /**
     * The old zone arrives both as a String and as an ROperatingZone beside the new one, so
     * implementations see both ends of the change.
     */
    void sendChangeOperatingZoneDialog(String oldZone, RStateCountry intrastateCountry, ROperatingZone oldOperatingZone,
        ROperatingZone newOperatingZone, boolean ruleChange);

    void sendIntrastateDialog(RStateCountry stateCountry);

    void sendShortHaulViolation(String message);

    void sendMissLocDialog(int numLoc);

    void sendMinnesotaExceptionWarn(String text);

    void sendUncertifiedLogsDialog(FragmentManager fragmentManager);

    /**
     * The Pair uses wildcard Duration bounds, so either part may be any Duration subtype; reading
     * them yields plain Duration values.
     */
    void sendDeferralWarningDialog(FragmentManager fragmentManager, Pair<? extends Duration, ? extends Duration> vl);

    void sendPcLimitReachedDialog(boolean ruleChange);

    void sendDriverViolationWarnDialog(String title, String message, boolean buttonNeeded);

    void sendBasicWarningDialog(String title, String message, Priority priority);

    void sendExemptDriverDialogConfirmation(FragmentManager fragmentManager);

    void sendYmWarningDialog();

    void sendGoOnDutyDialog(DateTime omCurrentLocalTime, boolean tabLandscapeMode);

    void sendVbusDataLossWarnDialog(String message);

    void sendVbusConnectionFailedDialog(String message);

    void sendVbusConnectionTimeoutDialog();

    void sendMissElementsDialog(String hours);

    void sendYmSwitchDialog();

    void sendCargoSecurementCoreDialog();

    void sendMissingVbusConnectionDialog(String firmwareMessage, Activity activity, boolean showSkipButton);

    void sendMalfuncPopUpDialog(REventType rEventType);

    void sendPinAuthDialog(String username);

    /**
     * Credentials come in as plain Strings, together with the inspection start activity and the
     * device preferences.
     */
    void sendDriverAuthentication(FragmentManager fragmentManager, RoadsideInspectionStartActivity activity, VtDevicePreferences vtDevicePreferences, String userName, String passWord);

    void sendAuthPcYm(Activity context, String message, View view);

    void sendPreTripDvirWarn();

    void sendInterstateCommerceDialog();

    /**
     * The callback is a Kotlin Function2 over the DialogInterface and a Boolean that returns Unit,
     * so a Java lambda passed here must end with return Unit.INSTANCE.
     */
    void sendPendingEditsDialog(FragmentManager fragmentManager, boolean cancelAllowed, Function2<? super DialogInterface, ? super Boolean, Unit> callback);

    void sendPcWarningDialog();

    final class DefaultImpls {
    }
}
