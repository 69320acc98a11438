/*
 * Backs the referrer-code entry screen. The bound code and the loading and hasReferrer flags start
 * from the cached user's referrer uid. Submitting runs a chain: a self-code check, an existence
 * check, then a save, and every failure path goes through showError, which clears loading.
 * subscribe keeps the fields in step with user updates, and unsubscribe stops pending checks and
 * saves.
 */
package ru.quadaro.likeme.modules.partner_program.enter_code

import android.databinding.BaseObservable
import android.databinding.Bindable
import android.databinding.ObservableBoolean
import android.view.View
import ru.quadaro.data.DataModule
import ru.quadaro.data.FirestoreUser
import ru.quadaro.data.helper.AppLog
import ru.quadaro.domain.modules.firestore.referral.ReferralSubmitter
import ru.quadaro.domain.modules.firestore.user.UserExistenceChecker
import ru.quadaro.domain.modules.firestore.user.UserSubscriptionManager
import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.ToastHelper

class EnterReferrerCodeViewModel : BaseObservable() {

    /**
     * Read once from the cached user, and both starting values below derive from it, so later
     * changes arrive only through mUserListener.
     */
    private val mReferrerCode: String? by lazy {
        DataModule.firestoreUser?.refererUserUid
    }

    @get:Bindable
    var referrerCode: String = mReferrerCode.orEmpty()
        set(value) {
            // An equal value returns early, so a user update carrying the same code does not
            // refresh the binding.
            if (field == value) return
            field = value
            // generated data binding id of referrerCode
            notifyPropertyChanged(BR.code)
        }

    val loading = ObservableBoolean(false)
    val hasReferrer = ObservableBoolean(!mReferrerCode.isNullOrBlank())

    private val mIsFirestoreUserExistsCase by lazy { UserExistenceChecker() }
    private val mSaveReferrerCodeCase by lazy { ReferralSubmitter() }

    /**
     * One lazy instance, so subscribe and unsubscribe hand the same listener object to
     * UserSubscriptionManager.
     */
    private val mUserListener by lazy {
        ResultSubscriber<FirestoreUser>({ user ->
            referrerCode = user.refererUserUid.orEmpty()
            hasReferrer.set(!user.refererUserUid.isNullOrBlank())
        }, { AppLog.log(it) })
    }

    fun subscribe() {
        UserSubscriptionManager.subscribe(mUserListener)
    }

    fun unsubscribe() {
        mIsFirestoreUserExistsCase.unsubscribe()
        mSaveReferrerCodeCase.cancel()
        UserSubscriptionManager.unsubscribe(mUserListener)
    }

    fun onSubmitClick(view: View) {
        // loading stays true until onCodeSaved or showError resets it.
        loading.set(true)
        submitReferrerCode()
    }

    private fun onCodeChecked(referrerCodeExists: Boolean) {
        when {
            referrerCodeExists -> saveReferrerCode()
            !referrerCodeExists -> showError(ResourceHelper.getString(R.string.enter_referrer_code_not_valid))
        }
    }

    private fun submitReferrerCode() {
        val checkUserSubscriber = ResultSubscriber<Boolean>(
            { onCodeChecked(it) },
            { showError(it) }
        )
        val user = DataModule.firestoreUser!!
        // Entering the user's own instaId ends here with the self-code error, before any existence
        // check.
        if (referrerCode == user.instaId!!) return showError(ResourceHelper.getString(R.string.enter_referrer_code_not_valid_self))
        mIsFirestoreUserExistsCase.checkUserExists(referrerCode, checkUserSubscriber)
    }

    private fun saveReferrerCode() {
        val saveCodeSubscriber = ResultSubscriber<Boolean>(
            { onCodeSaved() },
            { showError(it) }
        )
        mSaveReferrerCodeCase.submit(referrerCode, saveCodeSubscriber)
    }

    private fun showError(message: String) {
        loading.set(false)
        ToastHelper.show(message)
    }

    private fun onCodeSaved() {
        loading.set(false)
        // Set directly after a successful save, without waiting for a user update.
        hasReferrer.set(true)
        ToastHelper.show(ResourceHelper.getString(R.string.enter_referrer_code_bonus_points))
    }
}
