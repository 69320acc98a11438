package ru.quadaro.likeme.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.binding.ImageBindings;
import ru.quadaro.likeme.modules.my_tasks.likes.vm.MyTaskLikesItemViewModel;

/**
 * Binds one MyTaskLikesItemViewModel to a like-item card. Dirty bits are 0x1 (model), 0x2 (loading
 * flag) and 0x4 (full invalidation). progressBar and titleText come from TaskLikesBindingBase.
 */
public class LikeItemBindingImpl extends TaskLikesBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views without binding tags are looked up by id and placed at these slots of the bindings
     * array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.linearLayout, 9);
        sViewsWithIds.put(R.id.appCompatImageView, 10);
    }

    private FirstActionListener firstListener;

    private SecondActionListener secondListener;

    private ThirdActionListener thirdListener;

    /**
     * Starts with all bits set, so a pass is pending from construction. invalidateAll then narrows
     * it to 0x4.
     */
    private long mDirtyFlags = -1L;

    private final CardView cardView;

    private final TextView textView;

    private final ProgressBar progressBar3;

    private final AppCompatImageView imageView2;

    public LikeItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 11 is the highest slot used (10) plus one, and must grow if a bound view is added.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private LikeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot count 2 covers the model (slot 0) and its loading flag (slot 1).
        super(bindingComponent, root, 2, (AppCompatImageButton) bindings[5], (AppCompatImageButton) bindings[6], (AppCompatImageButton) bindings[7], (AppCompatImageView) bindings[10], (ConstraintLayout) bindings[9], (ProgressBar) bindings[8], (TextView) bindings[4]);
        this.firstButton.setTag((Object) null);
        this.secondButton.setTag((Object) null);
        this.thirdButton.setTag((Object) null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag((Object) null);
        this.imageView2 = (AppCompatImageView) bindings[1];
        this.imageView2.setTag((Object) null);
        this.textView = (TextView) bindings[2];
        this.textView.setTag((Object) null);
        this.progressBar3 = (ProgressBar) bindings[3];
        this.progressBar3.setTag((Object) null);
        this.progressBar.setTag((Object) null);
        this.titleText.setTag((Object) null);
        this.setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies inside both the 0x5 and 0x7 masks, so it refreshes every bound view.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.vmMyTask is applied. Other ids return false, so the caller knows nothing was
        // set.
        if (BR.vmMyTask == variableId) {
            setViewModel((MyTaskLikesItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(MyTaskLikesItemViewModel viewModel) {
        // Re-points observer slot 0 at the new model. Null just drops the observation.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vmMyTask);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Cases must match the slots passed to updateRegistration: 0 model, 1 loading flag.
        switch (localFieldId) {
            case 0:
                return onViewModelChanged((MyTaskLikesItemViewModel) object, fieldId);
            case 1:
                return onObservableChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onViewModelChanged(MyTaskLikesItemViewModel viewModel, int fieldId) {
        // Only fieldId 0 triggers a rebind. Other property ids return false and are ignored.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }

        return false;
    }

    private boolean onObservableChanged(ObservableBoolean Observable, int fieldId) {
        // A loading toggle sets only 0x2, refreshing the visibilities but not text, image or
        // listeners.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }

        return false;
    }

    /**
     * A null model yields defaults: zero progress and max, null text, no click listeners, visible
     * buttons, and the loading progressBar GONE.
     */
    protected void executeBindings() {
        long dirtyFlags = 0;
        int viewModelProgress = 0;
        int viewModelTotal = 0;
        int viewModelMediaType = 0;
        int visibilityButtons = 0;
        int viewModelIsLoadingViewProgressBarAndroidInt0 = 0;
        java.lang.String viewModelTitle = null;
        java.lang.String viewModelProgressText = null;
        boolean viewModelIsLoading = false;
        ru.quadaro.likeme.modules.my_tasks.likes.vm.MyTaskLikesItemViewModel viewModel = this.viewModel;
        ru.quadaro.likeme.binding2.LikeItemBindingImpl.ThirdActionListener longViewModelOnLikesClickAndroidStudioCoreViewCallback = null;
        ru.quadaro.likeme.binding2.LikeItemBindingImpl.SecondActionListener longViewModelOnSendFinesClickAndroidStudioCoreViewCallback = null;
        ru.quadaro.likeme.binding2.LikeItemBindingImpl.FirstActionListener longViewModelOnDeleteClickAndroidStudioCoreViewCallback = null;
        boolean viewModelTitleIsEmpty = false;
        int viewModelTitleIsEmpty8View0 = 0;
        java.lang.String viewModelPreviewLink = null;
        // The snapshot and reset happen together under the lock, so changes during this pass are
        // kept for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        if ((dirtyFlags & 0x7) != 0) {

            if ((dirtyFlags & 0x5) != 0) {

                // Listener objects are created once per binding and then only repointed at the
                // current model.
                if (viewModel != null) {
                    // read viewModel.getProgress()
                    viewModelProgress = viewModel.getProgress();
                    // read viewModel::onDeleteClick
                    longViewModelOnDeleteClickAndroidStudioCoreViewCallback = (firstListener == null) ? (firstListener = new LikeItemBindingImpl.FirstActionListener()).withViewModel(viewModel) : firstListener.withViewModel(viewModel);
                    // read viewModel.getPreviewLink()
                    viewModelPreviewLink = viewModel.getPreviewLink();
                    // read viewModel.getTotal()
                    viewModelTotal = viewModel.getTotal();
                    // read viewModel.getMediaType()
                    viewModelMediaType = viewModel.getMediaType();
                    // read viewModel.getProgressText()
                    viewModelProgressText = viewModel.getProgressText();
                    // read viewModel::onSendFinesClick
                    longViewModelOnSendFinesClickAndroidStudioCoreViewCallback = (secondListener == null) ? (secondListener = new LikeItemBindingImpl.SecondActionListener()).withViewModel(viewModel) : secondListener.withViewModel(viewModel);
                    // read viewModel::onLikesClick
                    longViewModelOnLikesClickAndroidStudioCoreViewCallback = (thirdListener == null) ? (thirdListener = new LikeItemBindingImpl.ThirdActionListener()).withViewModel(viewModel) : thirdListener.withViewModel(viewModel);
                    // read viewModel.getTitle()
                    viewModelTitle = viewModel.getTitle();
                }

                // read viewModel.getTitle().isEmpty()
                viewModelTitleIsEmpty = (viewModelTitle != null ? viewModelTitle.isEmpty() : false);
                // A null title counts as not empty, so the title stays visible. The literal 8 is
                // View.GONE and 0 is View.VISIBLE.
                if ((dirtyFlags & 0x5) != 0) {
                    if (viewModelTitleIsEmpty) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }

                // read viewModel.getTitle().isEmpty() ? 8 : 0
                viewModelTitleIsEmpty8View0 = ((viewModelTitleIsEmpty) ? 8 : 0);
            }
            // read viewModel.loading
            ObservableBoolean viewModelLoading = null;
            if (viewModel != null) {
                viewModelLoading = viewModel.getLoading();
            }
            // Registering on every pass follows a replaced loading object. Null unregisters slot
            // 1.
            updateRegistration(1, viewModelLoading);


            if (viewModelLoading != null) {
                // read viewModel.loading.get()
                viewModelIsLoading = viewModelLoading.get();
            }
            if ((dirtyFlags & 0x7) != 0) {
                if (viewModelIsLoading) {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
            }


            // read viewModel.loading.get() ? 4 : 0
            visibilityButtons = ((viewModelIsLoading) ? (4) : (0));
            // read viewModel.loading.get() ? View.VISIBLE : View.GONE
            viewModelIsLoadingViewProgressBarAndroidInt0 = ((viewModelIsLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Runs on model change or invalidation only, not on a loading toggle alone.
        if ((dirtyFlags & 0x5) != 0) {

            // firstButton calls onLikesClick, secondButton onSendFinesClick, thirdButton
            // onDeleteClick. With no model all three get null.
            this.firstButton.setOnClickListener(longViewModelOnLikesClickAndroidStudioCoreViewCallback);
            this.secondButton.setOnClickListener(longViewModelOnSendFinesClickAndroidStudioCoreViewCallback);
            this.thirdButton.setOnClickListener(longViewModelOnDeleteClickAndroidStudioCoreViewCallback);
            ImageBindings.setHeightPixels(this.imageView2, viewModelMediaType);
            ImageBindings.setImageUrl(this.imageView2, viewModelPreviewLink);
            TextViewBindingAdapter.setText(this.textView, viewModelTitle);
            this.textView.setVisibility(viewModelTitleIsEmpty8View0);
            // Max before progress: ProgressBar clamps progress to its current max. Example: old
            // max 5, total 10, progress 7 — progress first would stick at 5.
            this.progressBar3.setMax(viewModelTotal);
            this.progressBar3.setProgress(viewModelProgress);
            TextViewBindingAdapter.setText(this.titleText, viewModelProgressText);
        }
        // The literal 4 is View.INVISIBLE, so while loading the buttons keep their space.
        // progressBar is VISIBLE only while loading, otherwise GONE.
        if ((dirtyFlags & 0x7) != 0) {

            this.firstButton.setVisibility(visibilityButtons);
            this.secondButton.setVisibility(visibilityButtons);
            this.thirdButton.setVisibility(visibilityButtons);
            this.progressBar.setVisibility(viewModelIsLoadingViewProgressBarAndroidInt0);
        }
    }

    /**
     * withViewModel returns null for a null model, so the button gets no listener instead of one
     * without a target.
     */
    public static class ThirdActionListener implements android.view.View.OnClickListener {
        private MyTaskLikesItemViewModel value;

        public LikeItemBindingImpl.ThirdActionListener withViewModel(MyTaskLikesItemViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Attached only with a non-null value, because withViewModel hands out null otherwise.
            this.value.onLikesClick(arg0);
        }
    }

    /**
     * Same reuse and null rule, dispatching to onSendFinesClick.
     */
    public static class SecondActionListener implements android.view.View.OnClickListener {
        private MyTaskLikesItemViewModel value;

        public LikeItemBindingImpl.SecondActionListener withViewModel(MyTaskLikesItemViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onSendFinesClick(arg0);
        }
    }

    /**
     * Same reuse and null rule, dispatching to onDeleteClick. It is attached to thirdButton.
     */
    public static class FirstActionListener implements android.view.View.OnClickListener {
        private MyTaskLikesItemViewModel value;

        public LikeItemBindingImpl.FirstActionListener withViewModel(MyTaskLikesItemViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onDeleteClick(arg0);
        }
    }
}
