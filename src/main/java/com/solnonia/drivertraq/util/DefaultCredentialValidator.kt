package com.solnonia.drivertraq.util

import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.preferences.VtDevicePreferences
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper

/**
 * Validates against the device account, the driver's PIN preference (stored under [pinPreferenceKey])
 * and the server authenticator.
 */
class DefaultCredentialValidator(
    private val accountGeneral: AccountGeneral,
    private val vtDevicePreferences: VtDevicePreferences,
    private val pinPreferenceKey: String,
    private val userPreferenceDbHelper: UserPreferenceDbHelper,
    private val solnoNiaServerAuthenticator: SolnoNiaServerAuthenticator
) : CredentialValidator
