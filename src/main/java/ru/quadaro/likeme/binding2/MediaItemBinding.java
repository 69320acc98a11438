/*
 * Holds the MediaItemViewModel variable for a media list item layout; the subclass adds the views
 * and the binding logic.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import ru.quadaro.likeme.modules.create_task.tabs.media.model.MediaItemViewModel;

public abstract class MediaItemBinding extends ViewDataBinding {

    /**
     * Assigned through setMediaItem in the subclass, which also schedules the rebind.
     */
    @Bindable
    protected MediaItemViewModel mediaItem;

    protected MediaItemBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount_) {
        super(bindingComponent, root_, localFieldCount_);
    }
}
