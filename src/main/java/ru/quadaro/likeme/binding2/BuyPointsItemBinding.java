/*
 * Declares the typed view references and the bound item for a buy-points card layout. The subclass
 * locates the buy button, description and title views, then fills them from a BuyPointsItem
 * whenever the item is set.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import ru.quadaro.likeme.extension.RobotoButton;
import ru.quadaro.likeme.modules.magazine.buy_points.model.BuyPointsItem;

public abstract class BuyPointsItemBinding extends ViewDataBinding {
    public final RobotoButton buyButton;
    public final TextView descriptionView;
    public final TextView titleView;

    /**
     * Written only through the subclass's setItem, which also marks the binding dirty; assigning
     * the field directly would not refresh any view.
     */
    @Bindable
    protected BuyPointsItem item;

    protected BuyPointsItemBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount_,
                                   RobotoButton buyButton, TextView descriptionView, TextView titleView) {
        super(bindingComponent, root_, localFieldCount_);
        this.buyButton = buyButton;
        this.descriptionView = descriptionView;
        this.titleView = titleView;
    }
}
