/*
 * Declares the seek bar and the CreateTaskPresenter for a task creation screen. The subclass binds
 * the seek bar in both directions and fills the other views from the presenter.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;

import ru.quadaro.likeme.modules.tasks.create.model.CreateTaskPresenter;

public abstract class TaskCreateBinding extends ViewDataBinding {
    /**
     * Taken from slot 5 of the mapped views; the subclass sets its maximum and progress and reads
     * its progress back.
     */
    public final AppCompatSeekBar seekBar;

    /**
     * Written by setModel in the subclass, which marks dirty bit 4 and schedules a rebind.
     */
    @Bindable
    protected CreateTaskPresenter model;

    protected TaskCreateBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount_,
                                AppCompatSeekBar seekBar) {
        super(bindingComponent, root_, localFieldCount_);
        this.seekBar = seekBar;
    }
}
