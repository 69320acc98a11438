/*
 * Abstract binding for the enter-referrer-code layout. It holds the six widgets a subclass passes
 * in and a bindable EnterReferrerCodeViewModel, and leaves all binding logic to the subclass.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ProgressBar;

import ru.quadaro.likeme.modules.partner_program.enter_code.EnterReferrerCodeViewModel;

public abstract class EnterCodeBaseBinding extends ViewDataBinding
{


    public final AppCompatButton submitButton;
    public final AppCompatImageView enteredImage;
    public final AppCompatTextView enteredText;
    public final AppCompatEditText codeInput;
    public final ProgressBar progressBar;
    public final TextInputLayout codeInputLayout;
    /**
     * EnterCodeBinding assigns this in setViewModel, which also marks the binding dirty and asks
     * for a rebind.
     */
    @Bindable
    protected EnterReferrerCodeViewModel viewModel;

    /**
     * layoutId is handed unchanged to ViewDataBinding as its third argument. EnterCodeBinding
     * passes 3, the count of observable slots it registers.
     */
    protected EnterCodeBaseBinding(DataBindingComponent component, View view, int layoutId, AppCompatButton submitButton, AppCompatImageView enteredImage, AppCompatTextView enteredText, AppCompatEditText codeInput, ProgressBar progressBar, TextInputLayout codeInputLayout)
    {
        super(component, view, layoutId);

        this.submitButton = submitButton;
        this.enteredImage = enteredImage;
        this.enteredText = enteredText;
        this.codeInput = codeInput;
        this.progressBar = progressBar;
        this.codeInputLayout = codeInputLayout;
    }

}
