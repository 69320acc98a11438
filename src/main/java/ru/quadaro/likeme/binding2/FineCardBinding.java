/*
 * Base class for fine card bindings. It keeps the card, image and action button views that a
 * subclass picks from its mapped layout, plus the bindable MyFineViewModel that the subclass sets
 * in its setter and reads when binding.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;

import ru.quadaro.likeme.modules.my_fines.vm.MyFineViewModel;

public abstract class FineCardBinding extends ViewDataBinding {

    public final CardView cardView;
    public final AppCompatImageView imageView;
    public final AppCompatImageButton actionButton;
    @Bindable
    protected MyFineViewModel fineViewModel;

    /**
     * Stores the three views as given. localFieldCount sizes the base class's observer slots, and
     * FineCardContentBinding passes 2 here.
     */
    protected FineCardBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , CardView cardView
        , AppCompatImageView imageView
        , AppCompatImageButton actionButton
    ) {
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.imageView = imageView;
        this.actionButton = actionButton;
    }
}
