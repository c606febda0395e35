/*
 * Keeps two flags of one Android account, primary and background, as "true" or "false" strings in
 * its AccountManager user data. When the account is null there is no account: the name is empty,
 * both flags read false and writes are ignored.
 */
package com.solnonia.vtlib.model.impl

import android.accounts.Account
import android.accounts.AccountManager
import com.solnonia.vtlib.authentication.util.AccountGeneral
import com.solnonia.vtlib.model.IVtAccount

/**
 * An [IVtAccount] kept in the user data of its Android [account], so the primary and background
 * marks outlive the process.
 */
class VtAccount(
    private val accountManager: AccountManager,
    private val account: Account?
) : IVtAccount {

    override val accountName: String
        get() = account?.name.orEmpty()

    override var isBackgroundAccount: Boolean
        get() = flag(AccountGeneral.KEY_BACKGROUND_ACCOUNT)
        set(value) = setFlag(AccountGeneral.KEY_BACKGROUND_ACCOUNT, value)

    override val isForegroundAccount: Boolean
        get() = flag(AccountGeneral.KEY_PRIMARY)

    override fun setPrimary(primary: Boolean) = setFlag(AccountGeneral.KEY_PRIMARY, primary)

    override fun isEmpty(): Boolean = account == null

    /**
     * A flag is set only when the stored text equals "true"; a missing key or any other text reads
     * false.
     */
    private fun flag(key: String): Boolean = account != null && accountManager.getUserData(account, key) == true.toString()

    private fun setFlag(key: String, value: Boolean) {
        if (account != null) accountManager.setUserData(account, key, value.toString())
    }
}
