/*
 * Shows a progress dialog that the user can't cancel, hosted as a tagged fragment, and later
 * closes it, optionally after swapping in a final message. show adds it under a fixed tag, passing
 * the first text through arguments that onViewCreated reads. dismissDelayed waits, then
 * updateAndDismiss looks the fragment up by tag, stores the final text in its text field and calls
 * its dismiss. The overridden dismiss closes the window at once when that text is null; otherwise
 * it shows the text first and closes after delayMillis.
 */
package ru.quadaro.likeme.base.dialog

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.quadaro.data.helper.DelayedRunner
import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.ResourceHelper

class CompactProgressDialogFragment : DialogFragment() {

    companion object ProgressDialogCompanion {

        private val dialogTag = "tag_dialog_progress"
        private val textArgKey = "text"

        fun show(fm: FragmentManager, text: String? = null) {
            // A fragment already under the tag, shown or not, makes the call return at once, so a
            // second call's text never reaches the first dialog.
            val hasVisibleFragment = fm.findFragmentByTag(dialogTag) != null
            if (hasVisibleFragment) {
                return
            }
            val fragment = CompactProgressDialogFragment()
            // Back presses and outside touches can't close it, so it closes only when the code
            // dismisses it.
            fragment.isCancelable = false
            if (text != null) {
                val args = Bundle()
                args.putString(textArgKey, text)
                fragment.arguments = args
            }

            // Committed at once, so a second show right after finds it under the tag.
            fm.beginTransaction().add(fragment, dialogTag).commitNow()
        }

        /**
         * Closes the dialog after fade_duration_short. If no tagged dialog is found by then,
         * nothing closes and onDismissAction never runs.
         */
        fun dismissDelayed(fm: FragmentManager, text: String? = null, onDismissAction: (() -> Unit)? = null) {
            val delay = ResourceHelper.StringResolver.getLong(R.integer.fade_duration_short)
            DelayedRunner.runDelayed({ updateAndDismiss(fm, text, onDismissAction) },
                    delay)
        }

        private fun updateAndDismiss(manager: FragmentManager, text: String?, onDismissAction: (() -> Unit)?) {
            // The cast is to a nullable type: with nothing under the tag df is null and every call
            // below is skipped.
            val df = manager.findFragmentByTag(dialogTag) as CompactProgressDialogFragment?
            if (onDismissAction != null) {
                // The listener is set on the Dialog, so it fires when the window actually closes,
                // after any text delay. It replaces the fragment's own, so it hands on to it first.
                df?.dialog?.setOnDismissListener {
                    df.onDismiss(it)
                    onDismissAction.invoke()
                }
            }
            // Setting the field before dismiss picks the branch in the overridden dismiss: null
            // closes at once, while "Done" would stay on screen for 1500 ms first.
            df?.text = text
            df?.dismiss()
        }
    }

    /**
     * How long, in ms, the final text stays visible before the window closes.
     */
    private val delayMillis: Long = 1500
    /**
     * Set only by updateAndDismiss; the text shown when the dialog opens comes from the arguments
     * instead.
     */
    private var text: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_progress, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an argument the layout's own text stays in place.
        val text = arguments?.getString(textArgKey, null)
        if (text != null) {
            val tvDialogText = view.findViewById<AppCompatTextView>(R.id.dialog_progress_text)
            tvDialogText.text = text
        }
    }

    /**
     * Closes the Dialog window itself rather than calling super.dismiss, and only after the delay
     * when a final text is set.
     */
    override fun dismiss() {
        val text = this.text
        if (text == null) {
            this.dialog?.dismiss()
            return
        }

        showTextThenDismiss(text)
    }

    private fun showTextThenDismiss(text: String) {
        // Needs the fragment's view, so this must run while the view exists.
        val tvDialogText = view!!.findViewById<AppCompatTextView>(R.id.dialog_progress_text)
        tvDialogText.text = text
        // Handler() uses the calling thread's Looper, so dismiss must be called on a thread that
        // has one, such as the main thread.
        Handler().postDelayed({
            this.dialog?.dismiss()
        }, delayMillis)
    }

    override fun getTheme(): Int {
        return R.style.DialogProgress
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
