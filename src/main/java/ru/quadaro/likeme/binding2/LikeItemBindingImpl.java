/*
 * Keeps a like-item card in step with one MyTaskLikesItemViewModel using the data binding
 * library's dirty-flag scheme. setViewModel and the observable callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later snapshots and clears those bits, reads
 * the model and its loading flag, and pushes the values into the views. A model change rewrites
 * every view, while a change of only the loading flag skips the model reads and touches only
 * button and progress visibility. The three nested listener classes are created once per binding
 * and pointed at whichever model is current.
 */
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
 * flag) and 0x4 (full invalidation). progressBar and progressText come from TaskLikesBindingBase.
 */
public class LikeItemBindingImpl extends TaskLikesBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have ids but no binding tag; mapBindings puts them in slots 9 and 10 of the
     * 11-slot array, after the tagged views in slots 0 to 8.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.linearLayout, 9);
        sViewsWithIds.put(R.id.appCompatImageView, 10);
    }

    /**
     * Each listener is created lazily on the first bind with a model and reused afterwards,
     * retargeted through withViewModel.
     */
    private DeleteClickListener deleteListener;

    private SendFinesClickListener sendFinesListener;

    private LikesClickListener likesListener;

    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x4 before any
     * binding pass runs.
     */
    private long mDirtyFlags = -1L;

    private final CardView cardView;

    private final TextView textView;

    /**
     * Shows the task's progress out of its total, separate from progressBar, which signals
     * loading.
     */
    private final ProgressBar taskProgressBar;

    private final AppCompatImageView previewImage;

    /**
     * mapBindings walks the inflated tree and returns 11 slots: tagged views by their tag index
     * and the two id-only views at 9 and 10.
     */
    public LikeItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private LikeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base receives the views from slots 5, 6, 7, 10, 9, 8 and 4, and 2 as the count of
        // observable registrations, matching local fields 0 (model) and 1 (loading flag).
        super(bindingComponent, root, 2, (AppCompatImageButton) bindings[5], (AppCompatImageButton) bindings[6], (AppCompatImageButton) bindings[7], (AppCompatImageView) bindings[10], (ConstraintLayout) bindings[9], (ProgressBar) bindings[8], (TextView) bindings[4]);
        // Layout tags exist only so mapBindings can find the views, so they are cleared once the
        // views are held.
        this.firstButton.setTag((Object) null);
        this.secondButton.setTag((Object) null);
        this.thirdButton.setTag((Object) null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag((Object) null);
        this.previewImage = (AppCompatImageView) bindings[1];
        this.previewImage.setTag((Object) null);
        this.textView = (TextView) bindings[2];
        this.textView.setTag((Object) null);
        this.taskProgressBar = (ProgressBar) bindings[3];
        this.taskProgressBar.setTag((Object) null);
        this.progressBar.setTag((Object) null);
        this.progressText.setTag((Object) null);
        // setRootTag links the root view to this binding; invalidateAll then schedules the first
        // full bind, so defaults show even before a model is set.
        this.setRootTag(root);
        invalidateAll();
    }

    /**
     * Setting 0x4 alone rebinds everything, because both masks executeBindings tests, 0x7 and 0x5,
     * include it.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Reports true from any dirty bit until executeBindings clears mDirtyFlags.
     */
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

    /**
     * Registering the model as local field 0 first makes its later notifications reach
     * onViewModelChanged, and bit 0x1 then rewrites the model-driven views. A null model is
     * accepted; the next pass clears the click listeners, sets null texts and zero progress.
     */
    public void setViewModel(MyTaskLikesItemViewModel viewModel) {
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
        switch (localFieldId) {
            case 0:
                return onViewModelChanged((MyTaskLikesItemViewModel) object, fieldId);
            case 1:
                return onLoadingChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Only a whole-object notification (BR._all) marks the model dirty; a notification for a
     * single property id returns false and changes nothing.
     */
    private boolean onViewModelChanged(MyTaskLikesItemViewModel viewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }

        return false;
    }

    /**
     * Same rule for the loading flag, marking 0x2 so the next pass refreshes only the
     * loading-dependent visibility.
     */
    private boolean onLoadingChanged(ObservableBoolean viewModelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }

        return false;
    }

    protected void executeBindings() {
        long dirtyFlags = 0;
        int viewModelProgress = 0;
        int viewModelTotal = 0;
        int viewModelMediaType = 0;
        int visibilityButtons = 0;
        int viewModelIsLoadingViewVISIBLEViewGONE = 0;
        java.lang.String viewModelTitle = null;
        java.lang.String viewModelProgressText = null;
        boolean viewModelIsLoading = false;
        ru.quadaro.likeme.modules.my_tasks.likes.vm.MyTaskLikesItemViewModel viewModel = this.viewModel;
        ru.quadaro.likeme.binding2.LikeItemBindingImpl.LikesClickListener viewModelOnLikesClickAndroidViewViewOnClickListener = null;
        ru.quadaro.likeme.binding2.LikeItemBindingImpl.SendFinesClickListener viewModelOnSendFinesClickAndroidViewViewOnClickListener = null;
        ru.quadaro.likeme.binding2.LikeItemBindingImpl.DeleteClickListener viewModelOnDeleteClickAndroidViewViewOnClickListener = null;
        boolean viewModelTitleIsEmpty = false;
        int viewModelTitleIsEmptyViewGONEViewVISIBLE = 0;
        java.lang.String viewModelPreviewLink = null;
        // The flags are copied and reset under the lock, so a change arriving during this pass
        // sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Example: after only the loading flag changed, dirtyFlags is 0x2, so this block runs but
        // the 0x5 block is skipped, and texts, images and listeners keep their last values.
        if ((dirtyFlags & 0x7) != 0) {

            if ((dirtyFlags & 0x5) != 0) {

                // With a null model every local keeps its default: null listeners, null texts,
                // zero progress and zero total.
                if (viewModel != null) {
                    // read viewModel.getProgress()
                    viewModelProgress = viewModel.getProgress();
                    // read viewModel::onDeleteClick
                    viewModelOnDeleteClickAndroidViewViewOnClickListener = (deleteListener == null) ? (deleteListener = new LikeItemBindingImpl.DeleteClickListener()).withViewModel(viewModel) : deleteListener.withViewModel(viewModel);
                    // read viewModel.getPreviewLink()
                    viewModelPreviewLink = viewModel.getPreviewLink();
                    // read viewModel.getTotal()
                    viewModelTotal = viewModel.getTotal();
                    // read viewModel.getMediaType()
                    viewModelMediaType = viewModel.getMediaType();
                    // read viewModel.getProgressText()
                    viewModelProgressText = viewModel.getProgressText();
                    // read viewModel::onSendFinesClick
                    viewModelOnSendFinesClickAndroidViewViewOnClickListener = (sendFinesListener == null) ? (sendFinesListener = new LikeItemBindingImpl.SendFinesClickListener()).withViewModel(viewModel) : sendFinesListener.withViewModel(viewModel);
                    // read viewModel::onLikesClick
                    viewModelOnLikesClickAndroidViewViewOnClickListener = (likesListener == null) ? (likesListener = new LikeItemBindingImpl.LikesClickListener()).withViewModel(viewModel) : likesListener.withViewModel(viewModel);
                    // read viewModel.getTitle()
                    viewModelTitle = viewModel.getTitle();
                }

                // read viewModel.getTitle().isEmpty()
                viewModelTitleIsEmpty = (viewModelTitle != null ? viewModelTitle.isEmpty() : false);
                // A null title counts as not empty, so the title stays visible.
                if ((dirtyFlags & 0x5) != 0) {
                    if (viewModelTitleIsEmpty) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }

                // read viewModel.getTitle().isEmpty() ? View.GONE : View.VISIBLE
                viewModelTitleIsEmptyViewGONEViewVISIBLE = ((viewModelTitleIsEmpty) ? View.GONE : View.VISIBLE);
            }
            // read viewModel.loading
            ObservableBoolean viewModelLoading = null;
            // The loading flag is read on every pass, even one caused only by a model change, so
            // its registration follows the model now bound.
            if (viewModel != null) {
                viewModelLoading = viewModel.getLoading();
            }
            // Re-registering local field 1 each pass moves the observer to whichever
            // ObservableBoolean the current model returns; with a null model no flag is observed.
            updateRegistration(1, viewModelLoading);


            // A missing loading flag counts as not loading: buttons visible and progressBar GONE.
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


            // read viewModel.loading.get() ? View.INVISIBLE : View.VISIBLE
            visibilityButtons = ((viewModelIsLoading) ? (View.INVISIBLE) : (View.VISIBLE));
            // read viewModel.loading.get() ? View.VISIBLE : View.GONE
            viewModelIsLoadingViewVISIBLEViewGONE = ((viewModelIsLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // A null listener detaches any handler left from a previous model; the media type and
        // preview link are passed on to the ImageBindings adapters.
        if ((dirtyFlags & 0x5) != 0) {

            this.firstButton.setOnClickListener(viewModelOnLikesClickAndroidViewViewOnClickListener);
            this.secondButton.setOnClickListener(viewModelOnSendFinesClickAndroidViewViewOnClickListener);
            this.thirdButton.setOnClickListener(viewModelOnDeleteClickAndroidViewViewOnClickListener);
            ImageBindings.setHeightPixels(this.previewImage, viewModelMediaType);
            ImageBindings.setImageUrl(this.previewImage, viewModelPreviewLink);
            TextViewBindingAdapter.setText(this.textView, viewModelTitle);
            this.textView.setVisibility(viewModelTitleIsEmptyViewGONEViewVISIBLE);
            // Max is set before progress because ProgressBar clamps progress to the current max:
            // with an old max of 3 and new total 10, progress 4, the reverse order would clamp 4
            // down to 3.
            this.taskProgressBar.setMax(viewModelTotal);
            this.taskProgressBar.setProgress(viewModelProgress);
            TextViewBindingAdapter.setText(this.progressText, viewModelProgressText);
        }
        // While loading the buttons are INVISIBLE, so they keep their space.
        // progressBar is VISIBLE only while loading, otherwise GONE.
        if ((dirtyFlags & 0x7) != 0) {

            this.firstButton.setVisibility(visibilityButtons);
            this.secondButton.setVisibility(visibilityButtons);
            this.thirdButton.setVisibility(visibilityButtons);
            this.progressBar.setVisibility(viewModelIsLoadingViewVISIBLEViewGONE);
        }
    }

    /**
     * Forwards a firstButton click to onLikesClick on the model it was last pointed at.
     */
    public static class LikesClickListener implements android.view.View.OnClickListener {
        private MyTaskLikesItemViewModel value;

        /**
         * Retargets this shared instance; it returns null for a null model, so the button gets no
         * listener rather than one with nothing to call.
         */
        public LikeItemBindingImpl.LikesClickListener withViewModel(MyTaskLikesItemViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // value is non-null whenever this listener is attached, because executeBindings calls
            // withViewModel only with a non-null model.
            this.value.onLikesClick(arg0);
        }
    }

    /**
     * Forwards a secondButton click to onSendFinesClick, with the same reuse and null rule as
     * LikesClickListener.
     */
    public static class SendFinesClickListener implements android.view.View.OnClickListener {
        private MyTaskLikesItemViewModel value;

        public LikeItemBindingImpl.SendFinesClickListener withViewModel(MyTaskLikesItemViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onSendFinesClick(arg0);
        }
    }

    /**
     * Forwards a thirdButton click to onDeleteClick, with the same reuse and null rule as
     * LikesClickListener.
     */
    public static class DeleteClickListener implements android.view.View.OnClickListener {
        private MyTaskLikesItemViewModel value;

        public LikeItemBindingImpl.DeleteClickListener withViewModel(MyTaskLikesItemViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onDeleteClick(arg0);
        }
    }
}
