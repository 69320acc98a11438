/*
 * Runs the task-creation screen for a CreateTaskModelSealed passed in the launch intent. onCreate
 * takes the model from the intent on a fresh launch, or from saved state after recreation. It then
 * inflates the data-bound layout and hands the model to a CreateTaskPresenter bound into that
 * layout. The presenter reports back through the CreateTaskView callbacks, and on success the
 * created Task is returned under taskKey with RESULT_OK. The model is written into every
 * saved-state bundle so it survives recreation, and the presenter is disposed when the activity is
 * destroyed.
 */
package ru.quadaro.likeme.modules.tasks.create

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.os.PersistableBundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView
import ru.quadaro.domain.modules.firestore.task.model.Task
import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseActivity
import ru.quadaro.likeme.binding2.TaskCreateBinding
import ru.quadaro.likeme.helper.MessageDialogHelper
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.ToastHelper
import ru.quadaro.likeme.modules.tasks.create.model.CreateTaskModelSealed
import ru.quadaro.likeme.modules.tasks.create.model.CreateTaskPresenter

class CreateTaskActivity : BaseActivity(), CreateTaskView {

    companion object {

        private var activityModelKey: String = "KEY_ACTIVITY_MODEL"
        /**
         * Extra key under which showTaskCreated returns the created Task; callers can read it, but
         * only this class can change it.
         */
        var taskKey: String = "KEY_TASK"
            private set

        /**
         * The model travels as a Serializable extra under activityModelKey, which
         * readModelFromIntent reads back.
         */
        fun createIntent(ctx: Context, activityModel: CreateTaskModelSealed): Intent{
            val intent = Intent(ctx, CreateTaskActivity::class.java)
            intent.putExtra(activityModelKey, activityModel)
            return intent
        }

        fun start(ctx: Context, activityModel: CreateTaskModelSealed) {
            ctx.startActivity(CreateTaskActivity.createIntent(ctx, activityModel))
        }
    }

    private lateinit var mBinding: TaskCreateBinding
    private var presenter: CreateTaskPresenter? = null
    private var activityModel: CreateTaskModelSealed? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        // A null bundle means a fresh launch, so the model comes from the intent; after recreation
        // it comes from the state written by withModelState.
        if (savedInstanceState == null) {
            readModelFromIntent()
        } else {
            restoreModel(savedInstanceState)
        }

        // Must run before bindPresenter, which uses the lateinit mBinding, and before
        // setupToolbar, which looks up views in this layout.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_create_task)

        bindPresenter()
        setupToolbar()
    }

    private fun readModelFromIntent() {
        // Without this extra activityModel stays null, and the !! in bindPresenter would then
        // throw.
        if (intent.hasExtra(activityModelKey)) {
            activityModel = intent.getSerializableExtra(activityModelKey) as CreateTaskModelSealed
        }
    }

    private fun restoreModel(savedInstanceState: Bundle) {
        activityModel = savedInstanceState.getSerializable(activityModelKey) as CreateTaskModelSealed?
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Runs after onCreate, so the presenter keeps the model instance it got there; only this
        // field is replaced.
        activityModel = savedInstanceState?.getSerializable(activityModelKey) as CreateTaskModelSealed?
    }

    private fun setupToolbar() {
        val toolbar = findViewCached(R.id.toolbar_main) as Toolbar?
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)
        actionBar?.setDisplayShowTitleEnabled(false)

        val title = findViewCached(R.id.view_toolbar_main_title) as TextView
        title.text = ResourceHelper.getString(R.string.activity_create_task_title)

        supportActionBar?.setHomeAsUpIndicator(ResourceHelper.getDrawable(this, R.drawable.ic_back))
    }

    private fun bindPresenter() {
        // activityModel must be non-null here, supplied either by the intent or by the saved
        // state.
        this.presenter = CreateTaskPresenter(this, activityModel!!)
        // binding variable id 5 holds the presenter
        mBinding.setVariable(BR.vmCreateTask, presenter)
        // Started only after the presenter is set on the binding.
        presenter!!.start()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(withModelState(outState))
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(withModelState(outState), outPersistentState)
    }

    /**
     * Falls back to a new Bundle when the framework passes null, so the model is stored under
     * activityModelKey before the superclass saves the state.
     */
    private fun withModelState(bundle: Bundle?): Bundle {
        val state = bundle ?: Bundle()
        state.putSerializable(activityModelKey, activityModel)
        return state
    }

    override fun getLayoutId(): Int = R.layout.activity_create_task
    override fun setup(savedState: Bundle?) {}

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home; it closes the screen without
        // setting a result.
        if (item != null && item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showPoints(points: Float) {
        val pointsView = findViewCached(R.id.view_toolbar_main_points) as TextView
        pointsView.text = points.toString()
    }

    override fun onPointsChanged() {
        ToastHelper.show(getString(R.string.create_task_points_changed))
    }

    override fun showError(errorText: String) {
        MessageDialogHelper.showMessage(this, errorText)
    }

    override fun showTaskCreated(task: Task) {
        ToastHelper.show(ResourceHelper.getString(R.string.task_created))

        // Reuses the launch intent as the result, so the caller also gets the original model extra
        // back next to the Task.
        intent.putExtra(CreateTaskActivity.taskKey, task)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check covers an activity destroyed before bindPresenter ran.
        presenter?.dispose()
    }
}
