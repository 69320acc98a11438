/*
 * Declares the abstract binding for the likes earn-points screen. It holds the laid-out views as
 * public final fields plus a bindable LikesViewModel. A subclass finds the views, passes them to
 * the constructor and supplies the view model. Callers then read each view straight from its
 * field.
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

import ru.quadaro.likeme.extension.RoundedImageView;
import ru.quadaro.likeme.modules.earn_points.likes.LikesViewModel;

public abstract class LikesBinding extends ViewDataBinding {

    public final AppCompatImageButton primaryButton;

    public final AppCompatImageButton secondaryButton;

    public final Guideline guideline;

    public final AppCompatImageView mediaPreviewImage;

    public final ProgressBar progressBar;

    public final LinearLayout listContainer;

    public final AppCompatTextView earnPointsText;

    public final AppCompatImageView pointsIcon;

    public final SwipeRefreshLayout refreshLayout;

    /**
     * Typed as RoundedImageView here, while the followers binding uses a plain AppCompatImageView
     * for its user picture.
     */
    public final RoundedImageView userPictureImage;

    public final AppCompatTextView userNameText;

    @Bindable
    protected LikesViewModel viewModel;

    /**
     * Stores each view once. localFieldCount tells ViewDataBinding how many observable slots the
     * subclass may register.
     */
    protected LikesBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            AppCompatImageButton primaryButton, AppCompatImageButton secondaryButton,
            Guideline guideline, AppCompatImageView mediaPreviewImage, ProgressBar progressBar,
            LinearLayout listContainer, AppCompatTextView earnPointsText,
            AppCompatImageView pointsIcon, SwipeRefreshLayout refreshLayout,
            RoundedImageView userPictureImage, AppCompatTextView userNameText) {
        super(bindingComponent, root, localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.guideline = guideline;
        this.mediaPreviewImage = mediaPreviewImage;
        this.progressBar = progressBar;
        this.listContainer = listContainer;
        this.earnPointsText = earnPointsText;
        this.pointsIcon = pointsIcon;
        this.refreshLayout = refreshLayout;
        this.userPictureImage = userPictureImage;
        this.userNameText = userNameText;
    }
}
