/*
 * Full-screen loading dialog managed by tag through the companion's show and dismiss. show does
 * nothing when a ProgressDialogFragment is already registered under the tag. The text travels in
 * the fragment arguments, is read in onCreateView and put into the layout's text view in
 * onViewCreated, once the view exists. A private view cache, filled from the root view, is cleared
 * when the view is destroyed.
 */
package ru.quadaro.likeme.base.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.ResourceHelper

class ProgressDialogFragment : DialogFragment() {

  private var text: String? = null
  // caches views to prevent lots of same findViewById calls
  private var viewCache: HashMap<Int, View?>? = null

  companion object {

    private val textKey = "text"
    /**
     * Tag under which show registers the dialog and by which dismiss finds it.
     */
    private val tag = "text"

    fun show(fm: FragmentManager, text: String = ResourceHelper.getString(R.string.please_wait)) {
      fm.findFragmentByTag(tag)?.let {
        // This return leaves show entirely, so the existing dialog is kept and no second one is
        // added.
        if (it is ProgressDialogFragment) return
      }
      fm.beginTransaction().add(newInstance(text), tag).commit()
    }

    fun dismiss(fm: FragmentManager) {
      fm.findFragmentByTag(tag)?.let {
        if (it is ProgressDialogFragment) it.dismiss()
      }
    }

    private fun newInstance(text: String?) : ProgressDialogFragment {
      val args =  Bundle()
      args.putString(textKey, text)
      val fragment = ProgressDialogFragment()
      fragment.arguments = args
      return fragment
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Theme_NoTitleBar removes the dialog's title area.
    setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val root = inflater.inflate(R.layout.dialog_loading, container)
    readTextArgument()
    return root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    showText()
  }

  private fun readTextArgument() {
    arguments?.let {
      // A missing argument leaves text null, and showText then keeps the layout's own text.
      text = it.getString(textKey, null)
    }
  }

  private fun showText() {
    text?.let {
      (findViewCached(R.id.dialog_loading_text) as TextView).setText(it)
    }
  }


  override fun onStart() {
    super.onStart()
    dialog?.let {
      // Sizing happens in onStart, after the dialog has been created, so the window covers the
      // whole screen.
      val window = it.window!!
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

  //
  // region cache
  //

  fun clearViewCache() {
    viewCache?.let {
      it.clear()
    }
  }

  fun findViewCached(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    var view = viewCache!!.get(id)
    if (view == null) {
      // Without a root view, null is returned and nothing is cached.
      val root = this.view ?: return null
      view = root.findViewById(id)
      viewCache!!.put(id, view)
    }
    return view
  }

  //
  // region cache end
  //
}
