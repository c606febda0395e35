package com.solnonia.vtlib.authentication

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.solnonia.hvat.main_activity.MainActivity
import com.solnonia.vtlib.R
import com.solnonia.vtlib.authentication.util.AccountCreator
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.services.service_vbus.VbusService
import com.solnonia.vtlib.util.VtAppCompatActivity
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The app's entry: with a driver signed in on this device (the unidentified driver's account is no
 * driver) it opens [MainActivity]; otherwise it asks for the driver's credentials and signs in through
 * [AccountCreator] (the fleet server's login), showing the server's refusal when there is one. It
 * starts [VbusService] with the driver, which stops itself unless the driver's vehicle has a
 * vehicle-bus device.
 */
class StartMainActivity : VtAppCompatActivity() {

    @Inject
    lateinit var accountCreator: AccountCreator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val accountGeneral = appComponent.accountGeneral
        // An account without the unidentified-driver flag counts as a signed-in driver, even when
        // the flag is missing entirely, because a missing value (null) is not "true".
        if (accountGeneral.vtAccounts.any { accountGeneral.accountManager.getUserData(it, AccountGeneral.KEY_UNIDENTIFIED_DRIVER) != true.toString() }) {
            startMain()
            return
        }
        // Injection happens only after the early return, so on the path that skips sign-in
        // accountCreator is never set and must not be touched.
        appComponent.authenticationComponent().build().inject(this)
        setContentView(R.layout.start_main_activity)
        val usernameEt = findViewById<EditText>(R.id.usernameEt)
        val passwordEt = findViewById<EditText>(R.id.passwordEt)
        val errorTv = findViewById<TextView>(R.id.signInErrorTv)
        findViewById<Button>(R.id.signInBtn).setOnClickListener {
            errorTv.text = ""
            lifecycleScope.launch {
                try {
                    // Only the username is trimmed; the password is sent exactly as typed.
                    accountCreator.createAccount(usernameEt.text.toString().trim(), passwordEt.text.toString(), false)
                    startMain()
                } catch (e: Exception) {
                    // The server's refusal text is shown as thrown; the generic text is used only
                    // when the exception has no message.
                    errorTv.text = e.localizedMessage ?: getString(R.string.sign_in_failed)
                }
            }
        }
    }

    private fun startMain() {
        ContextCompat.startForegroundService(this, Intent(this, VbusService::class.java))
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing keeps Back from returning to the sign-in screen.
        finish()
    }
}
