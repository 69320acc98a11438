/*
 * Binds one MyTaskLikesItemViewModel to a like-item card through the view handles of
 * AbstractLikeItemBinding, with the same dirty-flag flow as LikeItemBindingImpl. Setters and
 * observable callbacks mark bits in mDirtyFlags and request a rebind. executeBindings then
 * snapshots those bits and updates the views. Here the task progress is drawn on its own
 * progressBar from slot 3, the progress text goes to subtitleText, and hintProgress is the loading
 * indicator. The three listener classes are made lazily and pointed at the current model on each
 * model rebind.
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

public class LikeItemBindingLegacyImpl extends AbstractLikeItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * mapBindings places these two untagged views in slots 9 (container) and 10 (iconView) of its
     * 11-slot result.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.linearLayout, 9);
        sViewsWithIds.put(R.id.appCompatImageView, 10);
    }

    /**
     * Created on first use and kept for the life of the binding; each model rebind points them at
     * the new model.
     */
    private DeleteClickListener deleteListener;

    private SendFinesClickListener sendFinesListener;

    private LikesClickListener likesListener;

    /**
     * Bits: 0x1 model replaced or wholly changed, 0x2 loading flag changed, 0x4 full invalidation.
     * Starts fully set and is narrowed to 0x4 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    private final CardView cardView;

    private final TextView textView;

    /**
     * Task progress bar from slot 3, separate from hintProgress, which signals loading.
     */
    private final ProgressBar progressBar;

    /**
     * Preview image from slot 1; iconView in the base class is the untagged view from slot 10.
     */
    private final AppCompatImageView imageView;

    public LikeItemBindingLegacyImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private LikeItemBindingLegacyImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to base fields in constructor order: 5, 6 and 7 to the three buttons, 10 to
        // iconView, 9 to container, 8 to hintProgress and 4 to subtitleText. The 2 reserves
        // registrations for the model and its loading flag.
        super(bindingComponent, root, 2, (AppCompatImageButton) bindings[5], (AppCompatImageButton) bindings[6], (AppCompatImageButton) bindings[7], (AppCompatImageView) bindings[10], (ConstraintLayout) bindings[9], (ProgressBar) bindings[8], (TextView) bindings[4]);
        // Tagged views have their layout tags cleared once mapBindings has located them.
        this.firstButton.setTag((Object) null);
        this.secondButton.setTag((Object) null);
        this.thirdButton.setTag((Object) null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag((Object) null);
        this.imageView = (AppCompatImageView) bindings[1];
        this.imageView.setTag((Object) null);
        this.textView = (TextView) bindings[2];
        this.textView.setTag((Object) null);
        this.progressBar = (ProgressBar) bindings[3];
        this.progressBar.setTag((Object) null);
        this.hintProgress.setTag((Object) null);
        this.subtitleText.setTag((Object) null);
        this.setRootTag(root);
        // Schedules the first pass, so a new binding shows defaults even before a model is set.
        invalidateAll();
    }

    /**
     * 0x4 falls inside both masks tested by executeBindings, 0x7 and 0x5, so every view is
     * rewritten.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    /**
     * Stays true from any setter or observable callback until executeBindings resets the flags.
     */
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.vmMyTask is applied here. Returning false tells the caller any other id was not
     * handled.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.vmMyTask == variableId) {
            setViewModel((MyTaskLikesItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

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
                return onObservableChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * Reacts only to BR._all; a single-property notification from the model returns false, so it
     * does not cause a rebind.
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
     * Marks 0x2 for a whole-value change of the loading flag, which on its own skips the model
     * reads in the next pass.
     */
    private boolean onObservableChanged(ObservableBoolean Observable, int fieldId) {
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
        ru.quadaro.likeme.binding2.LikeItemBindingLegacyImpl.LikesClickListener viewModelOnLikesClickAndroidViewViewOnClickListener = null;
        ru.quadaro.likeme.binding2.LikeItemBindingLegacyImpl.SendFinesClickListener viewModelOnSendFinesClickAndroidViewViewOnClickListener = null;
        ru.quadaro.likeme.binding2.LikeItemBindingLegacyImpl.DeleteClickListener viewModelOnDeleteClickAndroidViewViewOnClickListener = null;
        boolean viewModelTitleIsEmpty = false;
        int viewModelTitleIsEmptyViewGONEViewVISIBLE = 0;
        java.lang.String viewModelPreviewLink = null;
        // Taking and clearing the flags under the lock lets bits set by another thread during the
        // pass survive for the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Example: a new model sets 0x1, so 0x1 & 0x5 is nonzero, and both the model-driven views
        // and the loading visibility are refreshed.
        if ((dirtyFlags & 0x7) != 0) {

            if ((dirtyFlags & 0x5) != 0) {

                // A null model leaves every local at its default, so the pass below removes the
                // click listeners and shows zero progress out of zero.
                if (viewModel != null) {
                    // read viewModel.getProgress()
                    viewModelProgress = viewModel.getProgress();
                    // read viewModel::onDeleteClick
                    viewModelOnDeleteClickAndroidViewViewOnClickListener = (deleteListener == null) ? (deleteListener = new LikeItemBindingLegacyImpl.DeleteClickListener()).withViewModel(viewModel) : deleteListener.withViewModel(viewModel);
                    // read viewModel.getPreviewLink()
                    viewModelPreviewLink = viewModel.getPreviewLink();
                    // read viewModel.getTotal()
                    viewModelTotal = viewModel.getTotal();
                    // read viewModel.getMediaType()
                    viewModelMediaType = viewModel.getMediaType();
                    // read viewModel.getProgressText()
                    viewModelProgressText = viewModel.getProgressText();
                    // read viewModel::onSendFinesClick
                    viewModelOnSendFinesClickAndroidViewViewOnClickListener = (sendFinesListener == null) ? (sendFinesListener = new LikeItemBindingLegacyImpl.SendFinesClickListener()).withViewModel(viewModel) : sendFinesListener.withViewModel(viewModel);
                    // read viewModel::onLikesClick
                    viewModelOnLikesClickAndroidViewViewOnClickListener = (likesListener == null) ? (likesListener = new LikeItemBindingLegacyImpl.LikesClickListener()).withViewModel(viewModel) : likesListener.withViewModel(viewModel);
                    // read viewModel.getTitle()
                    viewModelTitle = viewModel.getTitle();
                }

                // read viewModel.getTitle().isEmpty()
                viewModelTitleIsEmpty = (viewModelTitle != null ? viewModelTitle.isEmpty() : false);
                // An empty title later hides textView with GONE, freeing its space; null is not
                // counted as empty, so the view stays visible.
                if ((dirtyFlags & 0x5) != 0) {
                    if (viewModelTitleIsEmpty) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }

                // read viewModel.getTitle().isEmpty() ? View.GONE : View.VISIBLE
                viewModelTitleIsEmptyViewGONEViewVISIBLE = ((viewModelTitleIsEmpty) ? android.view.View.GONE : android.view.View.VISIBLE);
            }
            // read viewModel.loading
            ObservableBoolean viewModelLoading = null;
            // getLoading is read on every pass with a model, including loading-only passes, so the
            // registration below follows the current model's flag.
            if (viewModel != null) {
                viewModelLoading = viewModel.getLoading();
            }
            // Re-registers local field 1 on each pass so that it tracks the loading flag of the
            // model now bound; with a null model no flag is observed.
            updateRegistration(1, viewModelLoading);


            // With no loading flag, viewModelIsLoading stays false: buttons visible and
            // hintProgress GONE.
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
            visibilityButtons = ((viewModelIsLoading) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            // read viewModel.loading.get() ? View.VISIBLE : View.GONE
            viewModelIsLoadingViewVISIBLEViewGONE = ((viewModelIsLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Listeners are set even when null, which clears handlers left by a previous model on a
        // reused card.
        if ((dirtyFlags & 0x5) != 0) {

            this.firstButton.setOnClickListener(viewModelOnLikesClickAndroidViewViewOnClickListener);
            this.secondButton.setOnClickListener(viewModelOnSendFinesClickAndroidViewViewOnClickListener);
            this.thirdButton.setOnClickListener(viewModelOnDeleteClickAndroidViewViewOnClickListener);
            ImageBindings.setHeightPixels(this.imageView, viewModelMediaType);
            ImageBindings.setImageUrl(this.imageView, viewModelPreviewLink);
            TextViewBindingAdapter.setText(this.textView, viewModelTitle);
            this.textView.setVisibility(viewModelTitleIsEmptyViewGONEViewVISIBLE);
            // Max goes first because ProgressBar clamps progress to the current max; with an old
            // max of 3 and new values total 10, progress 4, the reverse order would leave 3.
            this.progressBar.setMax(viewModelTotal);
            this.progressBar.setProgress(viewModelProgress);
            TextViewBindingAdapter.setText(this.subtitleText, viewModelProgressText);
        }
        // While loading, the buttons go INVISIBLE so the row keeps its layout; hintProgress is
        // VISIBLE only while loading and GONE otherwise.
        if ((dirtyFlags & 0x7) != 0) {

            this.firstButton.setVisibility(visibilityButtons);
            this.secondButton.setVisibility(visibilityButtons);
            this.thirdButton.setVisibility(visibilityButtons);
            this.hintProgress.setVisibility(viewModelIsLoadingViewVISIBLEViewGONE);
        }
    }

    /**
     * Forwards firstButton clicks to onLikesClick on the model it was last pointed at.
     */
    public static class LikesClickListener implements android.view.View.OnClickListener {
        private MyTaskLikesItemViewModel value;

        /**
         * Returns null for a null model, so the button is left without a listener; otherwise it
         * returns this same instance.
         */
        public LikeItemBindingLegacyImpl.LikesClickListener withViewModel(MyTaskLikesItemViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // value is non-null whenever the listener was attached through executeBindings, which
            // passes only non-null models.
            this.value.onLikesClick(arg0);
        }
    }

    /**
     * Same reuse and null rule as LikesClickListener, dispatching to onSendFinesClick.
     */
    public static class SendFinesClickListener implements android.view.View.OnClickListener {
        private MyTaskLikesItemViewModel value;

        public LikeItemBindingLegacyImpl.SendFinesClickListener withViewModel(MyTaskLikesItemViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onSendFinesClick(arg0);
        }
    }

    /**
     * Forwards thirdButton clicks to onDeleteClick, with the same reuse and null rule as the other
     * two listeners.
     */
    public static class DeleteClickListener implements android.view.View.OnClickListener {
        private MyTaskLikesItemViewModel value;

        public LikeItemBindingLegacyImpl.DeleteClickListener withViewModel(MyTaskLikesItemViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.value.onDeleteClick(arg0);
        }
    }
}
