/*
 * Binds one InstaUserItem to a search result row: the avatar image, the full name, the username
 * with an "@" prefix, and a click on the whole row forwarded to the item's onClick. Nothing is
 * observed, so only setSearchItem (0x1) and invalidateAll (0x2) set dirty bits and request a
 * rebind. executeBindings then reads the item's getters and writes all four views together.
 * Changes made inside an item after it is set show up only when it is set again or the binding is
 * invalidated.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.modules.create_task.tabs.search.model.InstaUserItem;

public class SearchResultItemBinding extends SearchResultBinding  {

    /**
     * There are no included layouts and no id-only views, so mapBindings returns just the four
     * tagged views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // listeners
    private SearchResultItemBinding.SearchResultClickListener mSearchItemOnClickAndroidViewViewOnClickListener;
    // dirty flags
    private long mDirtyFlags = -1L;

    public SearchResultItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    /**
     * The tag order differs from the base class parameters: index 0 is the root layout, 1 the
     * avatar, 2 the username and 3 the title.
     */
    private SearchResultItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 observed fields means the base class keeps no listener slots, so nothing ever
        // reaches onFieldChange.
        super(bindingComponent, root, 0
              , (ru.quadaro.likeme.extension.RoundedImageView) bindings[1]
              , (android.support.v7.widget.AppCompatTextView) bindings[3]
              , (android.support.v7.widget.AppCompatTextView) bindings[2]
              , (android.support.constraint.ConstraintLayout) bindings[0]
        );
        this.avatarView.setTag(null);
        this.titleView.setTag(null);
        this.usernameView.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets 0x2 as the last step so the first pass binds every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The setter and executeBindings both touch mDirtyFlags, so every access holds this
        // binding's lock.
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
        // Any other id returns false, so the caller can tell the variable is not part of this
        // layout.
        boolean variableSet = true;
        // BR.vmInstaUserSearch must match the id passed to notifyPropertyChanged in setSearchItem.
        if (BR.vmInstaUserSearch == variableId) {
            setSearchItem((InstaUserItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * A null item is accepted; the next pass then binds a null picture and full name and removes
     * the row's click listener.
     */
    public void setSearchItem(InstaUserItem SearchItem) {
        this.searchItem = SearchItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vmInstaUserSearch);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change applies and the method always returns
        // false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are copied and cleared under the lock, so a setSearchItem call during the pass
            // gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String searchItemFullName = null;
        ru.quadaro.likeme.modules.create_task.tabs.search.model.InstaUserItem searchItem = this.searchItem;
        java.lang.String searchItemPicture = null;
        java.lang.String stringJavaLangStringAtXSearchItemName = null;
        java.lang.String searchItemName = null;
        SearchResultItemBinding.SearchResultClickListener searchItemOnClickAndroidViewViewOnClickListener = null;

        // The mask 0x3 matches either bit, since every view depends on the item alone.
        if ((dirtyFlags & 0x3L) != 0) {



                // One listener is created on first use and then re-pointed at each new item.
                if (searchItem != null) {
                    // read searchItem.fullName
                    searchItemFullName = searchItem.getFullName();
                    // read (searchItem::onClick)
                    searchItemOnClickAndroidViewViewOnClickListener = (((mSearchItemOnClickAndroidViewViewOnClickListener == null) ? (mSearchItemOnClickAndroidViewViewOnClickListener = new SearchResultItemBinding.SearchResultClickListener()) : mSearchItemOnClickAndroidViewViewOnClickListener).updateSearchItem(searchItem));
                    // read searchItem.picture
                    searchItemPicture = searchItem.getPicture();
                    // read searchItem.name
                    searchItemName = searchItem.getName();
                }


                // read "@"+(searchItem.name)
                stringJavaLangStringAtXSearchItemName = ("@"+(searchItemName));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            ru.quadaro.likeme.binding.ImageBindings.setImageUrl(this.avatarView, searchItemPicture);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, searchItemFullName);
            // Example: an item whose name is "demo" shows "@demo" in usernameView.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.usernameView, stringJavaLangStringAtXSearchItemName);
            // The whole row is the click target; a null listener removes any earlier one.
            this.rootLayout.setOnClickListener(searchItemOnClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class SearchResultClickListener implements android.view.View.OnClickListener{
        private InstaUserItem value;
        /**
         * Returns null for a null item, so the binding installs no listener. Otherwise clicks go
         * to the item passed here most recently.
         */
        public SearchResultClickListener updateSearchItem(InstaUserItem value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClick(arg0); 
        }
    }
}
