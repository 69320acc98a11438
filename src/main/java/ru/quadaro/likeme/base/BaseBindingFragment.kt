/*
 * Fragment base that inflates its layout through data binding and passes the binding to subclasses
 * once the view exists. onCreateView stores the binding, and the parent's onViewCreated later
 * calls onViewReady, which runs prepareBinding before bindViews. It keeps its own view cache,
 * filled from the fragment's root view and cleared when the view is destroyed.
 */
package ru.quadaro.likeme.base

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseBindingFragment : BaseFragment() {

  private lateinit var mBinding: ViewDataBinding

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false)
    return mBinding.root
  }

  override fun onViewReady(savedState: Bundle?) {
    prepareBinding()
    bindViews(mBinding)
  }

  protected open fun prepareBinding() = Unit

  abstract fun bindViews(view: ViewDataBinding)

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

  //
  // region Cache
  //

  // caches views to prevent lots of same findViewById calls
  private var viewCache: HashMap<Int, View?>? = null

  override fun findViewCached(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    var view = viewCache!!.get(id)
    if (view == null) {
      // Before onCreateView or after onDestroyView there is no root view, so null is returned and
      // nothing is cached.
      val root = this.view ?: return null
      view = root.findViewById(id)
      viewCache!!.put(id, view)
    }
    return view
  }

  override fun clearViewCache() {
    viewCache?.let {
      it.clear()
    }
  }

  //
  // endregion Cache
  //


}
