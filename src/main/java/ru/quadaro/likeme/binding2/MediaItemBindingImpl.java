/*
 * Binds a MediaItemViewModel to a card showing a preview image, a title, a likes count and a
 * button. setMediaItem stores the view model, sets dirty bit 0 and requests a rebind, while
 * invalidateAll sets bit 1. executeBindings follows mediaItem to its inner MediaItemModel, reads
 * the preview link, likes, height and title from it, and writes all of them to the views. Both
 * bits lead to the same full rewrite because every test uses the mask 0x3. The constructor's
 * invalidateAll makes the first pass fill the views with defaults even before a view model is set.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.binding.ImageBindings;
import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemModel;
import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemViewModel;

public class MediaItemBindingImpl extends MediaItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private final CardView card;
    private final AppCompatImageView preview;
    private final TextView titleView;
    private final TextView countView;
    private final Button button;
    private MediaItemClickListener clickListener;

    public MediaItemBindingImpl(DataBindingComponent bindingComponent, View root_) {
        // Five slots are mapped: 0 card, 1 preview image, 2 title, 3 likes count, 4 button.
        this(bindingComponent, root_, mapBindings(bindingComponent, root_, 5, sIncludes, sViewsWithIds));
    }
    private MediaItemBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        super(bindingComponent, root_, 0
        );
        this.card = (CardView) bindings[0];
        this.card.setTag(null);
        this.preview = (AppCompatImageView) bindings[1];
        this.preview.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        this.countView = (TextView) bindings[3];
        this.countView.setTag(null);
        this.button = (Button) bindings[4];
        this.button.setTag(null);
        setRootTag(root_);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 alone is enough because every check in executeBindings uses mask 0x3.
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
        // Only BR.vmMediaItem is handled; any other variable id returns false.
        if (BR.vmMediaItem == variableId) {
            setMediaItem((MediaItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMediaItem(MediaItemViewModel mediaItem) {
        this.mediaItem = mediaItem;
        synchronized(this) {
            // Bit 0 marks a new view model; it triggers the same rewrite of every view as a full
            // rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vmMediaItem);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so changes made during this pass
            // schedule a new one rather than being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaItemViewModel mediaItem = this.mediaItem;
        // mediaItem.mediaItem
        MediaItemModel mediaItemMediaItem = null;
        // mediaItem.mediaItem.title
        String mediaItemMediaItemTitle = null;
        // mediaItem.mediaItem.title.isEmpty()
        boolean mediaItemTitleIsEmpty = false;
        // mediaItem.mediaItem.heightPixels
        int mediaItemMediaItemHeightPixels = 0;
        // String.valueOf(mediaItem.mediaItem.likes)
        String stringValueOfMediaItemLikes = null;
        // title empty ? View.GONE : View.VISIBLE
        int viewGONEViewVISIBLE = 0;
        // mediaItem.mediaItem.previewLink
        String mediaItemMediaItemPreviewLink = null;
        // mediaItem.mediaItem.likes
        int mediaItemMediaItemLikes = 0;

        MediaItemClickListener mediaItemOnClickViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // The listener depends only on the outer view model, so it is bound even when that
            // model's inner media item is null.
            if (mediaItem != null) {
                mediaItemMediaItem = mediaItem.getMediaItem();
                mediaItemOnClickViewOnClickListener = (((clickListener == null) ? (clickListener = new MediaItemClickListener()) : clickListener).bind(mediaItem));
            }
            // A null view model or a null inner item leaves the defaults: null link and title, 0
            // likes and 0 height.
            if (mediaItemMediaItem != null) {
                mediaItemMediaItemPreviewLink = mediaItemMediaItem.getPreviewLink();
                mediaItemMediaItemLikes = mediaItemMediaItem.getLikes();
                mediaItemMediaItemHeightPixels = mediaItemMediaItem.getHeightPixels();
                mediaItemMediaItemTitle = mediaItemMediaItem.getTitle();
            }
            // Likes are always turned into text, so a missing item shows "0"; likes of 12 show
            // "12".
            stringValueOfMediaItemLikes = String.valueOf(mediaItemMediaItemLikes);
            // A null title leaves mediaItemTitleIsEmpty false, so the title view stays VISIBLE
            // with no text; only an empty string hides it.
            if (mediaItemMediaItemTitle != null) {
                mediaItemTitleIsEmpty = mediaItemMediaItemTitle.isEmpty();
            }
            if(mediaItemTitleIsEmpty) {
                    dirtyFlags |= 0x8L;
            }
            else {
                    dirtyFlags |= 0x4L;
            }

                // For example, a title of "" gives View.GONE and a title of "Cat" gives
                // View.VISIBLE.
                viewGONEViewVISIBLE = (mediaItemTitleIsEmpty) ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // When there is no item, the preview receives a height of 0 and a null URL through the
            // two ImageBindings calls.
            ImageBindings.setHeightPixels(this.preview, mediaItemMediaItemHeightPixels);
            ImageBindings.setImageUrl(this.preview, mediaItemMediaItemPreviewLink);
            TextViewBindingAdapter.setText(this.titleView, mediaItemMediaItemTitle);
            this.titleView.setVisibility(viewGONEViewVISIBLE);
            TextViewBindingAdapter.setText(this.countView, stringValueOfMediaItemLikes);
                // A null listener here removes the previous click handler when the view model is
                // null.
                this.button.setOnClickListener(mediaItemOnClickViewOnClickListener);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never mark this binding dirty.
        return false;
    }

    public static class MediaItemClickListener implements View.OnClickListener {
        private MediaItemViewModel value;
        public MediaItemClickListener bind(MediaItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // value is non-null whenever this listener is attached, because bind returns null for
            // a null view model.
            this.value.onClick(view);
        }
    }
    // bit 0: mediaItem changed, bit 1: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
