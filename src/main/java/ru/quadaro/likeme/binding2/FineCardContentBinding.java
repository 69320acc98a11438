/*
 * Binds one MyFineViewModel to a fine card. setFineViewModel, invalidateAll and change events from
 * the view model's reverted and loading observables each set a bit in mDirtyFlags and request a
 * rebind. executeBindings then takes and clears those bits, reads only the values the set bits
 * affect, and pushes them to the views. The bits are 0x1 for reverted changed, 0x2 for loading
 * changed, 0x4 for view model replaced and 0x8 for full invalidate. Reverted and loading are
 * watched through slots 0 and 1, so onFieldChange can tell which one fired.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.modules.my_fines.vm.MyFineViewModel;

public class FineCardContentBinding extends FineCardBinding  {

    /**
     * Both are null because the layout has no included layouts and no views found by id alone, so
     * mapBindings fills only the seven tagged positions.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.support.v7.widget.AppCompatTextView finePointsView;
    private final android.support.v7.widget.AppCompatImageView previewView;
    private final android.widget.TextView titleView;
    private final android.widget.ProgressBar loadingView;
    // listeners
    private FineCardContentBinding.FineCardClickListener mFineViewModelOnRevertClickAndroidViewViewOnClickListener;
    // dirty flags
    private long mDirtyFlags = -1L;

    public FineCardContentBinding(DataBindingComponent bindingComponent, View root) {
        // There are 7 tagged views, indices 0 to 6: cardView 0, finePointsView 1, previewView 2,
        // titleView 3, imageView 4, actionButton 5, loadingView 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each mapped view by its tag index and passes 2 observed slots to the base class, one
     * for reverted and one for loading.
     */
    private FineCardContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
              , (android.support.v7.widget.CardView) bindings[0]
              , (android.support.v7.widget.AppCompatImageView) bindings[4]
              , (android.support.v7.widget.AppCompatImageButton) bindings[5]
        );
        this.cardView.setTag(null);
        this.finePointsView =  (android.support.v7.widget.AppCompatTextView) bindings[1];
        this.finePointsView.setTag(null);
        this.previewView =  (android.support.v7.widget.AppCompatImageView) bindings[2];
        this.previewView.setTag(null);
        this.titleView =  (android.widget.TextView) bindings[3];
        this.titleView.setTag(null);
        this.loadingView =  (android.widget.ProgressBar) bindings[6];
        this.loadingView.setTag(null);
        this.imageView.setTag(null);
        this.actionButton.setTag(null);
        // setRootTag stores this binding on the root view so the binding can later be looked up
        // from that view.
        setRootTag(root);
        // Marks everything dirty as the last step, after every view field is assigned, so the
        // first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Dirty bits are written both by setters and by observable callbacks, so every access to
        // mDirtyFlags holds this binding's lock.
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Any other id returns false without touching state, which tells the caller this layout
        // has no such variable.
        boolean variableSet = true;
        // BR.vmMyFine must match the id passed to notifyPropertyChanged in setFineViewModel.
        if (BR.vmMyFine == variableId) {
            setFineViewModel((MyFineViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the view model and sets 0x4 but does not observe the view model itself. Only its
     * reverted and loading observables are watched, so its other getters are re-read only when
     * this setter or invalidateAll runs again. A null value is accepted, and executeBindings then
     * falls back to false, 0 and null values.
     */
    public void setFineViewModel(MyFineViewModel FineViewModel) {
        this.fineViewModel = FineViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.vmMyFine);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls in executeBindings: 0 is reverted and 1
        // is loading. Returning true makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeFineViewModelReverted((android.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeFineViewModelLoading((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFineViewModelReverted(android.databinding.ObservableBoolean FineViewModelReverted, int fieldId) {
        // ObservableBoolean.set reports its change as BR._all, so that id alone marks reverted
        // dirty; any other id is ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFineViewModelLoading(android.databinding.ObservableBoolean FineViewModelLoading, int fieldId) {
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
        // The bits are copied and cleared under the lock before any view is touched. A change that
        // arrives during the pass therefore sets fresh bits and gets its own pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean fineViewModelLoadingGetJavaLangBooleanFalse = false;
        boolean fineViewModelRevertedGetJavaLangBooleanFalse = false;
        boolean fineViewModelNotLoadingAndNotReverted = false;
        int fineViewModelNotLoadingAndNotRevertedViewVISIBLEViewGONE = 0;
        boolean fineViewModelReverted = false;
        ru.quadaro.likeme.modules.my_fines.vm.MyFineViewModel fineViewModel = this.fineViewModel;
        boolean fineViewModelLoading = false;
        ru.quadaro.likeme.modules.earn_points.likes.model.EarnPointsTaskMediaItem fineViewModelMediaItem = null;
        int fineViewModelLoadingViewVISIBLEViewGONE = 0;
        FineCardContentBinding.FineCardClickListener fineViewModelOnRevertClickAndroidViewViewOnClickListener = null;
        int fineViewModelRevertedViewVISIBLEViewGONE = 0;
        java.lang.String fineViewModelFinePointsText = null;
        android.databinding.ObservableBoolean fineViewModelReverted1 = null;
        java.lang.String fineViewModelMediaItemTitle = null;
        boolean fineViewModelMediaItemTitleEmpty = false;
        int fineViewModelMediaItemTitleEmptyViewGONEViewVISIBLE = 0;
        android.databinding.ObservableBoolean fineViewModelLoading1 = null;
        int fineViewModelMediaItemHeightPixels = 0;
        java.lang.String fineViewModelMediaItemPreviewLink = null;

        // The mask 0xd combines reverted (0x1), view model (0x4) and invalidate (0x8), so a
        // loading change alone leaves actionButton untouched.
        if ((dirtyFlags & 0xdL) != 0) {


                if (fineViewModel != null) {
                    // read fineViewModel.reverted
                    fineViewModelReverted1 = fineViewModel.getReverted();
                }
                // Re-points slot 0 at the current reverted observable, or clears the slot when
                // there is no view model, so a replaced view model's old observable stops
                // triggering rebinds.
                updateRegistration(0, fineViewModelReverted1);


                if (fineViewModelReverted1 != null) {
                    // read fineViewModel.reverted.get()
                    fineViewModelReverted = fineViewModelReverted1.get();
                }
            if((dirtyFlags & 0xdL) != 0) {
                if(fineViewModelReverted) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


                // read fineViewModel.reverted ? View.VISIBLE : View.GONE
                fineViewModelRevertedViewVISIBLEViewGONE = ((fineViewModelReverted) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The mask 0xf matches any change at all, because imageView's visibility needs loading
        // even when only reverted or the view model changed.
        if ((dirtyFlags & 0xfL) != 0) {


                if (fineViewModel != null) {
                    // read fineViewModel.loading
                    fineViewModelLoading1 = fineViewModel.getLoading();
                }
                // Keeps slot 1 on the current loading observable so that case 1 of onFieldChange
                // fires for it.
                updateRegistration(1, fineViewModelLoading1);


                if (fineViewModelLoading1 != null) {
                    // read fineViewModel.loading.get()
                    fineViewModelLoading = fineViewModelLoading1.get();
                }
            if((dirtyFlags & 0xeL) != 0) {
                if(fineViewModelLoading) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                // read fineViewModel.loading.get() == false
                fineViewModelLoadingGetJavaLangBooleanFalse = (fineViewModelLoading == (false));
            // Bit 0x800 is set only when loading is false, and it gates the later block that
            // re-reads reverted for the imageView condition.
            if((dirtyFlags & 0xfL) != 0) {
                if(fineViewModelLoadingGetJavaLangBooleanFalse) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read fineViewModel.loading ? View.VISIBLE : View.GONE
                fineViewModelLoadingViewVISIBLEViewGONE = ((fineViewModelLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The mask 0xc means the media item, points text and click listener are read only on a
        // view model replacement or full invalidate, because none of them is observed.
        if ((dirtyFlags & 0xcL) != 0) {



                // One FineCardClickListener is created on first use and then re-pointed at each
                // new view model instead of being allocated on every bind.
                if (fineViewModel != null) {
                    // read fineViewModel.mediaItem
                    fineViewModelMediaItem = fineViewModel.getMediaItem();
                    // read (fineViewModel::onRevertClick)
                    fineViewModelOnRevertClickAndroidViewViewOnClickListener = (((mFineViewModelOnRevertClickAndroidViewViewOnClickListener == null) ? (mFineViewModelOnRevertClickAndroidViewViewOnClickListener = new FineCardContentBinding.FineCardClickListener()) : mFineViewModelOnRevertClickAndroidViewViewOnClickListener).updateFineViewModel(fineViewModel));
                    // read fineViewModel.finePointsText
                    fineViewModelFinePointsText = fineViewModel.getFinePointsText();
                }


                // With no media item, the preview gets a null link and a height of 0, and the
                // title stays null.
                if (fineViewModelMediaItem != null) {
                    // read fineViewModel.mediaItem.previewLink
                    fineViewModelMediaItemPreviewLink = fineViewModelMediaItem.getPreviewLink();
                    // read fineViewModel.mediaItem.heightPixels
                    fineViewModelMediaItemHeightPixels = fineViewModelMediaItem.getHeightPixels();
                    // read fineViewModel.mediaItem.title
                    fineViewModelMediaItemTitle = fineViewModelMediaItem.getTitle();
                }


                // A null title counts as not empty, so titleView stays VISIBLE with no text; only
                // a title of length zero makes it GONE.
                if (fineViewModelMediaItemTitle != null) {
                    // read fineViewModel.mediaItem.title.isEmpty()
                    fineViewModelMediaItemTitleEmpty = fineViewModelMediaItemTitle.isEmpty();
                }
            if((dirtyFlags & 0xcL) != 0) {
                if(fineViewModelMediaItemTitleEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read fineViewModel.mediaItem.title.isEmpty() ? View.GONE : View.VISIBLE
                fineViewModelMediaItemTitleEmptyViewGONEViewVISIBLE = ((fineViewModelMediaItemTitleEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // reverted is read here only when the item is not loading
        if ((dirtyFlags & 0x800L) != 0) {


                if (fineViewModel != null) {
                    // read fineViewModel.reverted
                    fineViewModelReverted1 = fineViewModel.getReverted();
                }
                updateRegistration(0, fineViewModelReverted1);


                if (fineViewModelReverted1 != null) {
                    // read fineViewModel.reverted.get()
                    fineViewModelReverted = fineViewModelReverted1.get();
                }
            if((dirtyFlags & 0xdL) != 0) {
                if(fineViewModelReverted) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
                // read fineViewModel.reverted.get() == false
                fineViewModelRevertedGetJavaLangBooleanFalse = (fineViewModelReverted == (false));
        }
        // Example: with loading false and reverted false the result is true, so imageView is
        // VISIBLE. With loading true the 0x800 block is skipped, the reverted-false test stays
        // false, and imageView is GONE.
        if ((dirtyFlags & 0xfL) != 0) {

                // read fineViewModel.loading.get() == false && fineViewModel.reverted.get() == false
                fineViewModelNotLoadingAndNotReverted = ((fineViewModelLoadingGetJavaLangBooleanFalse) ? (fineViewModelRevertedGetJavaLangBooleanFalse) : (false));
            if((dirtyFlags & 0xfL) != 0) {
                if(fineViewModelNotLoadingAndNotReverted) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                // read (fineViewModel.loading.get() == false && fineViewModel.reverted.get() == false) ? View.VISIBLE : View.GONE
                fineViewModelNotLoadingAndNotRevertedViewVISIBLEViewGONE = ((fineViewModelNotLoadingAndNotReverted) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Only the loading, view model or invalidate bits (0xe) touch the progress bar, so a
            // reverted change alone leaves it as it is.
            this.loadingView.setVisibility(fineViewModelLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // imageView is shown only while the item is neither loading nor reverted, and it is
            // also the view that receives the revert click listener below.
            this.imageView.setVisibility(fineViewModelNotLoadingAndNotRevertedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.finePointsView, fineViewModelFinePointsText);
            ru.quadaro.likeme.binding.ImageBindings.setHeightPixels(this.previewView, fineViewModelMediaItemHeightPixels);
            ru.quadaro.likeme.binding.ImageBindings.setImageUrl(this.previewView, fineViewModelMediaItemPreviewLink);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, fineViewModelMediaItemTitle);
            this.titleView.setVisibility(fineViewModelMediaItemTitleEmptyViewGONEViewVISIBLE);
            // A null listener, which comes from a null view model, removes any earlier click
            // handler from imageView.
            this.imageView.setOnClickListener(fineViewModelOnRevertClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // actionButton takes the opposite side of the reverted state from imageView: it is
            // VISIBLE once reverted and GONE before that.
            this.actionButton.setVisibility(fineViewModelRevertedViewVISIBLEViewGONE);
        }
    }

    /**
     * Forwards clicks to the view model's onRevertClick. updateFineViewModel returns null for a
     * null view model, so in that case the binding installs no listener at all.
     */
    public static class FineCardClickListener implements android.view.View.OnClickListener{
        private MyFineViewModel value;
        public FineCardClickListener updateFineViewModel(MyFineViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is the view model last passed to updateFineViewModel, so after a card is
            // rebound its clicks go to the current item.
            this.value.onRevertClick(arg0); 
        }
    }
}
