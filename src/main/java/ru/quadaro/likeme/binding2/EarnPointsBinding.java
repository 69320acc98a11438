/*
 * Holds the EarnPointsCallback variable for a layout whose button triggers earning points; the
 * subclass supplies the setter and the click wiring.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import ru.quadaro.likeme.modules.earn_points.EarnPointsCallback;

public abstract class EarnPointsBinding extends ViewDataBinding {

    @Bindable
    protected EarnPointsCallback earnPoints;

    protected EarnPointsBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount_) {
        super(bindingComponent, root_, localFieldCount_);
    }
    /**
     * Implementations store the callback and schedule a rebind.
     */
    public abstract void setEarnPoints(EarnPointsCallback earnPoints);
}
