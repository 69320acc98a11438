/*
 * Abstract binding that holds a bindable RewardedVideosViewModel and passes its constructor
 * arguments to ViewDataBinding unchanged.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import ru.quadaro.likeme.modules.earn_points.rewarded_video.RewardedVideosViewModel;

public abstract class RewardedVideoBaseBinding extends ViewDataBinding
{



    @Bindable
    protected RewardedVideosViewModel viewModel;

    protected RewardedVideoBaseBinding(DataBindingComponent component, View view, int layoutId)
    {
        super(component, view, layoutId);

    }

}
