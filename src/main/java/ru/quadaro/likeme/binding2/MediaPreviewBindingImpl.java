/*
 * Binds a MediaItemViewModel to a grid cell made of a container and a square preview image.
 * setModel stores the view model, sets dirty bit 0 and requests a rebind, and invalidateAll sets
 * bit 1. executeBindings reads the inner media item's preview link, attaches a click listener that
 * calls openInstagram on the view model, and loads the link through ImageBindings.setImageUrlGrid.
 * Both bits lead to the same rewrite because each test uses mask 0x3.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.binding.ImageBindings;
import ru.quadaro.likeme.extension.SquareImageView;
import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemModel;
import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemViewModel;

public class MediaPreviewBindingImpl extends MediaPreviewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private final LinearLayout container;
    private MediaPreviewClickListener clickListener;

    public MediaPreviewBindingImpl(DataBindingComponent bindingComponent, View root_) {
        // Two slots are mapped: 0 is the container and 1 is the square preview.
        this(bindingComponent, root_, mapBindings(bindingComponent, root_, 2, sIncludes, sViewsWithIds));
    }
    private MediaPreviewBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        super(bindingComponent, root_, 0
            , (SquareImageView) bindings[1]
        );
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.preview.setTag(null);
        setRootTag(root_);
        // Called last, after every view field is assigned, so the scheduled pass can touch them
        // all.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 requests a full rebind; the mask 0x3 in executeBindings treats it like a
                // model change.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Only BR.vmGridMediaItem sets the model; other ids return false.
        if (BR.vmGridMediaItem == variableId) {
            setModel((MediaItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(MediaItemViewModel model) {
        this.model = model;
        synchronized(this) {
            // Bit 0 marks a model change and triggers the same rewrite as a full rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vmGridMediaItem);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps a concurrent setModel from being lost; it
            // sets new bits and requests another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaItemViewModel model = this.model;
        MediaItemModel mediaItem = null;
        String mediaItemPreviewLink = null;

        MediaPreviewClickListener modelOpenInstagramPreviewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (model != null) {
                mediaItem = model.getMediaItem();
                // The listener is bound to the view model even if its inner media item is null, so
                // the cell stays clickable without a preview link.
                modelOpenInstagramPreviewOnClickListener = (((clickListener == null) ? (clickListener = new MediaPreviewClickListener()) : clickListener).bind(model));
            }
            if (mediaItem != null) {
                mediaItemPreviewLink = mediaItem.getPreviewLink();
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
                // The click handler sits on the preview image itself; a null model detaches it.
                this.preview.setOnClickListener(modelOpenInstagramPreviewOnClickListener);
                // A null link is passed through when the model or its media item is missing.
                ImageBindings.setImageUrlGrid(this.preview, mediaItemPreviewLink);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static class MediaPreviewClickListener implements View.OnClickListener {
        private MediaItemViewModel value;
        public MediaPreviewClickListener bind(MediaItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // value is non-null whenever this listener is attached, since bind returns null for a
            // null model.
            this.value.openInstagram(view);
        }
    }
    // bit 0: model changed, bit 1: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
