/*
 * Base class for follower card bindings. It holds six views that a subclass supplies from its
 * mapped layout, namely the card, avatar, name, root layout, badge and action button, together
 * with the bindable FineFollowersViewModel that the subclass sets and binds.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.view.View;

import ru.quadaro.likeme.extension.RoundedImageView;
import ru.quadaro.likeme.modules.my_fines.followers.vm.FineFollowersViewModel;

public abstract class FollowerCardBinding extends ViewDataBinding {

    public final CardView cardView;
    public final RoundedImageView avatarView;
    public final AppCompatTextView nameView;
    public final ConstraintLayout rootLayout;
    public final AppCompatImageView badgeView;
    public final AppCompatImageButton actionButton;
    @Bindable
    protected FineFollowersViewModel followerViewModel;

    /**
     * Only stores the views, so callers must pass them in exactly this parameter order.
     * localFieldCount is forwarded to ViewDataBinding to size its slots for observed fields.
     */
    protected FollowerCardBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CardView cardView
        , RoundedImageView avatarView
        , AppCompatTextView nameView
        , ConstraintLayout rootLayout
        , AppCompatImageView badgeView
        , AppCompatImageButton actionButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.avatarView = avatarView;
        this.nameView = nameView;
        this.rootLayout = rootLayout;
        this.badgeView = badgeView;
        this.actionButton = actionButton;
    }
}
