/*
 * Binds one follower row of the fine list to a FineFollowersViewModel. It fills in the name,
 * avatar and fine points text, attaches click handlers to the name and the badge, and sets whether
 * a progress bar, the badge and an action button are shown. setViewModel and the two
 * ObservableBoolean callbacks only set bits in mDirtyFlags and ask for a rebind. executeBindings
 * later takes and clears those bits under the same lock, reads the model, and updates only the
 * views whose bits are set. Bit 1 tracks isReverted, bit 2 isLoading, bit 4 a new view model and
 * bit 8 a full invalidation.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.extension.RoundedImageView;
import ru.quadaro.likeme.modules.my_fines.followers.vm.FineFollowersViewModel;

public class FineFollowersItemBinding extends FollowerCardBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, but the constructor replaces it through invalidateAll. Every read
     * and write of this field happens inside synchronized(this).
     */
    private long mDirtyFlags = -1L;
    /**
     * The progress bar at binding slot 6 and the fine points text at slot 1 are kept here, because
     * the base constructor is passed only the other views.
     */
    private final ProgressBar mboundView6;
    private final AppCompatTextView mboundView1;
    /**
     * These listener instances are created on the first bind and reused, with the current model
     * set into them, on later binds.
     */
    private FineFollowersItemBinding.RevertClickListener followerViewModelOnRevertClickAndroidViewViewOnClickListener;
    private FineFollowersItemBinding.UserClickListener followerViewModelOnUserClickAndroidViewViewOnClickListener;


    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The view with id linearLayout2 has no bound value, but mapBindings still places it at
        // slot 7 so it can be handed to the base class as its ConstraintLayout.
        sViewsWithIds.put(R.id.linearLayout2, 7);
    }

    public FineFollowersItemBinding(DataBindingComponent bindingComponent, View root) {
        // Collects the 8 views in slots 0 to 7 from the inflated layout and passes them to the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 8. That bit falls inside every mask executeBindings tests (12, 13, 14
            // and 15), so the next pass refreshes all views.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true while any change bit is still waiting for executeBindings to consume
            // it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // BR.vmMyFineFollower is the binding id of the follower view model
        if (BR.vmMyFineFollower == variableId) {
            // Any other variable id leaves the binding unchanged and is reported back as false.
            setViewModel((FineFollowersViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(FineFollowersViewModel ViewModel) {
        // The model itself is not registered for change callbacks; only its isReverted and
        // isLoading fields are registered, during executeBindings.
        this.followerViewModel = ViewModel;
        synchronized (this) {
            // Bit 4 is part of masks 12, 13, 14 and 15, so a new model refreshes the texts, the
            // listeners and all three visibilities.
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(BR.vmMyFineFollower);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These local field ids match the updateRegistration calls in executeBindings: 0 for
        // isReverted and 1 for isLoading.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelIsReverted((ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelIsLoading((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelIsReverted(ObservableBoolean viewModelIsReverted, int fieldId) {
        // Only a whole-value notification marks the field dirty; any other fieldId returns false
        // and causes no rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelIsLoading(ObservableBoolean viewModelIsLoading, int fieldId) {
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
            // The flags are copied and cleared under the lock, so a change that arrives while the
            // views are being updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FineFollowersViewModel followerViewModel = this.followerViewModel;
        String viewModelPictureUrl = null;
        java.lang.String followerViewModelUserName = null;
        java.lang.String followerViewModelUserNameText = null;
        java.lang.String followerViewModelFinePointsText = null;
        FineFollowersItemBinding.RevertClickListener followerViewModelOnRevertClick = null;
        FineFollowersItemBinding.UserClickListener followerViewModelOnUserClick = null;
        android.databinding.ObservableBoolean viewModelIsReverted1 = null;
        android.databinding.ObservableBoolean viewModelIsLoading1 = null;
        boolean viewModelIsReverted = false;
        boolean viewModelIsLoading = false;
        boolean viewModelIsNotLoading = false;
        boolean viewModelIsNotReverted = false;
        int viewModelIsRevertedViewVISIBLEViewGONE = 0;
        int viewModelIsLoadingViewVISIBLEViewGONE = 0;
        int badgeViewVisibility = 0;

        // 15 covers all four change bits; if none is set, nothing is read or applied.
        if ((dirtyFlags & 15) != 0) {

            // Mask 12 means a new model or a full invalidation. The name, picture, points text and
            // listeners change only then, so a change to isReverted or isLoading alone skips these
            // reads.
            if ((dirtyFlags & 12) != 0) {

                // With a null model every value here stays null and both listeners stay null, so
                // the name and the badge end up with no click handler.
                if (followerViewModel != null) {
                    // read followerViewModel.userName
                    followerViewModelUserName = followerViewModel.getUserName();
                    // read followerViewModel::onRevertClick
                    followerViewModelOnRevertClick = (((followerViewModelOnRevertClickAndroidViewViewOnClickListener == null) ? (followerViewModelOnRevertClickAndroidViewViewOnClickListener = new FineFollowersItemBinding.RevertClickListener()) : followerViewModelOnRevertClickAndroidViewViewOnClickListener).setValue(followerViewModel));
                    // read followerViewModel.userPictureUrl
                    viewModelPictureUrl = followerViewModel.getUserPictureUrl();
                    // read followerViewModel::onUserClick
                    followerViewModelOnUserClick = (((followerViewModelOnUserClickAndroidViewViewOnClickListener == null) ? (followerViewModelOnUserClickAndroidViewViewOnClickListener = new FineFollowersItemBinding.UserClickListener()) : followerViewModelOnUserClickAndroidViewViewOnClickListener).setValue(followerViewModel));
                    // read followerViewModel.finePointsText
                    followerViewModelFinePointsText = followerViewModel.getFinePointsText();
                }

                // read "@" + followerViewModel.userName
                followerViewModelUserNameText = "@" + followerViewModelUserName;
            }
            // Mask 13 means isReverted changed, a new model was set, or a full invalidation was
            // requested.
            if ((dirtyFlags & 13) != 0) {

                if (followerViewModel != null) {
                    // read followerViewModel.isReverted
                    viewModelIsReverted1 = followerViewModel.isReverted();
                }
                // Registers local field 0 on every pass, so change callbacks follow the isReverted
                // field of whichever model is current.
                updateRegistration(0, viewModelIsReverted1);

                if (viewModelIsReverted1 != null) {
                    // read followerViewModel.isReverted.get()
                    viewModelIsReverted = viewModelIsReverted1.get();
                }
                if ((dirtyFlags & 13) != 0) {
                    if (viewModelIsReverted) {
                        dirtyFlags |= 32L;
                    } else {
                        dirtyFlags |= 16L;
                    }
                }
                // read followerViewModel.isReverted.get() ? View.VISIBLE : View.GONE
                viewModelIsRevertedViewVISIBLEViewGONE = viewModelIsReverted ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // isLoading is read whenever any bit in 15 is set, not only under mask 14, because the
            // badge (mask 15) also depends on it.
            if (followerViewModel != null) {
                // read followerViewModel.isLoading
                viewModelIsLoading1 = followerViewModel.isLoading();
            }
            // Registers local field 1, so a change to isLoading comes back through onFieldChange
            // and sets bit 2.
            updateRegistration(1, viewModelIsLoading1);

            if (viewModelIsLoading1 != null) {
                // read followerViewModel.isLoading.get()
                viewModelIsLoading = viewModelIsLoading1.get();
            }
            // Mask 14 means isLoading changed, a new model was set, or a full invalidation was
            // requested.
            if ((dirtyFlags & 14) != 0) {
                if (viewModelIsLoading) {
                    dirtyFlags |= 512L;
                } else {
                    dirtyFlags |= 256L;
                }
                // read followerViewModel.isLoading.get() ? View.VISIBLE : View.GONE
                viewModelIsLoadingViewVISIBLEViewGONE = viewModelIsLoading ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // read followerViewModel.isLoading.get() == false
            viewModelIsNotLoading = viewModelIsLoading == ViewDataBinding.safeUnbox(java.lang.Boolean.FALSE);
            // safeUnbox(Boolean.FALSE) is false, so viewModelIsNotLoading is just the negation of
            // isLoading, and bit 128 is added only while not loading.
            if ((dirtyFlags & 15) != 0) {
                if (viewModelIsNotLoading) {
                    dirtyFlags |= 128L;
                } else {
                    dirtyFlags |= 64L;
                }
            }
        }

        // isReverted only matters for the badge while not loading
        if ((dirtyFlags & 128) != 0) {

            // isReverted is read again here because the mask-13 block may have been skipped. For
            // example, when only isLoading changed (bit 2), 2 & 13 is 0, so that block never ran.
            if (followerViewModel != null) {
                // read followerViewModel.isReverted
                viewModelIsReverted1 = followerViewModel.isReverted();
            }
            updateRegistration(0, viewModelIsReverted1);

            if (viewModelIsReverted1 != null) {
                // read followerViewModel.isReverted.get()
                viewModelIsReverted = viewModelIsReverted1.get();
            }
            if ((dirtyFlags & 13) != 0) {
                if (viewModelIsReverted) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }
            // read followerViewModel.isReverted.get() == false
            viewModelIsNotReverted = viewModelIsReverted == ViewDataBinding.safeUnbox(java.lang.Boolean.FALSE);
        }

        if ((dirtyFlags & 15) != 0) {
            // the badge is shown only while neither loading nor reverted
            if (!viewModelIsNotLoading) {
                viewModelIsNotReverted = false;
            }
            if ((dirtyFlags & 15) != 0) {
                if (viewModelIsNotReverted) {
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 1024L;
                }
            }
            // badgeViewVisibility otherwise keeps its initial value 0, which is View.VISIBLE. For
            // example, loading false and reverted true give NotLoading true but NotReverted false,
            // so the badge is GONE.
            if (!viewModelIsNotReverted) {
                badgeViewVisibility = android.view.View.GONE;
            }
        }

        // Applies the mask-12 values. The image is loaded through ImageBindings.setImageUrl, the
        // name text carries the "@" prefix, and the revert listener goes on the badge view.
        if ((dirtyFlags & 12) != 0) {
            ru.quadaro.likeme.binding.ImageBindings.setImageUrl(this.avatarView, viewModelPictureUrl);
            this.nameView.setOnClickListener(followerViewModelOnUserClick);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, followerViewModelUserNameText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, followerViewModelFinePointsText);
            this.badgeView.setOnClickListener(followerViewModelOnRevertClick);
        }
        // mboundView6 is the progress bar: VISIBLE while loading, GONE otherwise.
        if ((dirtyFlags & 14) != 0) {
            this.mboundView6.setVisibility(viewModelIsLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 15) != 0) {
            this.badgeView.setVisibility(badgeViewVisibility);
        }
        // The action button is visible exactly when isReverted is true, whatever isLoading is.
        if ((dirtyFlags & 13) != 0) {
            this.actionButton.setVisibility(viewModelIsRevertedViewVISIBLEViewGONE);
        }
    }

    // Listener Stub Implementations
    // callbacks
    public static class RevertClickListener implements android.view.View.OnClickListener {
        /**
         * The model that each click is forwarded to.
         */
        private FineFollowersViewModel value;

        public RevertClickListener setValue(FineFollowersViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller set a null listener, so a view bound
            // to no model gets no click handler at all.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to the model's onRevertClick.
            this.value.onRevertClick(arg0);
        }
    }

    public static class UserClickListener implements android.view.View.OnClickListener {
        private FineFollowersViewModel value;

        public UserClickListener setValue(FineFollowersViewModel value) {
            this.value = value;
            // Same contract as RevertClickListener.setValue.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to the model's onUserClick.
            this.value.onUserClick(arg0);
        }
    }

    private FineFollowersItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable local fields (ids 0 and 1 in onFieldChange). Views are
        // passed by binding slot; slot 7 is the id-only linearLayout2.
        super(bindingComponent, root, 2
                , (CardView) bindings[0]
                , (RoundedImageView) bindings[2]
                , (AppCompatTextView) bindings[3]
                , (ConstraintLayout) bindings[7]
                , (AppCompatImageView) bindings[4]
                , (AppCompatImageButton) bindings[5]
        );
        // Clears the tag on each bound view once mapBindings has located it; slot 7 is left as it
        // is.
        this.cardView.setTag(null);
        this.avatarView.setTag(null);
        this.nameView.setTag(null);
        this.mboundView1 = (AppCompatTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView6 = (ProgressBar) bindings[6];
        this.mboundView6.setTag(null);
        this.badgeView.setTag(null);
        this.actionButton.setTag(null);
        // Tags the root view so the binding can later be looked up from it.
        setRootTag(root);
        // The first full pass is requested only after every view field is assigned, since
        // executeBindings touches all of them.
        invalidateAll ();   }
}
