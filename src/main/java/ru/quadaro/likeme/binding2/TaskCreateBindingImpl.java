/*
 * Binds a CreateTaskPresenter to a task creation form: toolbar title, icon, points and cost texts,
 * a seek bar, a create button and a progress bar. Four presenter observables (loading, costText,
 * points, pointsText) are registered in local slots 0 to 3 through updateRegistration. A change to
 * any of them reaches onFieldChange, which sets that slot's dirty bit. setModel sets bit 4 and
 * invalidateAll sets bit 5. executeBindings recomputes each group only when its own bit or bit 4
 * or 5 is set, using the masks 0x31, 0x32, 0x34 and 0x38. Plain getters are read only under 0x30.
 * The seek bar is two-way: seekListener writes its progress back through setLikesCount.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.SeekBarBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.modules.tasks.create.model.CreateTaskPresenter;

public class TaskCreateBindingImpl extends TaskCreateBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private final LinearLayout container;
    private final TextView titleView;
    private final TextView countView;
    private final AppCompatImageView icon;
    private final TextView likesView;
    private final Button button;
    private final ProgressBar progressBar;
    private TaskCreateClickListener clickListener;

    public TaskCreateBindingImpl(DataBindingComponent bindingComponent, View root_) {
        // Eight slots are mapped: 0 container, 1 title, 2 count, 3 icon, 4 likes text, 5 seek bar,
        // 6 button, 7 progress bar.
        this(bindingComponent, root_, mapBindings(bindingComponent, root_, 8, sIncludes, sViewsWithIds));
    }
    private TaskCreateBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        // 4 is the number of observable slots used by the updateRegistration calls, 0 through 3.
        super(bindingComponent, root_, 4
            , (AppCompatSeekBar) bindings[5]
        );
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.countView = (TextView) bindings[2];
        this.countView.setTag(null);
        this.icon = (AppCompatImageView) bindings[3];
        this.icon.setTag(null);
        this.likesView = (TextView) bindings[4];
        this.likesView.setTag(null);
        this.button = (Button) bindings[6];
        this.button.setTag(null);
        this.progressBar = (ProgressBar) bindings[7];
        this.progressBar.setTag(null);
        this.seekBar.setTag(null);
        setRootTag(root_);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 5 is part of every mask below, so this refreshes every view, and it is the
                // only bit that attaches seekListener.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only BR.vmCreateTask is handled; any other variable id returns false.
        if (BR.vmCreateTask == variableId) {
            setModel((CreateTaskPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(CreateTaskPresenter model) {
        this.model = model;
        synchronized(this) {
            // Bit 4 is in every mask, so a new presenter re-reads all getters and moves each
            // observable registration to the new presenter's fields.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.vmCreateTask);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers follow the updateRegistration calls: 0 loading, 1 costText, 2 points, 3
        // pointsText.
        switch (localFieldId) {
            case 0 :
                return onLoadingChanged((ObservableBoolean) object, fieldId);
            case 1 :
                return onCostTextChanged((ObservableInt) object, fieldId);
            case 2 :
                return onPointsChanged((ObservableInt) object, fieldId);
            case 3 :
                return onPointsTextChanged((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onLoadingChanged(ObservableBoolean LoadingObj, int fieldId) {
        // Only a notification for BR._all sets a bit; one carrying any other field id returns
        // false and leaves the flags unchanged.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 1 drives the likes text, which is built from costText.
     */
    private boolean onCostTextChanged(ObservableInt CostTextObj, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 2 drives the seek bar maximum.
     */
    private boolean onPointsChanged(ObservableInt PointsObj, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 3 drives the count text, which is built from pointsText.
     */
    private boolean onPointsTextChanged(ObservableInt PointsTextObj, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock; notifications arriving during this pass set new
            // bits for the next pass.
            mDirtyFlags = 0;
        }
        CreateTaskPresenter model = this.model;
        // model.toolbarTitle
        String modelToolbarTitle = null;
        // model.likesCount
        int likesCount = 0;
        // model.taskIcon
        VectorDrawableCompat modelTaskIcon = null;
        // model.buttonText
        String modelButtonText = null;
        // model.loading
        ObservableBoolean modelLoading = null;
        // model.points.get()
        int modelPointsGet = 0;
        // model.loading.get()
        boolean modelLoadingGet = false;
        // String.valueOf(model.costText.get())
        String stringValueOfModelCostTextGet = null;
        // model.costText
        ObservableInt modelCostText = null;
        // model.pointsText
        ObservableInt modelPointsText = null;
        // String.valueOf(model.pointsText.get())
        String stringValueOfModelPointsTextGet = null;
        // model.points
        ObservableInt modelPoints = null;
        // loading ? View.VISIBLE : View.GONE
        int loadingVisibleViewVISIBLEViewGONE = 0;
        // loading ? View.INVISIBLE : View.VISIBLE
        int buttonVisibility = 0;

        TaskCreateClickListener modelOnCreateClickViewOnClickListener = null;

        // Skips all value reading when none of bits 0 to 5 is set.
        if ((dirtyFlags & 0x3fL) != 0) {
        // Title, icon, button text, likes count and listener are plain getters that are not
        // observed, so later changes to them show only after setModel or invalidateAll.
        if ((dirtyFlags & 0x30L) != 0 && model != null) {
            modelToolbarTitle = model.getToolbarTitle();
            modelOnCreateClickViewOnClickListener = (((clickListener == null) ? (clickListener = new TaskCreateClickListener()) : clickListener).bind(model));
            modelTaskIcon = model.getTaskIcon();
            modelButtonText = model.getButtonText();
            likesCount = model.getLikesCount();
        }
        if((dirtyFlags & 0x31L) != 0) {
            modelLoading = model != null ? model.getLoading() : null;
            // Slot 0 now follows the current presenter's loading field, so a previous presenter's
            // field no longer marks this binding dirty.
            updateRegistration(0, modelLoading);

            // A missing presenter or loading field counts as not loading: the button is VISIBLE
            // and the progress bar is GONE.
            modelLoadingGet = modelLoading != null ? modelLoading.get() : false;
            if(modelLoadingGet) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
            }

            // INVISIBLE rather than GONE, so the button keeps its layout space while the progress
            // bar is shown.
            buttonVisibility = (modelLoadingGet) ? View.INVISIBLE : View.VISIBLE;
            loadingVisibleViewVISIBLEViewGONE = (modelLoadingGet) ? View.VISIBLE : View.GONE;
        }
        if((dirtyFlags & 0x32L) != 0) {
            modelCostText = model != null ? model.getCostText() : null;
            updateRegistration(1, modelCostText);

            // A missing costText is shown as "0"; a value of 15 is shown as "15".
            stringValueOfModelCostTextGet = String.valueOf(modelCostText != null ? modelCostText.get() : 0);
        }
        if((dirtyFlags & 0x34L) != 0) {
            modelPoints = model != null ? model.getPoints() : null;
            updateRegistration(2, modelPoints);

            // A missing points field gives 0, so the seek bar maximum becomes 0.
            modelPointsGet = modelPoints != null ? modelPoints.get() : 0;
        }
        if((dirtyFlags & 0x38L) != 0) {
            modelPointsText = model != null ? model.getPointsText() : null;
            updateRegistration(3, modelPointsText);

            // A missing pointsText is shown as "0".
            stringValueOfModelPointsTextGet = String.valueOf(modelPointsText != null ? modelPointsText.get() : 0);
        }
        }
        // The maximum goes first, so the progress set below is not clamped to the old one.
        if ((dirtyFlags & 0x34L) != 0) {
                this.seekBar.setMax(modelPointsGet);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, modelToolbarTitle);
            ImageViewBindingAdapter.setImageDrawable(this.icon, modelTaskIcon);
                this.button.setOnClickListener(modelOnCreateClickViewOnClickListener);
            TextViewBindingAdapter.setText(this.button, modelButtonText);
            // The progress is clamped to the maximum set above; for example, with points 50 and
            // likesCount 70 the seek bar shows 50.
            SeekBarBindingAdapter.setProgress(this.seekBar, likesCount);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // Changes only when pointsText, the presenter or a full rebind marks bit 3, 4 or 5.
            TextViewBindingAdapter.setText(this.countView, stringValueOfModelPointsTextGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // Changes only when costText, the presenter or a full rebind marks bit 1, 4 or 5.
            TextViewBindingAdapter.setText(this.likesView, stringValueOfModelCostTextGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {
                // Button and progress bar are toggled together from the same loading value, so
                // only one of them is visible at a time.
                this.button.setVisibility(buttonVisibility);
                this.progressBar.setVisibility(loadingVisibleViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Runs last and only on bit 5, so the setMax and setProgress calls earlier in the same
            // pass happen before the listener is attached; the other three seek callbacks are left
            // null.
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.seekBar, (SeekBarBindingAdapter.OnStartTrackingTouch)null, (SeekBarBindingAdapter.OnStopTrackingTouch)null, (SeekBarBindingAdapter.OnProgressChanged)null, seekListener);
        }
    }
    /**
     * Called when the seek bar reports a progress change, and copies that progress into the
     * presenter's likes count.
     */
    private InverseBindingListener seekListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the seek bar position back into model.setLikesCount(int)
            int progress = seekBar.getProgress();
            // Reads the field at change time, so the write goes to whichever presenter is current;
            // with no presenter the change is dropped.
            CreateTaskPresenter currentModel = model;

            if (currentModel != null) {
                currentModel.setLikesCount(progress);
            }
        }
    };

    public static class TaskCreateClickListener implements View.OnClickListener {
        private CreateTaskPresenter value;
        public TaskCreateClickListener bind(CreateTaskPresenter value) {
            this.value = value;
            // Returns null for a null presenter, so the button then gets no click handler.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // value is non-null whenever this listener is attached, because bind returns null for
            // a null presenter.
            this.value.onCreateClick(view);
        }
    }
    // bits 0-3: observable fields of the model, bit 4: model changed, bit 5: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
