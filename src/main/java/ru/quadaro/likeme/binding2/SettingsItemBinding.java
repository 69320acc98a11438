/*
 * Pushes an FcmSettingsPresenter into a layout of four LinearLayout rows and a SwitchCompat held
 * by the base class. setSettingsViewModel, invalidateAll and change events from the switchState
 * observable in slot 0 set dirty bits and request a rebind. executeBindings takes and clears the
 * bits, re-registers switchState and reads it, then points two reused click listeners at the
 * presenter. rowOne and rowTwo receive no bound values.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.modules.settings.FcmSettingsPresenter;

/**
 * Binds the settings rows. The switch follows settingsViewModel.switchState, rowThree opens
 * the about screen and rowFour asks to log out. Dirty bits: 0x1 means switchState changed, 0x2 means the presenter
 * was replaced, and 0x4 means a full invalidate.
 */
public class SettingsItemBinding extends SettingsSwitchBinding  {

    /**
     * There are no included layouts and no id-only views, so mapBindings returns just the five
     * tagged views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rowOne;
    private final LinearLayout rowTwo;
    private final LinearLayout rowThree;
    private final LinearLayout rowFour;
    // listeners
    private SettingsItemBinding.ExitClickListener mSettingsOnExitClickAndroidViewViewOnClickListener;
    private SettingsItemBinding.AboutClickListener mSettingsOnAboutClickAndroidViewViewOnClickListener;
    // dirty flags
    private long mDirtyFlags = -1L;

    public SettingsItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * Uses one observed slot, for switchState; the switch sits at tag index 2, between the first
     * two rows and the last two.
     */
    private SettingsItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
              , (android.support.v7.widget.SwitchCompat) bindings[2]
        );
        this.rowOne =  (LinearLayout) bindings[0];
        this.rowOne.setTag(null);
        this.rowTwo =  (LinearLayout) bindings[1];
        this.rowTwo.setTag(null);
        this.rowThree =  (LinearLayout) bindings[3];
        this.rowThree.setTag(null);
        this.rowFour =  (LinearLayout) bindings[4];
        this.rowFour.setTag(null);
        this.switchView.setTag(null);
        setRootTag(root);
        // Sets 0x4 as the last step so the first pass binds the switch and both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The setter and the switchState callback can both set bits, so every access to
        // mDirtyFlags holds this binding's lock.
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Any other id returns false, so the caller can tell this layout has no such variable.
        boolean variableSet = true;
        // BR.vmSettings must match the id passed to notifyPropertyChanged in setSettingsViewModel.
        if (BR.vmSettings == variableId) {
            setSettingsViewModel((FcmSettingsPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the presenter without observing it. If the presenter swaps in a new switchState
     * object, that is picked up only after this setter or invalidateAll runs again.
     */
    public void setSettingsViewModel(FcmSettingsPresenter SettingsViewModel) {
        this.settingsViewModel = SettingsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vmSettings);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, matching updateRegistration(0, ...) in
        // executeBindings; any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeSettingsViewModelSwitchState((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettingsViewModelSwitchState(android.databinding.ObservableBoolean SettingsViewModelSwitchState, int fieldId) {
        // ObservableBoolean.set reports BR._all, so that id marks switchState dirty and all other
        // ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are copied and cleared under the lock, so changes made during the pass get another
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableBoolean settingsViewModelSwitchState = null;
        boolean settingsViewModelSwitchStateGet = false;
        ru.quadaro.likeme.modules.settings.FcmSettingsPresenter settingsViewModel = this.settingsViewModel;
        SettingsItemBinding.ExitClickListener settingsOnExitClickAndroidViewViewOnClickListener = null;
        SettingsItemBinding.AboutClickListener settingsOnAboutClickAndroidViewViewOnClickListener = null;

        // The mask 0x7 matches any bit, because the switch depends on both the presenter and its
        // switchState.
        if ((dirtyFlags & 0x7L) != 0) {


                if (settingsViewModel != null) {
                    // read settingsViewModel.switchState
                    settingsViewModelSwitchState = settingsViewModel.getSwitchState();
                }
                // Keeps slot 0 on the current switchState. With a null presenter the slot is
                // cleared and the switch binds as unchecked.
                updateRegistration(0, settingsViewModelSwitchState);


                if (settingsViewModelSwitchState != null) {
                    // read settingsViewModel.switchState.get()
                    settingsViewModelSwitchStateGet = settingsViewModelSwitchState.get();
                }
        }
        // The mask 0x6 applies because the listeners depend only on the presenter, so a
        // switchState change alone leaves them installed.
        if ((dirtyFlags & 0x6L) != 0) {



                // Each listener is created on first use and re-pointed at each new presenter; with
                // a null presenter both become null.
                if (settingsViewModel != null) {
                    // read (settingsViewModel::onExitClick)
                    settingsOnExitClickAndroidViewViewOnClickListener = (((mSettingsOnExitClickAndroidViewViewOnClickListener == null) ? (mSettingsOnExitClickAndroidViewViewOnClickListener = new SettingsItemBinding.ExitClickListener()) : mSettingsOnExitClickAndroidViewViewOnClickListener).updateViewModel(settingsViewModel));
                    // read (settingsViewModel::onAboutClick)
                    settingsOnAboutClickAndroidViewViewOnClickListener = (((mSettingsOnAboutClickAndroidViewViewOnClickListener == null) ? (mSettingsOnAboutClickAndroidViewViewOnClickListener = new SettingsItemBinding.AboutClickListener()) : mSettingsOnAboutClickAndroidViewViewOnClickListener).updateViewModel(settingsViewModel));
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The switch is only set from switchState; this binding installs no listener that
            // writes a user toggle back into switchState.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchView, settingsViewModelSwitchStateGet);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // A null presenter yields null listeners, which removes any earlier click handlers
            // from both rows.
            this.rowThree.setOnClickListener(settingsOnAboutClickAndroidViewViewOnClickListener);
            this.rowFour.setOnClickListener(settingsOnExitClickAndroidViewViewOnClickListener);
        }
    }

    /**
     * Forwards a click to the presenter's onAboutClick. updateViewModel returns null for a null
     * presenter, so no listener is installed.
     */
    public static class AboutClickListener implements android.view.View.OnClickListener{
        private FcmSettingsPresenter value;
        public AboutClickListener updateViewModel(FcmSettingsPresenter value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onAboutClick(arg0); 
        }
    }
    /**
     * Follows the same pattern as AboutClickListener but forwards to onExitClick.
     */
    public static class ExitClickListener implements android.view.View.OnClickListener{
        private FcmSettingsPresenter value;
        public ExitClickListener updateViewModel(FcmSettingsPresenter value) {
            this.value = value;
            return (value == null) ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onExitClick(arg0); 
        }
    }
}
