/*
 * Drives a likes-task screen from a LikesViewModel. The screen has a preview of the current task
 * (user name, picture, media preview and points), like and next buttons, a progress bar, a list
 * container, a search status line and an included empty-tasks layout. Five observables read from
 * the view model are registered on slots 0 to 4, and their change handlers set dirty bits.
 * executeBindings turns those bits into view updates, re-reading each value only when its own bit
 * is set, the view model was swapped or a full rebind is pending. The included binding is
 * invalidated, checked, given the view model and executed along with this one. Button clicks come
 * back through onItemClick and call likeTask or nextTask.
 */
package ru.quadaro.likeme.binding2;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.Nullable;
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
import ru.quadaro.likeme.extension.RoundedImageView;
import ru.quadaro.likeme.modules.earn_points.likes.EarnPointsLikeItem;
import ru.quadaro.likeme.modules.earn_points.likes.LikesViewModel;
import ru.quadaro.likeme.view.click.PositionClickListener;

/**
 * Binds the likes screen to a LikesViewModel. Dirty bits are: 1 tasks-empty flag, 2 loading, 4
 * list-container flag, 8 current item, 16 search status, 32 view model replaced, and 64 full rebind. Every
 * value mask in executeBindings includes 32 and 64, so either bit reloads every value.
 */
public class LikesBindingImpl extends LikesBinding implements PositionClickListener.ItemClickCallback
{

    /**
     * The view at slot 1 holds an included view_earn_points_tasks_empty layout, and mapBindings
     * stores that layout's binding at slot 13 of 15.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static
    {
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(1, new String[]{"view_earn_points_tasks_empty"}, new int[]{13}, new int[]{R.layout.view_earn_points_tasks_empty});

        // The guideline has an id but no expression, so it is mapped to slot 14 by its id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_earn_points_guideline_vertical, 14);
    }

    /**
     * Binding of the included empty-tasks layout. Invalidation, pending checks, the lifecycle
     * owner, the view model and execution are all forwarded to it from here.
     */
    private final EarnPointsBinding emptyTasksBinding;
    /**
     * The two button listeners are built once in the constructor and attached on a full rebind.
     */
    @Nullable
    private final View.OnClickListener mCallback1;
    @Nullable
    private final View.OnClickListener mCallback2;
    private final ConstraintLayout contentLayout;
    private final FrameLayout container;
    private final AppCompatTextView searchStatusText;
    /**
     * Touched only inside synchronized (this).
     */
    private long mDirtyFlags;

    public LikesBindingImpl(DataBindingComponent component, View view)
    {
        this(component, view, mapBindings(component, view, 15, sIncludes, sViewsWithIds));
    }

    private LikesBindingImpl(DataBindingComponent component, View view, Object[] views)
    {
        // The value 5 gives ViewDataBinding the number of observable slots handled in
        // onFieldChange. Each view is taken from the array by the slot mapBindings assigned it.
        super(component, view, 5, (AppCompatImageButton) views[8], (AppCompatImageButton) views[12], (Guideline) views[14], (AppCompatImageView) views[7], (ProgressBar) views[9], (LinearLayout) views[10], (AppCompatTextView) views[5], (AppCompatImageView) views[6], (SwipeRefreshLayout) views[0], (RoundedImageView) views[3], (AppCompatTextView) views[4]);
        mDirtyFlags = -1L;
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        this.mediaPreviewImage.setTag(null);
        this.progressBar.setTag(null);
        this.listContainer.setTag(null);
        this.earnPointsText.setTag(null);
        this.pointsIcon.setTag(null);
        this.refreshLayout.setTag(null);

        this.userPictureImage.setTag(null);
        this.userNameText.setTag(null);
        // Slot 1 is the parent of the include declared in sIncludes.
        container = (FrameLayout) views[1];
        container.setTag(null);
        emptyTasksBinding = (EarnPointsBinding) views[13];
        // Links the included binding to this one, so a rebind it requests goes through this
        // binding.
        setContainedBinding(emptyTasksBinding);
        searchStatusText = (AppCompatTextView) views[11];
        searchStatusText.setTag(null);
        contentLayout = (ConstraintLayout) views[2];
        contentLayout.setTag(null);
        setRootTag(view);

        // The ids 1 and 2 are the two sourceId cases onItemClick handles: 1 likes the previewed
        // task and 2 moves to the next one.
        mCallback2 = new PositionClickListener(this, 2);
        mCallback1 = new PositionClickListener(this, 1);

        invalidateAll();
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            // Bit 64 lies in every mask executeBindings tests, so on its own it forces every view
            // to update.
            mDirtyFlags = 64;
        }
        // The included layout has its own flags, which this binding's bits do not cover, so it
        // must be invalidated separately.
        emptyTasksBinding.invalidateAll();

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            if (mDirtyFlags != 0)
            {
                return true;
            }
        }
        // Pending work in the included layout also counts as pending here.
        if (emptyTasksBinding.hasPendingBindings())
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)
    {
        // Any id other than BR.vmEarnPoints returns false, telling the caller the variable does not belong to
        // this layout.
        boolean variableSet = true;
        if (BR.vmEarnPoints == variableId)
        {
            setViewModel((LikesViewModel) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable LikesViewModel viewModel)
    {
        // The view model itself is not registered as an observable here. Bit 32 is what makes
        // executeBindings fetch and register its five values again.
        this.viewModel = viewModel;
        synchronized (this)
        {
            mDirtyFlags |= 32;
        }

        notifyPropertyChanged(BR.vmEarnPoints);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner)
    {
        super.setLifecycleOwner(lifecycleOwner);

        // Forwarded so the included layout uses the same lifecycle owner as this screen.
        emptyTasksBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // localFieldId is the slot given to updateRegistration: 0 tasks empty, 1 loading, 2 list
        // container, 3 current item, 4 search status. Returning true schedules a rebind.
        switch (localFieldId)
        {
            case 0:
                return onNoTasksChanged((ObservableBoolean) object, fieldId);
            case 1:
                return onLikingChanged((ObservableBoolean) object, fieldId);
            case 2:
                return onSearchingChanged((ObservableBoolean) object, fieldId);
            case 3:
                return onItemChanged((ObservableField<EarnPointsLikeItem>) object, fieldId);
            case 4:
                return onSearchStatusChanged((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    /**
     * Each handler reacts only to BR._all, which is how ObservableBoolean and ObservableField
     * report a new value, and returns true to schedule a rebind.
     */
    private boolean onNoTasksChanged(ObservableBoolean noTasks, int fieldId)
    {
        if (fieldId == BR._all)
        {
            synchronized (this)
            {
                mDirtyFlags |= 1;

            }
            return true;
        }
        return false;
    }

    private boolean onLikingChanged(ObservableBoolean liking, int fieldId)
    {
        if (fieldId == BR._all)
        {
            synchronized (this)
            {
                mDirtyFlags |= 2;

            }
            return true;
        }
        return false;
    }

    private boolean onSearchingChanged(ObservableBoolean searching, int fieldId)
    {
        if (fieldId == BR._all)
        {
            synchronized (this)
            {
                mDirtyFlags |= 4;

            }
            return true;
        }
        return false;
    }

    private boolean onItemChanged(ObservableField<EarnPointsLikeItem> item, int fieldId)
    {
        if (fieldId == BR._all)
        {
            synchronized (this)
            {
                mDirtyFlags |= 8;

            }
            return true;
        }
        return false;
    }

    private boolean onSearchStatusChanged(ObservableField<String> searchStatus, int fieldId)
    {
        if (fieldId == BR._all)
        {
            synchronized (this)
            {
                mDirtyFlags |= 16;

            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags;
        // Reads and clears the bits in one locked step, so a change arriving during the pass
        // leaves a fresh bit for the next one.
        synchronized (this)
        {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LikesViewModel viewModel = this.viewModel;
        ObservableBoolean noTasksLocal;
        ObservableBoolean likingLocal;
        ObservableBoolean searchingLocal;
        ObservableField<EarnPointsLikeItem> itemLocal;
        ObservableField<String> searchStatusLocal;
        boolean noTasks, liking, searching, itemNotNullBoolean;

        int emptyTasksVisibility, contentLayoutVisibility, primaryButtonVisibility, progressBarVisibility, listContainerVisibility, itemVisibility;
        EarnPointsLikeItem item;
        String searchStatus;
        // 0x7f is any of the seven real bits. A lone current-item change gives 8: 8 & 0x68
        // re-reads the preview, while 8 & 0x61, 0x62, 0x64 and 0x70 are zero, so those values stay
        // as they are.
        if ((dirtyFlags & 0x7fL) != 0)
        {

            if ((dirtyFlags & 0x61L) != 0)
            {

                if (viewModel != null)
                {
                    noTasksLocal = viewModel.getNoTasks();
                } else
                {
                    noTasksLocal = null;
                }
                // Registering on every fetch means that after a view-model swap, the newest
                // observable is the one watched on slot 0.
                updateRegistration(0, noTasksLocal);


                // A missing view model or observable reads as false, which shows the content
                // panel.
                noTasks = noTasksLocal != null ? noTasksLocal.get() : false;
                if ((dirtyFlags & 0x61L) != 0)
                {
                    if (noTasks)
                    {
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x1000000L;
                    } else
                    {
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x800000L;
                    }
                }


                // With no tasks, the included empty layout is VISIBLE and the content is GONE;
                // otherwise the reverse.
                emptyTasksVisibility = noTasks ? View.VISIBLE : View.GONE;
                contentLayoutVisibility = noTasks ? View.GONE : View.VISIBLE;


            } else
            {
                emptyTasksVisibility = 0;
                contentLayoutVisibility = 0;
            }

            if ((dirtyFlags & 0x62L) != 0)
            {

                if (viewModel != null)
                {
                    likingLocal = viewModel.getLiking();
                } else
                {
                    likingLocal = null;
                }
                updateRegistration(1, likingLocal);


                liking = likingLocal != null ? likingLocal.get() : false;
                if ((dirtyFlags & 0x62L) != 0)
                {
                    if (liking)
                    {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x40000L;
                    } else
                    {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x20000L;
                    }
                }



                // While liking, the like button turns INVISIBLE but keeps its space, and the
                // progress bar shows.
                primaryButtonVisibility = (liking) ? View.INVISIBLE : View.VISIBLE;
                progressBarVisibility = (liking) ? View.VISIBLE : View.GONE;

            } else
            {
                progressBarVisibility = 0;
                primaryButtonVisibility = 0;
            }
            if ((dirtyFlags & 0x64L) != 0)
            {

                if (viewModel != null)
                {
                    searchingLocal = viewModel.getSearching();
                } else
                {
                    searchingLocal = null;
                }
                updateRegistration(2, searchingLocal);


                searching = searchingLocal != null ? searchingLocal.get() : false;
                if ((dirtyFlags & 0x64L) != 0)
                {
                    if (searching)
                    {
                        dirtyFlags |= 0x400000L;
                    } else
                    {
                        dirtyFlags |= 0x200000L;
                    }
                }

                // INVISIBLE rather than GONE keeps the container's space while the flag is false.
                listContainerVisibility = (searching) ? View.VISIBLE : View.INVISIBLE;

            } else
            {
                listContainerVisibility = 0;
            }
            if ((dirtyFlags & 0x68L) != 0)
            {

                if (viewModel != null)
                {
                    itemLocal = viewModel.getTaskPreview();
                } else
                {
                    itemLocal = null;
                }
                updateRegistration(3, itemLocal);

                // A missing observable and a null item both make itemNotNullBoolean false.
                item = itemLocal != null ? itemLocal.get() : null;
                itemNotNullBoolean = item != null;
                if ((dirtyFlags & 0x68L) != 0)
                {
                    // Only the non-null branch sets 0x100 (name), 0x1000 (points), 0x10000
                    // (picture) and 0x4000000 (media preview). These are the bits that gate the
                    // getters just after this block.
                    if (itemNotNullBoolean)
                    {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x4000000L;
                    } else
                    {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x2000000L;
                    }
                }


                // INVISIBLE keeps the preview layout in place while there is no item.
                itemVisibility = (itemNotNullBoolean) ? View.VISIBLE : View.INVISIBLE;


            } else
            {
                item = null;
                itemVisibility = 0;
                itemNotNullBoolean = false;
            }
            if ((dirtyFlags & 0x70L) != 0)
            {

                if (viewModel != null)
                {
                    searchStatusLocal = viewModel.getSearchStatus();
                } else
                {
                    searchStatusLocal = null;
                }
                updateRegistration(4, searchStatusLocal);

                // A missing observable or a null value clears the status text.
                searchStatus = searchStatusLocal != null ? searchStatusLocal.get() : null;
            } else
            {
                searchStatus = null;
            }
        } else
        {
            primaryButtonVisibility = 0;
            emptyTasksVisibility = 0;
            progressBarVisibility = 0;
            listContainerVisibility = 0;
            item = null;
            itemVisibility = 0;
            searchStatus = null;
            contentLayoutVisibility = 0;
            itemNotNullBoolean = false;
        }

        // Once invalidateAll has run, mDirtyFlags never holds these high bits; they come only from
        // the non-null item branch. Each getter therefore runs only for a present item.
        String earnPoints = ((dirtyFlags & 0x1000L) != 0 && item != null) ? item.getEarnPoints() : null;
        String userPictureUrl = ((dirtyFlags & 0x10000L) != 0 && item != null) ? item.getUserPictureUrl() : null;
        String userName = ((dirtyFlags & 0x100L) != 0 && item != null) ? item.getUserName() : null;
        String mediaPreviewUrl = ((dirtyFlags & 0x4000000L) != 0 && item != null) ? item.getMediaPreviewUrl() : null;
        // When the item mask misses, the strings are nulled, and the block that would show them is
        // skipped under the same mask.
        if ((dirtyFlags & 0x68L) != 0)
        {
            if (!itemNotNullBoolean)
            {
                userName = null;
                earnPoints = null;
                userPictureUrl = null;
                mediaPreviewUrl = null;
            }
        } else
        {
            mediaPreviewUrl = null;
            earnPoints = null;
            userPictureUrl = null;
            userName = null;
        }
        // The listeners are attached only on a full rebind. They are fixed objects built in the
        // constructor.
        if ((dirtyFlags & 0x40L) != 0)
        {
            this.primaryButton.setOnClickListener(mCallback1);
            this.secondaryButton.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x62L) != 0)
        {
            this.primaryButton.setVisibility(primaryButtonVisibility);
            this.progressBar.setVisibility(progressBarVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0)
        {
            // pointsIcon only follows the visibility.
            ImageBindings.setImageUrl(this.mediaPreviewImage, mediaPreviewUrl);
            TextViewBindingAdapter.setText(this.earnPointsText, earnPoints);
            this.earnPointsText.setVisibility(itemVisibility);
            this.pointsIcon.setVisibility(itemVisibility);
            this.userPictureImage.setVisibility(itemVisibility);

            ImageBindings.setImageUrl(this.userPictureImage, userPictureUrl);
            TextViewBindingAdapter.setText(this.userNameText, userName);
            this.userNameText.setVisibility(itemVisibility);
        }
        if ((dirtyFlags & 0x64L) != 0)
        {
            this.listContainer.setVisibility(listContainerVisibility);
        }
        if ((dirtyFlags & 0x61L) != 0)
        {
            this.emptyTasksBinding.getRoot().setVisibility(emptyTasksVisibility);
            this.contentLayout.setVisibility(contentLayoutVisibility);
        }
        // 0x60 means a view-model swap or a full rebind. Only then does the included layout
        // receive the current view model, which may be null.
        if ((dirtyFlags & 0x60L) != 0)
        {
            this.emptyTasksBinding.setEarnPoints(viewModel);

        }
        if ((dirtyFlags & 0x70L) != 0)
        {
            TextViewBindingAdapter.setText(this.searchStatusText, searchStatus);
        }
        // Runs the included binding's pending work in this same pass, after it has received the
        // view model.
        executeBindingsOn(emptyTasksBinding);
    }

    /**
     * Case 1 likes only when the view model, its task preview and the current item are all
     * present; otherwise the click does nothing.
     */
    @Override
    public final void onItemClick(int sourceId, View view)
    {
        LikesViewModel viewModel;
        switch (sourceId)
        {
            case 1:
                viewModel = this.viewModel;
                if (viewModel != null)
                {
                    ObservableField<EarnPointsLikeItem> taskPreview = viewModel.getTaskPreview();
                    if (taskPreview != null)
                    {
                        EarnPointsLikeItem item = taskPreview.get();
                        if (item != null)
                        {
                            viewModel.likeTask(item.getTask());
                        }
                    }
                }
                break;
            case 2:
                viewModel = this.viewModel;
                if (viewModel != null)
                {
                    // Skipping to the next task needs only a view model.
                    viewModel.nextTask();
                }
                break;
        }
    }
}
