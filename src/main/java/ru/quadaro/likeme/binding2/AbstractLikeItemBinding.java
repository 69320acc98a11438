/*
 * Holds the view handles and the bindable view model shared by the like-item bindings.
 * LikeItemBindingLegacyImpl fills every handle once from its mapped view array and drives them in
 * executeBindings. Its setViewModel writes the viewModel field, and each binding pass reads it
 * back.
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

public abstract class AbstractLikeItemBinding extends ViewDataBinding {
  public final AppCompatImageButton firstButton;

  public final AppCompatImageButton secondButton;

  public final AppCompatImageButton thirdButton;

  public final AppCompatImageView iconView;

  public final ConstraintLayout container;

  public final ProgressBar hintProgress;

  public final TextView subtitleText;

  @Bindable
  protected MyTaskLikesItemViewModel viewModel;

  /**
   * _localFieldCount sizes the observable registrations a subclass may use;
   * LikeItemBindingLegacyImpl passes 2, one for the model and one for its loading flag.
   */
  protected AbstractLikeItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageButton firstButton, AppCompatImageButton secondButton,
      AppCompatImageButton thirdButton, AppCompatImageView iconView, ConstraintLayout container,
      ProgressBar hintProgress, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.iconView = iconView;
    this.container = container;
    this.hintProgress = hintProgress;
    this.subtitleText = subtitleText;
  }
}
