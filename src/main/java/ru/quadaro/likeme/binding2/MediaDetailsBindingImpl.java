/*
 * Shows one media item's details: a preview image with its pixel height, the title, the like count
 * and an action button, all taken from a MediaDetailsViewModel. It watches no observables, since
 * it has zero local fields and onFieldChange always returns false. The views therefore update only
 * when setItem or invalidateAll sets a dirty bit and the next executeBindings pass reads the item
 * again. Button clicks reach the view model through a single reused MediaClickListener.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.binding.ImageBindings;
import ru.quadaro.likeme.modules.create_task.tabs.media.details.viewmodel.MediaDetailsViewModel;
import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemModel;

public class MediaDetailsBindingImpl extends MediaDetailsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No layouts are included and no view is found only by id, so mapBindings locates all five
        // views by tag.
        sIncludes = null;
        sViewsWithIds = null;
    }

    private final TextView titleView;
    private final TextView likesView;

    private final Button actionButton;

    /**
     * Created on the first pass that has an item, then retargeted at each new item.
     */
    private MediaClickListener clickListener;

    // we initialize to -1 to set all bits to one
    private long mDirtyFlags = -1L;
    private final LinearLayout container;
    private final AppCompatImageView preview;

    public MediaDetailsBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings fills five slots: container, preview, titleView, likesView and actionButton,
        // in slot order 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private MediaDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero local fields because nothing here is registered with updateRegistration.
        super(bindingComponent, root, 0);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.preview = (AppCompatImageView) bindings[1];
        this.preview.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        this.likesView = (TextView) bindings[3];
        this.likesView.setTag(null);
        this.actionButton = (Button) bindings[4];
        this.actionButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 1 (0x2) marks a full refresh. Together with bit 0 from setItem, it makes up the
            // 0x3 mask tested in executeBindings.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only vmMediaDetails is accepted; any other id returns false.
        if(BR.vmMediaDetails == variableId) {
            setItem((MediaDetailsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(MediaDetailsViewModel details) {
        this.details = details;
        synchronized(this) {
            // Bit 0 marks a new item, so the next pass rereads every value from it.
            mDirtyFlags |= 1 << 0;
        }
        notifyPropertyChanged(BR.vmMediaDetails);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a setItem call that arrives during
            // the pass schedules another one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        final MediaDetailsViewModel item = details;
        // These defaults apply when the item or its media item is null: likes 0 is shown as "0",
        // the height is 0, the link and title are null, no listener is set, and visibility 0
        // equals View.VISIBLE.
        int likes = 0;
        int height = 0;
        String previewLink = null;
        String title = null;
        String likesItem = null;
        MediaClickListener listener = null;
        int visibility = 0;

        boolean isTitleEmpty = false;
        if ((dirtyFlags & 0x3L) != 0) {
            MediaItemModel mediaItem = null;
            if (item != null) {
                mediaItem = item.getMediaItem();
                if (clickListener == null) {
                    clickListener = new MediaClickListener();
                }
                // Retargets the shared listener at this item; a null item never reaches this line,
                // so the listener stays null.
                listener = clickListener.withItem(item);
            }

            if (mediaItem != null) {
                previewLink = mediaItem.getPreviewLink();
                likes = mediaItem.getLikes();
                height = mediaItem.getHeightPixels();
                title = mediaItem.getTitle();
            }

            // The count is turned into text, so 12 likes show as "12".
            likesItem = String.valueOf(likes);
            // A null title counts as not empty and leaves the title view visible with no text;
            // only "" hides it.
            if(title != null) {
                isTitleEmpty = title.isEmpty();
            }

            if((dirtyFlags & 0x3L) != 0) {
                if(isTitleEmpty) {
                    dirtyFlags |= 0x8L;
                } else {
                    dirtyFlags |= 0x4L;
                }
            }
            // an empty title hides the title view
            if(isTitleEmpty) {
                visibility = View.GONE;
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Sets the preview height before its image URL, using the pixel height read from the
            // media item.
            ImageBindings.setHeightPixels(preview, height);
            ImageBindings.setImageUrl(preview, previewLink);
            TextViewBindingAdapter.setText(titleView, title);
            this.titleView.setVisibility(visibility);
            TextViewBindingAdapter.setText(likesView, likesItem);
            // A null listener, when there is no item, takes click handling off the button.
            this.actionButton.setOnClickListener(listener);
        }
    }

    public static class MediaClickListener implements View.OnClickListener {
        private MediaDetailsViewModel item;

        /**
         * Returns null for a null item, so setOnClickListener receives null instead of this
         * listener.
         */
        public MediaClickListener withItem(MediaDetailsViewModel item) {
            this.item = item;
            return item == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // Passes the clicked view on to the current item's onClick.
            item.onClick(view);
        }
    }
}
