/*
 * Gives activities a fixed start-up order: fade transition, inflate the subclass layout, then call
 * setup with the saved state. Activity results go first to the billing helper's handler, if there
 * is one, and reach the default handling only when that handler declines them. Looked-up views are
 * kept in a lazily created map keyed by id.
 */
package ru.quadaro.likeme.base

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

import ru.quadaro.likeme.R
import ru.quadaro.likeme.helper.billing.BillingHelper

abstract class BaseActivity : AppCompatActivity() {

  // caches views to prevent lots of same findViewById calls
  private var viewCache: HashMap<Int, View?>? = null

  abstract fun getLayoutId(): Int

  abstract fun setup(savedState: Bundle?)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    setContentView(getLayoutId())
    setup(savedInstanceState)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    var handled: Boolean = false
    BillingHelper.getInstance().let { inst ->
      inst.getHelper()?.let {
        handled = it.handleActivityResult(requestCode, resultCode, data)
      }
    }
    if (!handled) {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  // cached findViewById calls
  fun findViewCached(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    var view = viewCache!!.get(id)
    // A stored null counts as a miss, so an id absent from the layout is searched again on every
    // call.
    if (view == null) {
      view = findViewById(id)
      viewCache!!.put(id, view)
    }
    return view
  }
}
