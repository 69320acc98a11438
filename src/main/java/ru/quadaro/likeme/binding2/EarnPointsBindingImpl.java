/*
 * Connects a single button to an EarnPointsCallback. A PositionClickListener is created once in
 * the constructor with this binding as its callback and id 1, and executeBindings attaches it to
 * the button only on a full rebind (bit 1). A click reaches onItemClick, which reads the current
 * earnPoints field at that moment, so swapping the callback through setEarnPoints takes effect
 * without reattaching the listener. Setting the callback only flips bit 0, which changes no view.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatButton;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.view.click.PositionClickListener;
import ru.quadaro.likeme.modules.earn_points.EarnPointsCallback;

public class EarnPointsBindingImpl extends EarnPointsBinding implements PositionClickListener.ItemClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private final LinearLayout rootLayout;
    private final AppCompatButton button;
    private final View.OnClickListener callback1;

    public EarnPointsBindingImpl(DataBindingComponent bindingComponent, View root_) {
        // Two slots are mapped: 0 is the root LinearLayout and 1 is the button.
        this(bindingComponent, root_, mapBindings(bindingComponent, root_, 2, sIncludes, sViewsWithIds));
    }
    private EarnPointsBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        super(bindingComponent, root_, 0
        );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.button = (AppCompatButton) bindings[1];
        this.button.setTag(null);
        setRootTag(root_);
        // Built before invalidateAll, so the listener exists when the first binding pass attaches
        // it.
        this.callback1 = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The variable id checked here is BR.vmEarnPointsEmpty; any other id returns false.
        if (BR.vmEarnPointsEmpty == variableId) {
            setEarnPoints((EarnPointsCallback) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEarnPoints(EarnPointsCallback earnPoints) {
        this.earnPoints = earnPoints;
        synchronized(this) {
            // Bit 0 is not tested in executeBindings, so this only matters for hasPendingBindings;
            // the new callback is picked up at click time in onItemClick.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vmEarnPointsEmpty);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EarnPointsCallback earnPoints = this.earnPoints;

        // The listener never changes after construction, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x2L) != 0) {
            this.button.setOnClickListener(this.callback1);
        }
    }

    @Override
    public final void onItemClick(int position, View view) {
        EarnPointsCallback earnPoints = this.earnPoints;
        // Clicks arriving before a callback is set, or after it is set to null, do nothing.
        if (earnPoints != null) {
            earnPoints.execute();
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is nothing to track.
        return false;
    }
    // bit 0: earnPoints changed, bit 1: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
