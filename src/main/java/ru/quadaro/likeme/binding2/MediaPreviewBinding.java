/*
 * Declares the square preview image and the MediaItemViewModel for a grid cell layout. The
 * subclass loads the preview link into the image and makes it open the item on click.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import ru.quadaro.likeme.extension.SquareImageView;
import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemViewModel;

public abstract class MediaPreviewBinding extends ViewDataBinding {
    /**
     * Set once from slot 1 of the mapped views and exposed so callers can reach the image
     * directly.
     */
    public final SquareImageView preview;

    /**
     * Written by setModel in the subclass, which also marks the binding dirty.
     */
    @Bindable
    protected MediaItemViewModel model;

    protected MediaPreviewBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount_,
                                  SquareImageView preview) {
        super(bindingComponent, root_, localFieldCount_);
        this.preview = preview;
    }
}
