/*
 * Presenter for a settings screen that controls whether the signed-in Firebase user gets task-done
 * notifications, plus about, exit and logout actions. load() asks the checker use case for the
 * current subscription, writes the answer into switchState, and only then attaches the switch
 * listener after a delay. Toggling the switch then calls the adder or remover, and on error it
 * resets the switch without sending another request. logout() deactivates the token and opens
 * login whatever the outcome, and release() disposes all four use cases.
 */
package ru.quadaro.likeme.modules.settings

import android.content.Context
import android.databinding.ObservableBoolean
import android.view.View
import android.widget.CompoundButton
import com.google.firebase.auth.FirebaseAuth
import ru.quadaro.data.helper.DelayedRunner
import ru.quadaro.domain.modules.firestore.fcm.FcmDeactivator
import ru.quadaro.domain.modules.firestore.fcm.FcmTypeAdder
import ru.quadaro.domain.modules.firestore.fcm.FcmTypeChecker
import ru.quadaro.domain.modules.firestore.fcm.FcmTypeRemover
import ru.quadaro.likeme.Navigator
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.fcm.FcmChannelIds
import ru.quadaro.likeme.modules.login.LoginActivity

class FcmSettingsPresenter(private val view: SettingsView) {

    /**
     * Starts unchecked and is set only from the loaded subscription result, so bound views follow
     * it through ObservableBoolean.
     */
    val switchState = ObservableBoolean(false)

    private val mIsFcmTypeEnabledCase by lazy { FcmTypeChecker() }
    private val mAddFcmTypeCase by lazy { FcmTypeAdder() }
    private val mDeleteFcmTypeCase by lazy { FcmTypeRemover() }
    private val mDeleteFcmTokenCase by lazy { FcmDeactivator() }

    /**
     * The getter builds a new listener object on every access.
     */
    val onTaskDoneChecked: CompoundButton.OnCheckedChangeListener
        get() = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            onSwitchChanged(FcmChannelIds.taskDoneChannelId, isChecked, buttonView)
        }

    fun load() {
        loadFcmState()
    }

    private fun loadFcmState() {
        view.showProgressDialog()

        // The `!!` throws if no user is signed in, so load() needs an authenticated session.
        mIsFcmTypeEnabledCase.isTypeSubscribed(FirebaseAuth.getInstance().uid!!,
                FcmChannelIds.taskDoneChannelId,
                ResultSubscriber({
                    view.dismissProgressDialog()
                    switchState.set(it)
                    // The listener is attached on both success and failure, so the switch is live
                    // even if loading failed.
                    applyListenerDelayed()
                }, {
                    view.dismissProgressDialog()
                    view.showMessage(it)
                    applyListenerDelayed()
                }))
    }

    private fun applyListenerDelayed() {
        // Waiting 300 ms lets the switch take on the loaded state before any listener can turn
        // that change into an add or remove request.
        DelayedRunner.runDelayed({
            view.setGcmSwitchListener(onTaskDoneChecked)
        }, 300)
    }

    private fun onSwitchChanged(gcmType: String, isChecked: Boolean, switchButton: CompoundButton) {
        when {
            isChecked -> addFcmType(gcmType, switchButton)
            !isChecked -> deleteFcmType(gcmType, switchButton)
        }
    }

    private fun addFcmType(gcmType: String, switchButton: CompoundButton) {
        // Only the error path reverts the switch. A false success result just shows the retry
        // message and leaves the switch checked.
        mAddFcmTypeCase.addType(FirebaseAuth.getInstance().uid!!,
                gcmType,
                ResultSubscriber({ showSwitchResult(it) },
                        { view.showMessage(it); revertSwitchState(switchButton, false, gcmType) }))
    }

    // The listener is detached while the state is reset so the change does not trigger another request
    private fun revertSwitchState(switchButton: CompoundButton, checked: Boolean, gcmType: String) {
        switchButton.setOnCheckedChangeListener(null)
        switchButton.isChecked = checked
        // If listenerFor returns null for an unknown type, the switch is left with no listener.
        switchButton.setOnCheckedChangeListener(listenerFor(gcmType))
    }

    private fun listenerFor(gcmType: String): CompoundButton.OnCheckedChangeListener? {
        return when (gcmType) {
            FcmChannelIds.taskDoneChannelId -> onTaskDoneChecked
            else -> null
        }
    }

    private fun showSwitchResult(isSuccess: Boolean) {
        val message = if (isSuccess) {
            R.string.gcm_setting_enabled
        } else {
            R.string.error_try_again
        }
        view.showMessage(ResourceHelper.getString(message))
    }

    private fun deleteFcmType(gcmType: String, switchButton: CompoundButton) {
        // On error the switch goes back to checked, because the user had just unchecked it.
        mDeleteFcmTypeCase.removeType(FirebaseAuth.getInstance().uid!!,
                gcmType,
                ResultSubscriber({ showDeleteResult(it) },
                        { view.showMessage(it); revertSwitchState(switchButton, true, gcmType) }))
    }

    private fun showDeleteResult(isSuccess: Boolean) {
        val message = if (isSuccess) {
            R.string.gcm_setting_disabled
        } else {
            R.string.error_try_again
        }
        view.showMessage(ResourceHelper.getString(message))
    }

    fun onAboutClick(view: View) {
        Navigator.openAbout(view.context)
    }

    fun onExitClick(view: View) {
        this.view.showExitDialog()
    }

    /**
     * Logs out and opens login whether token deactivation succeeds or fails.
     */
    fun logout(context: Context) {
        view.showProgressDialog()
        // Both callbacks run clearAppData, so logout never stops on a failed token deactivation.
        mDeleteFcmTokenCase.deactivate(FirebaseAuth.getInstance().uid!!,
                ResultSubscriber({clearAppData(context)}, {clearAppData(context)}))
    }

    private fun clearAppData(context: Context) {
        view.dismissProgressDialog()
        LoginActivity.logoutAndStart(context)
    }

    fun release() {
        // Each use case is a lazy property, so disposing one that was never used creates it first.
        mDeleteFcmTokenCase.dispose()
        mIsFcmTypeEnabledCase.dispose()
        mAddFcmTypeCase.dispose()
        mDeleteFcmTypeCase.dispose()
    }

}
