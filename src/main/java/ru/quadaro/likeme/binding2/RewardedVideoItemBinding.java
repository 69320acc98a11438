/*
 * Binds a RewardedVideosViewModel to a row with an SvgButton and a ProgressBar inside a
 * LinearLayout. The view model object is observed in slot 1 and its loading observable in slot 0.
 * A change event from either sets a dirty bit (0x2 or 0x1) and requests a rebind, alongside 0x4
 * for a full invalidate. executeBindings takes and clears the bits, swaps the button and progress
 * bar visibility by loading, and points a reused click listener at the view model.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.extension.SvgButton;
import ru.quadaro.likeme.modules.earn_points.rewarded_video.RewardedVideosViewModel;

public class RewardedVideoItemBinding extends RewardedVideoBaseBinding  {

    /**
     * There are no included layouts and no id-only views, so mapBindings returns just the three
     * tagged views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mboundView0;
    private final SvgButton mboundView1;
    private final android.widget.ProgressBar mboundView2;
    // listeners
    private RewardedVideoItemBinding.RewardedVideoClickListener mViewModelOnWatchClickAndroidViewViewOnClickListener;
    // dirty flags
    private long mDirtyFlags = -1L;

    public RewardedVideoItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 2 observed slots and no views to the base class, then keeps the root layout, button
     * and progress bar privately at tag indices 0, 1 and 2.
     */
    private RewardedVideoItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
        );
        this.mboundView0 =  (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 =  (SvgButton) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 =  (android.widget.ProgressBar) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Sets 0x4 as the last step so the first pass binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Dirty bits come from the setter and from observer callbacks, so every read and write of
        // mDirtyFlags holds this binding's lock.
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Any other id returns false, which tells the caller this layout has no such variable.
        boolean variableSet = true;
        // BR.vmRewardedVideos must match the id passed to notifyPropertyChanged in setViewModel.
        if (BR.vmRewardedVideos == variableId) {
            setViewModel((RewardedVideosViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers the view model in slot 1 before storing it, so the view model's own change events
     * reach onChangeViewModel. A null argument drops the previous registration.
     */
    public void setViewModel(RewardedVideosViewModel ViewModel) {
        updateRegistration(1, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vmRewardedVideos);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is loading and slot 1 is the view model, matching the updateRegistration calls;
        // returning true asks the base class to rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModel((RewardedVideosViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoading(android.databinding.ObservableBoolean ViewModelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(RewardedVideosViewModel ViewModel, int fieldId) {
        // Only BR._all, a whole-object change, marks the view model dirty again; a change event
        // for any other property id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared under the lock, so changes arriving during the pass set new
        // bits for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelLoading = false;
        int viewModelLoadingViewVISIBLEViewGONE = 0;
        int viewModelLoadingViewGONEViewVISIBLE = 0;
        RewardedVideoItemBinding.RewardedVideoClickListener viewModelOnWatchClickAndroidViewViewOnClickListener = null;
        ru.quadaro.likeme.modules.earn_points.rewarded_video.RewardedVideosViewModel viewModel = this.viewModel;
        android.databinding.ObservableBoolean viewModelLoading1 = null;

        // The mask 0x7 matches any bit, since a replaced or changed view model can bring a
        // different loading observable.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading1 = viewModel.getLoading();
                }
                // Keeps slot 0 on the current loading observable, or clears the slot when there is
                // no view model.
                updateRegistration(0, viewModelLoading1);


                if (viewModelLoading1 != null) {
                    // read viewModel.loading.get()
                    viewModelLoading = viewModelLoading1.get();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(viewModelLoading) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }


                // read viewModel.loading ? View.VISIBLE : View.GONE
                viewModelLoadingViewVISIBLEViewGONE = ((viewModelLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read viewModel.loading ? View.GONE : View.VISIBLE
                viewModelLoadingViewGONEViewVISIBLE = ((viewModelLoading) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // The mask 0x6 applies because the listener depends only on the view model, so a loading
        // change alone keeps the installed listener.
        if ((dirtyFlags & 0x6L) != 0) {



                // One listener is created on first use and then re-pointed at each new view model.
                if (viewModel != null) {
                    // read (viewModel::onWatchClick)
                    viewModelOnWatchClickAndroidViewViewOnClickListener = (((mViewModelOnWatchClickAndroidViewViewOnClickListener == null) ? (mViewModelOnWatchClickAndroidViewViewOnClickListener = new RewardedVideoItemBinding.RewardedVideoClickListener()) : mViewModelOnWatchClickAndroidViewViewOnClickListener).updateViewModel(viewModel));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                this.mboundView1.setOnClickListener(viewModelOnWatchClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: loading true makes the button GONE and the progress bar VISIBLE; loading
            // false, or no view model, makes the button VISIBLE and the progress bar GONE.
            this.mboundView1.setVisibility(viewModelLoadingViewGONEViewVISIBLE);
            this.mboundView2.setVisibility(viewModelLoadingViewVISIBLEViewGONE);
        }
    }

    /**
     * Forwards a click to the view model's onWatchClick. updateViewModel returns null for a null
     * view model, so in that case no listener is installed.
     */
    public static class RewardedVideoClickListener implements android.view.View.OnClickListener{
        private RewardedVideosViewModel value;
        public RewardedVideoClickListener updateViewModel(RewardedVideosViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onWatchClick(arg0); 
        }
    }
}
