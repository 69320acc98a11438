/*
 * Holds the view references and the view model slot for a task-likes row binding: three buttons,
 * an image, the root layout, a progress bar and its text. A subclass supplies the views and its
 * observable field count through the constructor and manages viewModel; this class only stores
 * them.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.quadaro.likeme.modules.my_tasks.likes.vm.MyTaskLikesItemViewModel;

public abstract class TaskLikesBindingBase extends ViewDataBinding {

    public final AppCompatImageButton firstButton ;

    public final AppCompatImageButton secondButton ;

    public final AppCompatImageButton thirdButton ;

    public final AppCompatImageView imageView ;

    public final ConstraintLayout rootLayout ;

    public final ProgressBar progressBar ;

    public final TextView progressText ;

    @Bindable
    protected MyTaskLikesItemViewModel viewModel ;

    protected TaskLikesBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                   AppCompatImageButton firstButton,
                                   AppCompatImageButton secondButton,
                                   AppCompatImageButton thirdButton,
                                   AppCompatImageView imageView,
                                   ConstraintLayout rootLayout,
                                   ProgressBar progressBar,
                                   TextView progressText) {
        // Each view is stored exactly as passed, so a null argument leaves that field null.
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton ;
        this.secondButton = secondButton ;
        this.thirdButton = thirdButton ;
        this.imageView = imageView ;
        this.rootLayout = rootLayout ;
        this.progressBar = progressBar ;
        this.progressText = progressText ;
    }

}
