/*
 * Holds the MediaDetailsViewModel variable for a media details layout; this type declares no view
 * fields and no setter of its own.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import ru.quadaro.likeme.modules.create_task.tabs.media.details.viewmodel.MediaDetailsViewModel;

public abstract class MediaDetailsBinding extends ViewDataBinding {

    /**
     * Only stored here; any view refresh depends on a subclass setter that marks the binding
     * dirty.
     */
    @Bindable
    protected MediaDetailsViewModel details;

    protected MediaDetailsBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount_) {
        super(bindingComponent, root_, localFieldCount_);
    }
}
