package ru.quadaro.likeme.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : Fragment() {

  // caches views to prevent lots of same findViewById calls
  private var viewCache: HashMap<Int, View?>? = null

  abstract fun getLayoutId(): Int

  abstract fun onViewReady(savedState: Bundle?)


  // by default: inflate without attaching to container
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Not attaching leaves adding the view to the container to the fragment framework.
    return inflater.inflate(getLayoutId(), container, false)
  }

  // view is ready, call hook method
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Restoring runs before onViewReady, so the hook sees restored state, and only when a bundle
    // exists.
    if (savedInstanceState != null) {
      restoreState(savedInstanceState)
    }
    onViewReady(savedInstanceState)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    // Subclasses add their own entries before the bundle goes to super.
    super.onSaveInstanceState(withSavedState(outState))
  }

  override fun setUserVisibleHint(isVisibleToUser: Boolean) {
    super.setUserVisibleHint(isVisibleToUser)
    // Only the change to visible is reported; becoming hidden has no hook.
    if (isVisibleToUser) onBecameVisible()
  }

  // called when fragment becomes visible for user
  protected open fun onBecameVisible() {}

  // cached views are dropped together with the view hierarchy
  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

  protected open fun withSavedState(bundle: Bundle): Bundle {
    return bundle
  }

  protected open fun restoreState(bundle: Bundle) {
    // override to handle restoring saved state
  }

  //
  // region Cache
  //

  open fun findViewCached(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    var view = viewCache!!.get(id)
    if (view == null) {
      // Without a view hierarchy nothing is cached and null is returned, so an early call does not
      // cache a miss.
      val root = this.view ?: return null
      view = root.findViewById(id)
      viewCache!!.put(id, view)
    }
    return view
  }

  open fun clearViewCache() {
    viewCache?.let {
      it.clear()
    }
  }

  //
  // endregion Cache
  //
}
