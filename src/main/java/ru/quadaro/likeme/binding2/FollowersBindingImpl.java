/*
 * Binds an EarnPointsFollowersPresenter to the followers screen and keeps button, progress,
 * task-card and empty-state visibility and text in step with the presenter's observables.
 * setViewModel, invalidateAll and onFieldChange record changes as bits in mDirtyFlags, and a later
 * executeBindings pass consumes them. That pass first reads values for each dirty group and
 * registers watches on the observables, then writes only the affected views. Button clicks come
 * back through onItemClick with ids 1 and 2, and the user-name click goes through a shared
 * FollowersClickListener. An included empty-state binding receives the presenter, lifecycle owner,
 * invalidation and pending-work checks alongside this one.
 */
package ru.quadaro.likeme.binding2;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.binding.ImageBindings;
import ru.quadaro.likeme.modules.earn_points.followers.EarnPointsFollowersPresenter;
import ru.quadaro.likeme.modules.earn_points.followers.FollowerTaskItem;
import ru.quadaro.likeme.view.click.PositionClickListener;

/**
 * Implements ItemClickCallback so that both button listeners route back into onItemClick with a
 * fixed id.
 */
public class FollowersBindingImpl extends FollowersBinding implements PositionClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // mapBindings uses these tables to fill 14 slots. The included
        // view_earn_points_tasks_empty binding goes into slot 12, placed within the view at slot
        // 1. The vertical guideline, found by its id rather than by a tag, goes into slot 13.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1
                , new String[] {"view_earn_points_tasks_empty"}
                , new int[] {12}
                , new int[] {R.layout.view_earn_points_tasks_empty});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_earn_points_follow_guideline_vertical, 13);
    }

    /**
     * These views are bound only here; the base class has no public field for them.
     */
    private final FrameLayout rootFrame;
    private final AppCompatTextView waitTextView;
    /**
     * The included layout's own binding. It is registered with setContainedBinding and is driven
     * from this binding's passes.
     */
    private final EarnPointsBinding emptyState;
    private final ConstraintLayout contentLayout;
    private final android.view.View.OnClickListener primaryClickListener;
    private final android.view.View.OnClickListener secondaryClickListener;

    /**
     * Created on the first pass that has a presenter, then reused for every later presenter.
     */
    private FollowersClickListener viewModelListener;

    // we initialize to -1 to set all bits to one
    private long mDirtyFlags = -1L;

    public FollowersBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root once and returns the views indexed by slot; the private
        // constructor casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private FollowersBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 5 as the local field count, matching slots 0 to 4 that updateRegistration uses
        // for isProcessing, noTasks, isSearching, taskItem and waitText. Each cast index must
        // agree with the slot layout mapBindings produced; a wrong index fails with
        // ClassCastException at construction.
        super(bindingComponent, root, 5, (AppCompatImageButton) bindings[7], (AppCompatImageButton) bindings[11],
                (Guideline) bindings[13], (AppCompatTextView) bindings[5], (AppCompatImageView) bindings[6],
                (ProgressBar) bindings[8], (SwipeRefreshLayout) bindings[0], (AppCompatImageView) bindings[3],
                (AppCompatTextView) bindings[4], (LinearLayout) bindings[9]);
        // Clears the tags that mapBindings used to locate these views, once each view is held in a
        // field.
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.earnPointsText.setTag(null);
        this.pointsIcon.setTag(null);
        this.progressBar.setTag(null);
        this.refreshLayout.setTag(null);
        this.userPictureImage.setTag(null);
        this.userNameText.setTag(null);
        this.listContainer.setTag(null);
        this.rootFrame = (FrameLayout) bindings[1];
        this.rootFrame.setTag(null);
        this.waitTextView = (AppCompatTextView) bindings[10];
        this.waitTextView.setTag(null);
        this.emptyState = (EarnPointsBinding) bindings[12];
        setContainedBinding(this.emptyState);
        this.contentLayout = (ConstraintLayout) bindings[2];
        this.contentLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.secondaryClickListener = new PositionClickListener(this, 2);
        this.primaryClickListener = new PositionClickListener(this, 1);
        // Schedules the first full pass; without it, no view receives its initial values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces every pending bit with bit 6 (0x40) alone. Every group mask in
            // executeBindings includes 0x40, so all groups are recomputed; for example, 0x40 &
            // 0x61 = 0x40, which is non-zero.
            mDirtyFlags = 64;
        }
        // The included binding is invalidated too, so its views are refreshed by the
        // executeBindingsOn call at the end of the pass.
        emptyState.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, because executeBindings
        // runs that work as well.
        if (emptyState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only vmEarnPointsFollow is accepted. Any other id returns false, telling the caller the
        // variable does not belong to this binding.
        if(BR.vmEarnPointsFollow == variableId) {
            setViewModel((EarnPointsFollowersPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(EarnPointsFollowersPresenter viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 5 (0x20) marks a presenter swap. It belongs to every group mask (0x61, 0x62,
            // 0x64, 0x68, 0x70), so a new presenter causes every observable to be reread and the
            // listeners to be rewired.
            mDirtyFlags |= 1 << 5;
        }
        notifyPropertyChanged(BR.vmEarnPointsFollow);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner as this one.
        emptyState.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number that was passed to updateRegistration. Each case casts
        // to the type registered in that slot and sets the matching bit, and an unknown slot
        // returns false so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onFlagOneChanged((ObservableBoolean) object, fieldId);
            case 1 :
                return onFlagTwoChanged((ObservableBoolean) object, fieldId);
            case 2 :
                return onFlagThreeChanged((ObservableBoolean) object, fieldId);
            case 3 :
                return onModelChanged((ObservableField<FollowerTaskItem>) object, fieldId);
            case 4 :
                return onTitleChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onFlagOneChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        // Only BR._all, meaning the whole value changed, marks the slot dirty and returns true.
        // Notices carrying any other property id are ignored. The other four handlers follow the
        // same rule for bits 1 to 4.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 1 << 0;
            }
            return true;
        }
        return false;
    }

    private boolean onFlagTwoChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 1 << 1;
            }
            return true;
        }
        return false;
    }

    private boolean onFlagThreeChanged(ObservableBoolean ObservableBoolean, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 1 << 2;
            }
            return true;
        }
        return false;
    }

    private boolean onModelChanged(ObservableField<FollowerTaskItem> ObservableField, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 1 << 3;
            }
            return true;
        }
        return false;
    }

    private boolean onTitleChanged(ObservableField<String> ObservableField, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 1 << 4;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock. A change that arrives during this pass
            // sets fresh bits and leads to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // The presenter is read once into a local so the whole pass works against a single
        // instance.
        final EarnPointsFollowersPresenter viewModel = this.viewModel;
        int viewModelIsProcessingViewGONEViewVISIBLE = 0;
        android.databinding.ObservableField<String> viewModelWaitText = null;
        String viewModelWaitText_Get = null;
        String stringFormatUser = null;
        FollowerTaskItem viewModelTaskItemGet = null;
        FollowersClickListener viewModelOpenOwnerProfileAndroidViewViewOnClickListener = null;
        String viewModelTaskItemGetEarnPoints = null;
        int viewModelTaskItemViewVISIBLEViewINVISIBLE = 0;
        String viewModelTaskItemGetUserPictureUrl = null;
        int viewModelNoTasksViewVISIBLEViewGONE = 0;
        int viewModelNoTasksViewGONEViewVISIBLE = 0;
        boolean viewModelNoTasksGet = false;
        boolean viewModelIsProcessingGet = false;
        int viewModelIsProcessingViewVISIBLEViewINVISIBLE = 0;
        android.databinding.ObservableBoolean viewModelIsProcessing = null;
        ObservableBoolean viewModelNoTasks = null;
        int viewModelIsSearchingViewVISIBLEViewINVISIBLE = 0;
        boolean viewModelIsSearchingGet = false;
        android.databinding.ObservableField<FollowerTaskItem> viewModelTaskItem = null;
        ObservableBoolean viewModelIsSearching = null;
        boolean viewModelTaskItemNotNull = false;

        // 0x7f covers bits 0 to 6. If none of them is set, no value is read and none of the view
        // writes below runs.
        if ((dirtyFlags & 0x7fL) != 0) {

            // The profile listener is one shared instance retargeted at the current presenter.
            // With no presenter, userNameText gets a null listener.
            if ((dirtyFlags & 0x60L) != 0) {
                // read viewModel::openOwnerProfile
                viewModelOpenOwnerProfileAndroidViewViewOnClickListener = viewModel != null ? (((viewModelListener == null) ? (viewModelListener = new FollowersClickListener()) : viewModelListener).withViewModel(viewModel)) : null;
            }

            // This group runs when isProcessing fired (bit 0), the presenter changed (bit 5) or
            // everything was invalidated (bit 6): 0x1 | 0x20 | 0x40 = 0x61.
            if ((dirtyFlags & 0x61L) != 0) {

                    // read viewModel.isProcessing

                    if (viewModel != null) {
                        // read viewModel.isProcessing
                        viewModelIsProcessing = viewModel.isProcessing();
                    }
                    // Points slot 0 at the current observable so that its changes reach
                    // onFlagOneChanged. With no presenter, null is registered and the slot watches
                    // nothing.
                    updateRegistration(0, viewModelIsProcessing);

                    if (viewModelIsProcessing != null) {
                        // read viewModel.isProcessing.get()
                        viewModelIsProcessingGet = viewModelIsProcessing.get();
                    }
                if((dirtyFlags & 0x61L) != 0) {
                    if(viewModelIsProcessingGet) {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x20000L;
                    }
                }


                    // read viewModel.isProcessing.get() ? View.INVISIBLE : View.VISIBLE
                    viewModelIsProcessingViewVISIBLEViewINVISIBLE = ((viewModelIsProcessingGet) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                    // read viewModel.isProcessing.get() ? View.VISIBLE : View.GONE
                    viewModelIsProcessingViewGONEViewVISIBLE = ((viewModelIsProcessingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // Same pattern for noTasks: bit 1, slot 1, mask 0x2 | 0x20 | 0x40 = 0x62.
            if ((dirtyFlags & 0x62L) != 0) {

                    // read viewModel.noTasks

                    if (viewModel != null) {
                        // read viewModel.noTasks
                        viewModelNoTasks = viewModel.getNoTasks();
                    }
                    updateRegistration(1, viewModelNoTasks);

                    if (viewModelNoTasks != null) {
                        // read viewModel.noTasks.get()
                        viewModelNoTasksGet = viewModelNoTasks.get();
                    }
                if((dirtyFlags & 0x62L) != 0) {
                    if(viewModelNoTasksGet) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x80000L;
                    }
                }


                    // read viewModel.noTasks.get() ? View.GONE : View.VISIBLE
                    viewModelNoTasksViewGONEViewVISIBLE = ((viewModelNoTasksGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read viewModel.noTasks.get() ? View.VISIBLE : View.GONE
                    viewModelNoTasksViewVISIBLEViewGONE = ((viewModelNoTasksGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // Same pattern for isSearching: bit 2, slot 2, mask 0x64.
            if ((dirtyFlags & 0x64L) != 0) {

                    // read viewModel.isSearching

                    if (viewModel != null) {
                        // read viewModel.isSearching
                        viewModelIsSearching = viewModel.isSearching();
                    }
                    updateRegistration(2, viewModelIsSearching);

                    if (viewModelIsSearching != null) {
                        // read viewModel.isSearching.get()
                        viewModelIsSearchingGet = viewModelIsSearching.get();
                    }
                if((dirtyFlags & 0x64L) != 0) {
                    if(viewModelIsSearchingGet) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }


                    // read viewModel.isSearching.get() ? View.VISIBLE : View.INVISIBLE
                    viewModelIsSearchingViewVISIBLEViewINVISIBLE = ((viewModelIsSearchingGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }

            // Same pattern for taskItem: bit 3, slot 3, mask 0x68. The item's fields are read only
            // when its current value is non-null.
            if ((dirtyFlags & 0x68L) != 0) {

                    // read viewModel.taskItem

                    if (viewModel != null) {
                        // read viewModel.taskItem
                        viewModelTaskItem = viewModel.getTaskItem();
                    }
                    updateRegistration(3, viewModelTaskItem);


                    if (viewModelTaskItem != null) {
                        // read viewModel.taskItem.get()
                        viewModelTaskItemGet = viewModelTaskItem.get();
                    }


                    // Decides the visibility of the whole task card. A missing presenter, a
                    // missing observable or an empty value all count as no item.
                    viewModelTaskItemNotNull = (viewModelTaskItemGet) != (null);
                if((dirtyFlags & 0x68L) != 0) {
                    if(viewModelTaskItemNotNull) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x200000L;
                    }
                }


                    // read viewModel.taskItem.get() != null ? View.VISIBLE : View.INVISIBLE
                    viewModelTaskItemViewVISIBLEViewINVISIBLE = ((viewModelTaskItemNotNull) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));

                    // userNameText shows the user name with an "@" prefix, so userName "x" gives
                    // "@x".
                    if (viewModelTaskItemGet != null) {
                        // read "@" + viewModel.taskItem.get().getUserName()
                        stringFormatUser = "@" + viewModelTaskItemGet.getUserName();
                        // read viewModel.taskItem.get().getEarnPoints()
                        viewModelTaskItemGetEarnPoints = viewModelTaskItemGet.getEarnPoints();
                        // read viewModel.taskItem.get().getUserPictureUrl()
                        viewModelTaskItemGetUserPictureUrl = viewModelTaskItemGet.getUserPictureUrl();
                    }
            }

            // waitText uses slot 4 and bit 4 (0x10) and feeds only waitTextView.
            if ((dirtyFlags & 0x70L) != 0) {

                    // read viewModel.waitText

                    if (viewModel != null) {
                        // read viewModel.waitText
                        viewModelWaitText = viewModel.getWaitText();
                    }
                    updateRegistration(4, viewModelWaitText);


                    if (viewModelWaitText != null) {
                        // read viewModel.waitText.get()
                        viewModelWaitText_Get = viewModelWaitText.get();
                    }
            }
        }

        // Only a full invalidation rewires the buttons, since both listeners are fixed instances
        // built in the constructor.
        if ((dirtyFlags & 0x40L) != 0) {
            this.primaryButton.setOnClickListener(primaryClickListener);
            this.secondaryButton.setOnClickListener(secondaryClickListener);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // When isProcessing is true, the primary button turns INVISIBLE and keeps its space
            // while the progress bar shows. When false, the button shows and the progress bar is
            // GONE. With no presenter the value reads false, so the button shows.
            this.primaryButton.setVisibility(viewModelIsProcessingViewVISIBLEViewINVISIBLE);
            this.progressBar.setVisibility(viewModelIsProcessingViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // With no task item, the points text, picture URL and user name are all null, so these
            // views are cleared as well as made INVISIBLE.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.earnPointsText, viewModelTaskItemGetEarnPoints);
            this.earnPointsText.setVisibility(viewModelTaskItemViewVISIBLEViewINVISIBLE);
            this.pointsIcon.setVisibility(viewModelTaskItemViewVISIBLEViewINVISIBLE);
            this.userPictureImage.setVisibility(viewModelTaskItemViewVISIBLEViewINVISIBLE);
            ImageBindings.setImageUrl(this.userPictureImage, viewModelTaskItemGetUserPictureUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.userNameText, stringFormatUser);
            this.userNameText.setVisibility(viewModelTaskItemViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // Receives the shared listener aimed at the current presenter, or null when there is
            // none.
            this.userNameText.setOnClickListener(viewModelOpenOwnerProfileAndroidViewViewOnClickListener);
            // Hands the presenter to the included empty-state binding so its views bind to the
            // same object.
            this.emptyState.setEarnPoints(viewModel);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // listContainer is VISIBLE while isSearching is true and INVISIBLE otherwise, keeping
            // its space in the layout.
            this.listContainer.setVisibility(viewModelIsSearchingViewVISIBLEViewINVISIBLE);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            // Sets the waitText value as the text of waitTextView; a missing presenter or
            // observable yields null text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.waitTextView, viewModelWaitText_Get);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // When noTasks is true, the empty state shows and contentLayout is GONE; when false,
            // the reverse holds, so exactly one of the two is visible.
            this.emptyState.getRoot().setVisibility(viewModelNoTasksViewVISIBLEViewGONE);
            this.contentLayout.setVisibility(viewModelNoTasksViewGONEViewVISIBLE);
        }
        // Runs the included binding's pending work inside this same pass, after this binding's own
        // view writes.
        executeBindingsOn(emptyState);
    }
    // Listener Stub Implementations
    public static class FollowersClickListener implements android.view.View.OnClickListener{
        /**
         * The presenter that clicks are sent to. withViewModel replaces it on each pass that has
         * bit 5 or 6 set.
         */
        private EarnPointsFollowersPresenter viewModel;

        public FollowersClickListener withViewModel(EarnPointsFollowersPresenter viewModel) {
            this.viewModel = viewModel;
            // Returns null for a null presenter, so no click listener is set on userNameText in
            // that case.
            return (viewModel == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the clicked view to the presenter's openOwnerProfile.
            viewModel.openOwnerProfile(view);
        }
    }
    /**
     * position is the id given to PositionClickListener in the constructor; ids other than 1 and 2
     * fall through and do nothing.
     */
    @Override
    public final void onItemClick(int position, View v) {
        switch (position) {
            // Primary button: follows the current task's target, but only when the presenter, its
            // taskItem observable and that observable's value are all non-null; otherwise the
            // click is ignored.
            case 1: {
                EarnPointsFollowersPresenter viewModel = this.viewModel;
                boolean viewModelNotNull = (viewModel) != (null);
                if(viewModelNotNull) {
                    android.databinding.ObservableField<FollowerTaskItem> viewModelTaskItem = null;
                    boolean viewModelTaskItemNotNull = false;
                    FollowerTaskItem viewModelTaskItemGet = null;
                    if(viewModelNotNull) {
                        viewModelTaskItem = viewModel.getTaskItem();
                        viewModelTaskItemNotNull = (viewModelTaskItem) != (null);
                    }
                    if(viewModelTaskItemNotNull) {
                        if(viewModelTaskItem != null) {
                            viewModelTaskItemGet = viewModelTaskItem.get();
                        }
                        boolean viewModelTaskItemGetNotNull = (viewModelTaskItemGet) != (null);
                        if(viewModelTaskItemGetNotNull) {
                            viewModel.followUser(viewModelTaskItemGet.getTask());
                        }
                    }
                }
                break;
            }
            // Secondary button: advances to the next task whenever a presenter is set.
            case 2: {
                EarnPointsFollowersPresenter viewModel = this.viewModel;
                boolean viewModelNotNull = (viewModel) != (null);
                if(viewModelNotNull) {
                    viewModel.nextTask();
                }
            }
            break;
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.isProcessing
        flag 1 (0x2L): viewModel.noTasks
        flag 2 (0x4L): viewModel.isSearching
        flag 3 (0x8L): viewModel.taskItem
        flag 4 (0x10L): viewModel.waitText
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
