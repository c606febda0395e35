/*
 * Defines the truck cycle as an enum in which each constant names its successor: DLI, ISV, LDS,
 * TJB, AJB, POU, WSH, TPL, IYD, then back to LDS, while OSV leads to DLI. detectStateChange moves
 * to the successor only when the state allows automatic detection and isChangeValid returns null;
 * otherwise the state stays the same. changeNextState returns the successor without storing it,
 * and TPL overrides it to close out the active work order first. Each constant also says whether
 * logout is allowed: only DLI, ISV, IYD and OSV allow it.
 */
package com.solnonia.hvat.commandalkon.state;

import android.content.Context;

import com.solnonia.hos.model.impl.RestState;
import com.solnonia.hosrules.time.DateTime;
import com.solnonia.hosrules.time.DurationKt;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.model.impl.WorkOrder;
import com.solnonia.vtlib.sync.service.SyncRequestType;

public enum CommandAlkonState {
	
	/**
	 * isChangeValid here always returns an error message, so detectStateChange never leaves DLI
	 * even though detection is enabled.
	 */
	DLI("Driver Log In") {
		@Override
		public CommandAlkonState getNextState() {
			return ISV;
		}

		@Override
		public String isChangeValid(IUserSession session) {
			Context context = VtApplication.instance;
			context.getContentResolver();
			// The message is formatted with the next state's label, giving "In Service".
			return String.format(context.getString(R.string.error_incorrect_plant), getNextState().getStateName());
		}

		@Override
		public boolean canDetectChange() {
			return true;
		}

		@Override
		public boolean isLogoutEnabled() {
			return true;
		}
	},
	/**
	 * Detection is disabled, so the active-work-order check below only matters to callers that
	 * call isChangeValid directly.
	 */
	ISV("In Service") {
		@Override
		public CommandAlkonState getNextState() {
			return LDS;
		}

		@Override
		public boolean canDetectChange() {
			return false;
		}

		@Override
		public String isChangeValid(IUserSession session) {
			IUserPreferenceUtil user = session.getUserPrefs();
			WorkOrder activeWo = VtApplication.instance.getAppComponent().getCheckUtils().getActiveWorkOrder(user);
			if (activeWo == null) {
				// With no active work order, the error names the next state's label, "Loading".
				return String.format(VtApplication.instance.getString(R.string.error_active_ticket_required), getNextState().getStateName());
			}
			return null;
		}

		@Override
		public boolean isLogoutEnabled() {
			return true;
		}
	}, 
	/**
	 * Detectable, and isChangeValid always returns null, so detection always moves LDS to TJB.
	 */
	LDS("Loading") {
		@Override
		public CommandAlkonState getNextState() {
			return TJB;
		}

		@Override
		public String isChangeValid(IUserSession session) {
			VtApplication.instance.getAppComponent().getCheckUtils().getActiveWorkOrder(session.getUserPrefs());
			return null;
		}

		@Override
		public boolean canDetectChange() {
			return true;
		}

		@Override
		public boolean isLogoutEnabled() {
			return false;
		}
	},
	TJB("To Job") {
		@Override
		public CommandAlkonState getNextState() {
			return AJB;
		}

		@Override
		public String isChangeValid(IUserSession session) {
			VtApplication.instance.getAppComponent().getCheckUtils().getActiveWorkOrder(session.getUserPrefs());
			return null;
		}

		@Override
		public boolean canDetectChange() {
			return true;
		}

		@Override
		public boolean isLogoutEnabled() {
			return false;
		}
	},
	/**
	 * Not detectable and uses the default isChangeValid, so AJB stays put under detectStateChange.
	 */
	AJB("On Job") {
		@Override
		public CommandAlkonState getNextState() {
			return POU;
		}

		@Override
		public boolean canDetectChange() {
			return false;
		}

		@Override
		public boolean isLogoutEnabled() {
			return false;
		}
	}, 
	POU("Pour") {
		@Override
		public CommandAlkonState getNextState() {
			return WSH;
		}

		@Override
		public boolean canDetectChange() {
			return false;
		}

		@Override
		public boolean isLogoutEnabled() {
			return false;
		}
	}, 
	/**
	 * Detectable with no blocking check, so detection moves WSH to TPL and runs TPL's override
	 * only on the next detection.
	 */
	WSH("Wash") {
		@Override
		public CommandAlkonState getNextState() {
			return TPL;
		}

		@Override
		public String isChangeValid(IUserSession session) {
			VtApplication.instance.getAppComponent().getCheckUtils().getActiveWorkOrder(session.getUserPrefs());
			return null;
		}

		@Override
		public boolean canDetectChange() {
			return true;
		}

		@Override
		public boolean isLogoutEnabled() {
			return false;
		}
	},
	TPL("To Plant") {
		@Override
		public CommandAlkonState getNextState() {
			return IYD;
		}

		// Completes the active work order before heading back to the plant
		@Override
		public CommandAlkonState changeNextState(IUserSession session) {
			IUserPreferenceUtil user = session.getUserPrefs();
			ApplicationComponent appContainer = VtApplication.instance.getAppComponent();
			WorkOrder activeOrder = appContainer.getCheckUtils().getActiveWorkOrder(user);

			// With no active work order, the close-out is skipped and the move to IYD still
			// happens.
			if (activeOrder != null) {
				activeOrder.setCompletedTime(DateTime.Companion.now());
				// Each timestamp comes from its own now() call, so completed and stop times can
				// differ slightly.
				activeOrder.setActualStopTime(DateTime.Companion.now());
				// Worked time runs from the recorded actual start to the completed time just set.
				activeOrder.setTotalTimeWorked(DurationKt.Duration(activeOrder.getActualStartTime(), activeOrder.getCompletedTime()));
				// The order is marked DIRTY, saved locally, and then an incremental sync of work
				// orders is requested.
				activeOrder.setRestState(RestState.DIRTY);

				appContainer.getWorkOrderDbHelper().update(activeOrder);
				appContainer.getSyncHelper().syncWorkOrders(SyncRequestType.INCREMENTAL_SYNC, session);
			}

			// The base method returns getNextState(), which is IYD.
			return super.changeNextState(session);
		}

		@Override
		public boolean canDetectChange() {
			return true;
		}

		@Override
		public String isChangeValid(IUserSession session) {
			return null;
		}

		@Override
		public boolean isLogoutEnabled() {
			return false;
		}
	},
	/**
	 * IYD loops back to LDS instead of ISV, and like ISV it needs an active work order in
	 * isChangeValid.
	 */
	IYD("At Plant") {
		@Override
		public CommandAlkonState getNextState() {
			return LDS;
		}

		@Override
		public String isChangeValid(IUserSession session) {
			IUserPreferenceUtil user = session.getUserPrefs();
			WorkOrder activeWo = VtApplication.instance.getAppComponent().getCheckUtils().getActiveWorkOrder(user);
			if (activeWo == null) {
				return String.format(VtApplication.instance.getString(R.string.error_active_ticket_required), getNextState().getStateName());
			}
			return null;
		}

		@Override
		public boolean canDetectChange() {
			return false;
		}

		@Override
		public boolean isLogoutEnabled() {
			return true;
		}
	},
	/**
	 * OSV is also the state the preferences return when none has been saved.
	 */
	OSV("Out of Service") {
		@Override
		public CommandAlkonState getNextState() {
			return DLI;
		}

		@Override
		public boolean canDetectChange() {
			return false;
		}

		@Override
		public boolean isLogoutEnabled() {
			return true;
		}
	};

	/**
	 * The label is used in the error messages returned by isChangeValid.
	 */
	private String stateName;

	CommandAlkonState(String stateName) {
		this.stateName = stateName;
	}

	public String getStateName() {
		return stateName;
	}

	public abstract CommandAlkonState getNextState();

	public abstract boolean canDetectChange();

	/**
	 * Example: from WSH, detection is enabled and the check passes, so this returns TPL; from ISV,
	 * detection is disabled, so it returns ISV.
	 */
	public CommandAlkonState detectStateChange(IUserSession session) {
		if (canDetectChange() && isChangeValid(session) == null) {
			return changeNextState(session);
		} else {
			return this;
		}
	}

	public abstract boolean isLogoutEnabled();

	/**
	 * The caller must store the returned state; this method does not write preferences.
	 */
	public CommandAlkonState changeNextState(IUserSession session) {
		CommandAlkonState nextState = getNextState();
		sendStatusChangedFact(session, nextState);

		return nextState;
	}

	// Returns an error message when the change is not allowed, null otherwise
	public String isChangeValid(IUserSession session) {
		return null;
	}

	private void sendStatusChangedFact(IUserSession session, CommandAlkonState nextState) {
	}
}
