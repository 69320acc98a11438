/*
 * Declares the view fields and the view model slot shared by the task-followers row binding. A
 * subclass finds the views and passes them, together with its observable field count, to the
 * constructor, then stores the model in viewModel. Nothing here reads the model.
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

import ru.quadaro.likeme.modules.my_tasks.followers.vm.MyTaskFollowersItemViewModel;

public abstract class TaskFollowersBindingBase extends ViewDataBinding {

    /**
     * In the subclass shown, these three buttons receive the insta, send-fines and delete
     * listeners, in that order, and all three become INVISIBLE while loading.
     */
    public final AppCompatImageButton firstButton ;

    public final AppCompatImageButton secondButton ;

    public final AppCompatImageButton thirdButton ;

    public final AppCompatImageView firstImage ;

    public final AppCompatImageView secondImage ;

    public final TextView titleText ;

    public final ConstraintLayout rootLayout ;

    public final ProgressBar progressBar ;

    public final TextView countText ;

    @Bindable
    protected MyTaskFollowersItemViewModel viewModel ;

    protected TaskFollowersBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                       AppCompatImageButton firstButton,
                                       AppCompatImageButton secondButton,
                                       AppCompatImageButton thirdButton,
                                       AppCompatImageView firstImage,
                                       AppCompatImageView secondImage,
                                       TextView titleText,
                                       ConstraintLayout rootLayout,
                                       ProgressBar progressBar,
                                       TextView countText) {
        // localFieldCount is the number of observable local fields the subclass registers. The
        // views are stored exactly as given.
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton ;
        this.secondButton = secondButton ;
        this.thirdButton = thirdButton ;
        this.firstImage = firstImage ;
        this.secondImage = secondImage ;
        this.titleText = titleText ;
        this.rootLayout = rootLayout ;
        this.progressBar = progressBar ;
        this.countText = countText ;
    }

}
