/*
 * Settings screen that creates an FcmSettingsPresenter, gives it to the data-binding layout as
 * BR.vmSettings, and implements SettingsView so the presenter can drive the UI. bindViews passes
 * whatever presenter is set when it runs. The presenter is released in onDestroy.
 */
package ru.quadaro.likeme.modules.settings

import android.databinding.ViewDataBinding
import android.widget.CompoundButton
import kotlinx.android.synthetic.main.fragment_settings.*
import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseBindingFragment
import ru.quadaro.likeme.base.dialog.ProgressDialogFragment
import ru.quadaro.likeme.helper.DialogHelper
import ru.quadaro.likeme.helper.MessageDialogHelper
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.main.MainActivity

class SettingsFragment : BaseBindingFragment(), SettingsView {

    private var presenter: FcmSettingsPresenter? = null

    override fun prepareBinding() {
        super.prepareBinding()
        setupToolbar()
        // The presenter gets this fragment as its view, and load is called straight after it is
        // built.
        presenter = FcmSettingsPresenter(this)
        presenter!!.load()
    }

    private fun setupToolbar() {
        val activity = (activity as? MainActivity) ?: return
        val title = ResourceHelper.getString(R.string.drawer_settings)
        activity.showTitle(title)
    }

    override fun bindViews(binding: ViewDataBinding) {
        // BR.vmSettings is the binding variable id of the presenter
        binding.setVariable(BR.vmSettings, presenter)
        binding.executePendingBindings()
    }

    override fun setGcmSwitchListener(listener: CompoundButton.OnCheckedChangeListener) {
        // If the switch view does not exist yet, the safe call drops the listener silently.
        fragment_settings_switch_gcm_task_done?.setOnCheckedChangeListener(listener)
    }

    override fun showExitDialog() {
        val activity = activity ?: return
        // The exit button calls logout with the activity captured at the time the dialog was
        // shown.
        DialogHelper.showDialog(activity, ResourceHelper.getString(R.string.exit_dialog_title), ResourceHelper.getString(R.string.exit_dialog_text), ResourceHelper.getString(R.string.exit_dialog_btn_exit), {
            presenter!!.logout(activity)
        }, ResourceHelper.getString(R.string.cancel))
    }

    override fun showProgressDialog() {
        ProgressDialogFragment.show(childFragmentManager)
    }

    override fun dismissProgressDialog() {
        // childFragmentManager cannot be used once the fragment is detached, so the dismiss is
        // skipped in that case.
        if (!isAdded) {
            return
        }
        ProgressDialogFragment.dismiss(childFragmentManager)
    }

    override fun showMessage(msg: String) {
        val activity = activity ?: return
        MessageDialogHelper.showMessage(activity, msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call covers a fragment destroyed before prepareBinding created the presenter.
        presenter?.release()
    }

    override fun getLayoutId() = R.layout.fragment_settings
}
