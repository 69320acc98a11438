/*
 * Shows the details of one media item. start or createIntent puts the MediaItemModel into an
 * Intent extra. onCreate reads it back from that extra on first launch, or from the saved state
 * after recreation. The item then feeds a MediaDetailsViewModel bound to the layout.
 * onSaveInstanceState stores the item under the same key, so it survives recreation.
 */
package ru.quadaro.likeme.modules.create_task.tabs.media.details

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.MenuItem
import kotlinx.android.synthetic.main.activity_media_details.*

import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseActivity
import ru.quadaro.likeme.binding2.MediaDetailsBinding
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.modules.create_task.tabs.media.details.viewmodel.MediaDetailsViewModel
import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemModel

class MediaDetailsActivity : BaseActivity() {

    private var binding: MediaDetailsBinding? = null
    private var viewModel: MediaDetailsViewModel? = null

    private var mediaItem: MediaItemModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means the activity is being recreated, so the item comes from what
        // onSaveInstanceState stored rather than from the intent.
        if (savedInstanceState == null) {
            restoreItemFromIntent()
        } else {
            restoreItemFromBundle(savedInstanceState)
        }

        binding = DataBindingUtil.setContentView<MediaDetailsBinding>(this, R.layout.activity_media_details)
        // Must run after the binding is created and after the item is restored; if no item was
        // found, the !! in setupViewModel throws.
        setupViewModel()
        setupToolbar()
    }

    override fun setup(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_media_details
    }

    private fun restoreItemFromIntent() {
        // Without the extra, mediaItem stays null and the later setupViewModel call fails.
        if (intent.hasExtra(extraKey)) {
            mediaItem = intent.getSerializableExtra(extraKey) as MediaItemModel?
        }
    }

    private fun restoreItemFromBundle(savedInstanceState: Bundle) {
        mediaItem = savedInstanceState.getSerializable(extraKey) as MediaItemModel?
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.apply {
            title = ResourceHelper.getString(R.string.activity_media_details_toolbar_title)
            navigationIcon = ResourceHelper.getDrawable(this@MediaDetailsActivity, R.drawable.ic_back)
        }
    }

    private fun setupViewModel() {
        viewModel = MediaDetailsViewModel(mediaItem!!)
        // 4 is the data binding (BR) id of the view model variable
        binding!!.setVariable(BR.vmMediaDetails, viewModel)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        var bundle = outState
        if (bundle == null) {
            bundle = Bundle()
        }
        bundle.putSerializable(extraKey, mediaItem)
        super.onSaveInstanceState(bundle)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // The toolbar's navigation icon arrives as the home item, and it closes this screen.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    companion object {

        /**
         * One key is used both for the intent extra and for the saved state, so both restore paths
         * read the same entry.
         */
        private var extraKey = "KEY_MEDIA_IEM_MODEL"

        fun start(ctx: Context, mediaItemModel: MediaItemModel) {
            ctx.startActivity(createIntent(ctx, mediaItemModel))
        }

        fun createIntent(ctx: Context, mediaItemModel: MediaItemModel): Intent {
            val intent = Intent(ctx, MediaDetailsActivity::class.java)
            intent.putExtra(MediaDetailsActivity.extraKey, mediaItemModel)
            return intent
        }

    }

}
