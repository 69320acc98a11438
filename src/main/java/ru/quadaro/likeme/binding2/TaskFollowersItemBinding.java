/*
 * Binds one row of a task's followers list to a MyTaskFollowersItemViewModel: the title, preview
 * image, progress text and bar, three button listeners, and the loading state. The model itself is
 * registered as observable (local field 0), so a whole-model notification rebinds the row; its
 * loading ObservableBoolean is local field 1. The setter and the callbacks set bits in
 * mDirtyFlags: 1 for the model, 2 for loading and 4 for a full invalidation. executeBindings takes
 * and clears those bits under the lock and updates only the views they cover.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.modules.my_tasks.followers.vm.MyTaskFollowersItemViewModel;

public class TaskFollowersItemBinding extends TaskFollowersBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // linearLayout and appCompatImageView have ids but no bound values. mapBindings still
        // fills slots 9 and 10 with them so they can be passed to the base class as rootLayout and
        // firstImage.
        sViewsWithIds.put(R.id.linearLayout, 9);
        sViewsWithIds.put(R.id.appCompatImageView, 10);
    }

    /**
     * cardView and taskProgressBar are held here rather than in the base class. taskProgressBar shows
     * remaining against total.
     */
    private final CardView cardView;
    private final ProgressBar taskProgressBar;
    /**
     * Starts with all bits set; invalidateAll in the constructor replaces it with 4. Every read
     * and write of this field happens inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
    /**
     * These listener instances are cached and set to the current model again on each pass.
     */
    private TaskFollowersItemBinding.InstaClickListener myTaskFollowersItemViewModelInstaClickAndroidViewViewOnClickListener;
    private TaskFollowersItemBinding.DeleteClickListener myTaskFollowersItemViewModelDeleteClickAndroidViewViewOnClickListener;
    private TaskFollowersItemBinding.SendFinesClickListener myTaskFollowersItemViewModelSendFinesClickAndroidViewViewOnClickListener;

    public TaskFollowersItemBinding(DataBindingComponent bindingComponent, View root) {
        // Reserves 11 slots, 0 to 10; the last two come from the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 falls inside both masks executeBindings tests (5 and 7), so every view is
            // refreshed.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // BR.vmMyTaskFollowers is the binding id of the view model
        if (BR.vmMyTaskFollowers == variableId) {
            // Any other variable id leaves the binding unchanged and returns false.
            setViewModel((MyTaskFollowersItemViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(MyTaskFollowersItemViewModel ViewModel) {
        // Registers the model as local field 0 before storing it, so notifications from the model
        // arrive as onFieldChange(0, ...) and set bit 1.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized (this) {
            // Bit 1 is in masks 5 and 7, so the text, image, listener and visibility updates all
            // run.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(BR.vmMyTaskFollowers);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // The cast holds because setViewModel is the only place that registers slot 0.
                return onChangeViewModel((MyTaskFollowersItemViewModel) object, fieldId);
            case 1:
                return onChangeViewModelLoading((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(MyTaskFollowersItemViewModel viewModel, int fieldId) {
        // Only a whole-object notification marks the row dirty; a change reported for a single
        // property id returns false and leaves the views as they are.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelLoading(ObservableBoolean viewModelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags under the lock means any change that arrives during the update
            // sets new bits for the next pass.
            mDirtyFlags = 0;
        }
        ru.quadaro.likeme.modules.my_tasks.followers.vm.MyTaskFollowersItemViewModel viewModel = this.viewModel;
        int viewModelRemaining = 0;
        java.lang.String viewModelTitle = null;
        java.lang.String viewModelPreviewLink = null;
        boolean viewModelTitleIsEmpty = false;
        java.lang.String viewModelProgressText = null;
        int viewModelTotal = 0;
        int viewModelLoadingViewVISIBLEViewGONE = 0;
        int viewModelTitleIsEmptyViewGONEViewVISIBLE = 0;
        int viewModelLoadingViewINVISIBLEViewVISIBLE = 0;
        android.databinding.ObservableBoolean viewModelLoading = null;
        TaskFollowersItemBinding.InstaClickListener myTaskFollowersItemViewModelInstaClick = null;
        TaskFollowersItemBinding.DeleteClickListener myTaskFollowersItemViewModelDeleteClick = null;
        TaskFollowersItemBinding.SendFinesClickListener myTaskFollowersItemViewModelSendFinesClick = null;

        // 7 covers all three change bits; with none set, nothing is read or applied.
        if ((dirtyFlags & 7) != 0) {

            // Mask 5 means a new or notifying model, or a full invalidation. A loading change
            // alone (bit 2) skips these reads.
            if ((dirtyFlags & 5) != 0) {

                // With a null model the strings stay null, total and remaining stay 0, and all
                // three listeners stay null.
                if (viewModel != null) {
                    // read viewModel.remaining
                    viewModelRemaining = viewModel.getRemaining();
                    // read viewModel::onSendFinesClick
                    myTaskFollowersItemViewModelSendFinesClick = (((myTaskFollowersItemViewModelSendFinesClickAndroidViewViewOnClickListener == null) ? (myTaskFollowersItemViewModelSendFinesClickAndroidViewViewOnClickListener = new TaskFollowersItemBinding.SendFinesClickListener()) : myTaskFollowersItemViewModelSendFinesClickAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::onInstaClick
                    myTaskFollowersItemViewModelInstaClick = (((myTaskFollowersItemViewModelInstaClickAndroidViewViewOnClickListener == null) ? (myTaskFollowersItemViewModelInstaClickAndroidViewViewOnClickListener = new TaskFollowersItemBinding.InstaClickListener()) : myTaskFollowersItemViewModelInstaClickAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::onDeleteClick
                    myTaskFollowersItemViewModelDeleteClick = (((myTaskFollowersItemViewModelDeleteClickAndroidViewViewOnClickListener == null) ? (myTaskFollowersItemViewModelDeleteClickAndroidViewViewOnClickListener = new TaskFollowersItemBinding.DeleteClickListener()) : myTaskFollowersItemViewModelDeleteClickAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel.progressText
                    viewModelProgressText = viewModel.getProgressText();
                    // read viewModel.total
                    viewModelTotal = viewModel.getTotal();
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                    // read viewModel.previewLink
                    viewModelPreviewLink = viewModel.getPreviewLink();
                }


                // read viewModel.title.empty
                viewModelTitleIsEmpty = (viewModelTitle != null) ? viewModelTitle.isEmpty() : false;
                // A null title counts as not empty, so titleText stays VISIBLE with no text.
                if ((dirtyFlags & 5) != 0) {
                    if (viewModelTitleIsEmpty) {
                        dirtyFlags |= 256L;
                    } else {
                        dirtyFlags |= 128L;
                    }
                }
                // read viewModel.title.empty ? View.GONE : View.VISIBLE
                viewModelTitleIsEmptyViewGONEViewVISIBLE = viewModelTitleIsEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            // loading is read on every pass under mask 7, including when only bit 2 is set,
            // because the three buttons and the spinner depend on it.
            if (viewModel != null) {
                // read viewModel.loading
                viewModelLoading = viewModel.getLoading();
            }
            // Registers local field 1, so the current model's loading observable reports back as
            // bit 2.
            updateRegistration(1, viewModelLoading);


            // read viewModel.loading.get()
            boolean viewModelLoadingGet = false;
            if (viewModelLoading != null) {
                viewModelLoadingGet = viewModelLoading.get();
            }
            if ((dirtyFlags & 7) != 0) {
                if (viewModelLoadingGet) {
                    dirtyFlags |= 16L;
                    dirtyFlags |= 64L;
                } else {
                    dirtyFlags |= 8L;
                    dirtyFlags |= 32L;
                }
            }
            // read viewModel.loading.get() ? View.VISIBLE : View.GONE
            viewModelLoadingViewVISIBLEViewGONE = viewModelLoadingGet ? android.view.View.VISIBLE : android.view.View.GONE;
            // read viewModel.loading.get() ? View.INVISIBLE : View.VISIBLE
            viewModelLoadingViewINVISIBLEViewVISIBLE = viewModelLoadingGet ? android.view.View.INVISIBLE : android.view.View.VISIBLE;
        }

        // Applies the values read under mask 5; the preview image goes through
        // ImageBindings.setImageUrl.
        if ((dirtyFlags & 5) != 0) {
            ru.quadaro.likeme.binding.ImageBindings.setImageUrl(this.secondImage, viewModelPreviewLink);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitle);
            this.titleText.setVisibility(viewModelTitleIsEmptyViewGONEViewVISIBLE);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.countText, viewModelProgressText);
            this.firstButton.setOnClickListener(myTaskFollowersItemViewModelInstaClick);
            // The max is set before the progress because ProgressBar clamps progress to its
            // current max. For example, with total 200 and remaining 150, setting progress first
            // against the default max of 100 would cut it to 100.
            this.taskProgressBar.setMax(viewModelTotal);
            // For example, total 10 and remaining 4 fill four tenths of the bar.
            this.taskProgressBar.setProgress(viewModelRemaining);
            this.secondButton.setOnClickListener(myTaskFollowersItemViewModelSendFinesClick);
            this.thirdButton.setOnClickListener(myTaskFollowersItemViewModelDeleteClick);
        }
        // While loading, the buttons become INVISIBLE, which keeps their space so the layout does
        // not shift, and the spinner becomes VISIBLE. Otherwise the buttons are VISIBLE and the
        // spinner is GONE.
        if ((dirtyFlags & 7) != 0) {
            this.firstButton.setVisibility(viewModelLoadingViewINVISIBLEViewVISIBLE);
            this.progressBar.setVisibility(viewModelLoadingViewVISIBLEViewGONE);
            this.secondButton.setVisibility(viewModelLoadingViewINVISIBLEViewVISIBLE);
            this.thirdButton.setVisibility(viewModelLoadingViewINVISIBLEViewVISIBLE);
        }
    }

    // Listener Stub Implementations
    // callbacks
    public static class InstaClickListener implements android.view.View.OnClickListener {
        private MyTaskFollowersItemViewModel value;

        public InstaClickListener setValue(MyTaskFollowersItemViewModel value) {
            this.value = value;
            // Returning null for a null model leaves the button with no click handler.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to the model's onInstaClick.
            this.value.onInstaClick(arg0);
        }
    }

    public static class DeleteClickListener implements android.view.View.OnClickListener {
        private MyTaskFollowersItemViewModel value;

        public DeleteClickListener setValue(MyTaskFollowersItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to the model's onDeleteClick.
            this.value.onDeleteClick(arg0);
        }
    }

    public static class SendFinesClickListener implements android.view.View.OnClickListener {
        private MyTaskFollowersItemViewModel value;

        public SendFinesClickListener setValue(MyTaskFollowersItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to the model's onSendFinesClick.
            this.value.onSendFinesClick(arg0);
        }
    }

    private TaskFollowersItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 counts the model and its loading field. Views are passed by slot: buttons 5 to 7,
        // firstImage 10, secondImage 1, title 2, rootLayout 9, spinner 8 and count 4.
        super(bindingComponent, root, 2
                , (AppCompatImageButton) bindings[5]
                , (AppCompatImageButton) bindings[6]
                , (AppCompatImageButton) bindings[7]
                , (AppCompatImageView) bindings[10]
                , (AppCompatImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (ConstraintLayout) bindings[9]
                , (android.widget.ProgressBar) bindings[8]
                , (android.widget.TextView) bindings[4]
        );
        // Clears tags only on views that get bound values or listeners; firstImage and rootLayout,
        // found by id, are left as they are.
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.thirdButton.setTag(null);
        this.secondImage.setTag(null);
        this.titleText.setTag(null);
        // Slot 0 (the card) and slot 3 (the task progress bar) are assigned here after super
        // returns.
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.taskProgressBar = (android.widget.ProgressBar) bindings[3];
        this.taskProgressBar.setTag(null);
        this.progressBar.setTag(null);
        this.countText.setTag(null);
        // Tags the root view so the binding can later be looked up from it.
        setRootTag(root);
        // The first full pass is requested last, once every view field is set.
        invalidateAll();
    }
}
