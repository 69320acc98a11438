/*
 * Binds one BuyPointsItem to a card, filling the title, description and buy-button text and
 * routing button clicks back to the item. setItem stores the item, sets dirty bit 0 and requests a
 * rebind; invalidateAll sets bit 1 instead. executeBindings later takes a snapshot of the flags,
 * clears them under the lock and rewrites all four view properties when either bit is set. The
 * constructor ends with invalidateAll, so the views are filled on the first pass even before any
 * item arrives. mDirtyFlags is shared between setters and the binding pass and is only touched
 * inside synchronized(this).
 */
package ru.quadaro.likeme.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.extension.RobotoButton;
import ru.quadaro.likeme.modules.magazine.buy_points.model.BuyPointsItem;

public class BuyPointsItemBindingImpl extends BuyPointsItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private final CardView rootLayout;
    private BuyPointsClickListener clickListener;

    public BuyPointsItemBindingImpl(DataBindingComponent bindingComponent, View root_) {
        // Four slots are mapped; the casts below take slot 0 as the root card, 1 as the title, 2
        // as the description and 3 as the buy button.
        this(bindingComponent, root_, mapBindings(bindingComponent, root_, 4, sIncludes, sViewsWithIds));
    }
    private BuyPointsItemBindingImpl(DataBindingComponent bindingComponent, View root_, Object[] bindings) {
        super(bindingComponent, root_, 0
            , (RobotoButton) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
        );
        this.rootLayout = (CardView) bindings[0];
        // Each located view's tag is reset to null, so the views no longer carry a tag once they
        // are held in fields.
        this.rootLayout.setTag(null);
        this.buyButton.setTag(null);
        this.descriptionView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root_);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; bit 1 alone is enough because executeBindings tests the
                // combined mask 0x3.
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
        // Only BR.vmBuyPointsItem is accepted; any other id returns false and leaves the bound
        // item unchanged.
        if (BR.vmBuyPointsItem == variableId) {
            setItem((BuyPointsItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(BuyPointsItem item) {
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vmBuyPointsItem);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared in one locked step, so a setItem that arrives during
            // the pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BuyPointsItem item = this.item;
        String itemTitle = null;
        String itemBuyButtonText = null;
        String itemDescription = null;

        BuyPointsClickListener buyButtonItemOnBuyClickViewOnClickListener = null;

        // With a null item all four locals stay null, so the block below clears the texts and
        // removes the click listener.
        if ((dirtyFlags & 0x3L) != 0 && item != null) {
            itemTitle = item.getTitle();
            itemDescription = item.getDescription();
            // One listener instance is created lazily and rebound to each new item; bind returns
            // null for a null item, so no listener is attached in that case.
            buyButtonItemOnBuyClickViewOnClickListener = (((clickListener == null) ? (clickListener = new BuyPointsClickListener()) : clickListener).bind(item));
            itemBuyButtonText = item.getBuyButtonText();
        }

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.buyButton, itemBuyButtonText);
            this.buyButton.setOnClickListener(buyButtonItemOnBuyClickViewOnClickListener);
            TextViewBindingAdapter.setText(this.descriptionView, itemDescription);
            TextViewBindingAdapter.setText(this.titleView, itemTitle);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding registers no observable fields (the local field count is 0), so there is
        // never a field change to react to.
        return false;
    }

    public static class BuyPointsClickListener implements View.OnClickListener {
        private BuyPointsItem value;
        public BuyPointsClickListener bind(BuyPointsItem value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // value is non-null whenever this listener is attached, because bind hands back null
            // instead of this for a null item.
            this.value.onBuyClick(view);
        }
    }
    // bit 0: item changed, bit 1: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
