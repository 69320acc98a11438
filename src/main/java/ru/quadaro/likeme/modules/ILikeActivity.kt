/*
 * Screen with two buttons: one asks Navigator to open the store stats page, the other closes this
 * screen by finishing the activity.
 */
package ru.quadaro.likeme.modules

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import ru.quadaro.likeme.Navigator
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseActivity

class ILikeActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_ilike
    }

    /**
     * The saved-state bundle is not read here; all setup is wiring the two button listeners.
     */
    override fun setup(bundle: Bundle?) {
        findViewById<AppCompatButton>(R.id.activity_ilike_btn_install).setOnClickListener {
            Navigator.openPlayStoreStats(this)
        }
        findViewById<AppCompatButton>(R.id.activity_ilike_btn_close).setOnClickListener {
            finish()
        }
    }

}
