/*
 * Base class for the settings binding. It holds the SwitchCompat that a subclass supplies and the
 * bindable FcmSettingsPresenter that the subclass sets and binds.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import ru.quadaro.likeme.modules.settings.FcmSettingsPresenter;

public abstract class SettingsSwitchBinding extends ViewDataBinding {

    public final SwitchCompat switchView;
    @Bindable
    protected FcmSettingsPresenter settingsViewModel;

    /**
     * Stores the switch; localFieldCount sizes the observer slots, and SettingsItemBinding passes
     * 1.
     */
    protected SettingsSwitchBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , SwitchCompat switchView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.switchView = switchView;

    }
}
