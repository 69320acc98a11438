/*
 * Declares the abstract binding for the followers earn-points screen. It holds the laid-out views
 * as public final fields, along with the bindable presenter that drives them. A concrete subclass
 * locates each view, passes them all to the constructor and then assigns the presenter. Callers
 * reach every view straight from these fields, with no lookup by id.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.Guideline;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ru.quadaro.likeme.modules.earn_points.followers.EarnPointsFollowersPresenter;

public abstract class FollowersBinding extends ViewDataBinding {

    public final AppCompatImageButton primaryButton;

    public final AppCompatImageButton secondaryButton;

    public final Guideline verticalGuideline;

    public final AppCompatTextView earnPointsText;

    public final AppCompatImageView pointsIcon;

    public final ProgressBar progressBar;

    public final SwipeRefreshLayout refreshLayout;

    public final AppCompatImageView userPictureImage;

    public final AppCompatTextView userNameText;

    public final LinearLayout listContainer;

    @Bindable
    protected EarnPointsFollowersPresenter viewModel;

    /**
     * Only stores the views it is given. localFieldCount goes to ViewDataBinding and fixes how
     * many observable slots the subclass may register, one for each watched value.
     */
    protected FollowersBinding(DataBindingComponent bindingComponent, View root,
            int localFieldCount, AppCompatImageButton primaryButton,
            AppCompatImageButton secondaryButton, Guideline verticalGuideline,
            AppCompatTextView earnPointsText, AppCompatImageView pointsIcon,
            ProgressBar progressBar, SwipeRefreshLayout refreshLayout,
            AppCompatImageView userPictureImage, AppCompatTextView userNameText,
            LinearLayout listContainer) {
        super(bindingComponent, root, localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.verticalGuideline = verticalGuideline;
        this.earnPointsText = earnPointsText;
        this.pointsIcon = pointsIcon;
        this.progressBar = progressBar;
        this.refreshLayout = refreshLayout;
        this.userPictureImage = userPictureImage;
        this.userNameText = userNameText;
        this.listContainer = listContainer;
    }
}
