/*
 * Keeps an enter-referrer-code form in step with an EnterReferrerCodeViewModel: the code text, the
 * submit button, the progress bar and two alternative panels. The view model and its loading and
 * has-referrer flags report changes through onFieldChange, which ORs a bit into mDirtyFlags and
 * returns true so a rebind is scheduled. executeBindings later takes and clears those bits and
 * updates only the views whose mask they touch. Typed text flows back the other way, through
 * mCodeWatcher into setReferrerCode, and submit clicks reach the view model through a reused
 * ClickListener.
 */
package ru.quadaro.likeme.binding2;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import ru.quadaro.likeme.BR;
import ru.quadaro.likeme.R;
import ru.quadaro.likeme.modules.partner_program.enter_code.EnterReferrerCodeViewModel;

/**
 * Dirty bits are: 1 view model replaced or fully changed, 2 loading, 4 has-referrer, 8 view model
 * property BR.code, and 16 full rebind. BR.code falls under mask 0x19 only, so it refreshes just the
 * code text and the submit state.
 */
public class EnterCodeBinding extends EnterCodeBaseBinding
{

    /**
     * There are no included layouts here, so mapBindings only walks this layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Views that have an id but no binding expression get array slots 6 to 8. The other bound
     * views take slots 0 to 5 from their layout tags, and the constructor reads all nine back by
     * index.
     */
    static
    {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment_enter_referrer_code_til, 6);
        sViewsWithIds.put(R.id.fragment_enter_referrer_code_entered_img, 7);
        sViewsWithIds.put(R.id.fragment_enter_referrer_code_entered_text, 8);
    }

    private final ConstraintLayout footerLayout;
    private final FrameLayout rootLayout;
    private final ConstraintLayout contentLayout;
    /**
     * Created on the first bind that has a view model, then reused and pointed at each new view
     * model.
     */
    @Nullable
    private ClickListener mClickListener;
    /**
     * Touched only inside synchronized (this). A bit set while executeBindings runs is either
     * taken by that pass or left for the next one.
     */
    private long mDirtyFlags;
    /**
     * This is the inverse half of the two-way text binding: on each text change it pushes the
     * input's string into the view model. With no view model bound, the typed text is not stored
     * anywhere. It is attached only on a full rebind (bit 16).
     */
    private InverseBindingListener mCodeWatcher = new InverseBindingListener()
    {
        @Override
        public void onChange()
        {

            String codeString = TextViewBindingAdapter.getTextString(codeInput);

            EnterReferrerCodeViewModel viewModel = EnterCodeBinding.this.viewModel;

            if (viewModel != null)
            {
                viewModel.setReferrerCode(codeString);
            }
        }
    };

    /**
     * The value 3 gives ViewDataBinding the number of observable slots: view model, loading and
     * has-referrer.
     */
    private EnterCodeBinding(DataBindingComponent component, View view, Object[] views)
    {
        super(component, view, 3, (AppCompatButton) views[3], (AppCompatImageView) views[7], (AppCompatTextView) views[8], (AppCompatEditText) views[2], (ProgressBar) views[4], (TextInputLayout) views[6]);
        // Starts with every bit set. invalidateAll at the end narrows it to 16.
        mDirtyFlags = -1L;
        // Clears the marker tag mapBindings used to find each view.
        this.submitButton.setTag(null);
        this.codeInput.setTag(null);
        this.progressBar.setTag(null);
        this.rootLayout = (FrameLayout) views[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (ConstraintLayout) views[1];
        this.contentLayout.setTag(null);
        this.footerLayout = (ConstraintLayout) views[5];
        this.footerLayout.setTag(null);

        setRootTag(view);

        invalidateAll();
    }

    public EnterCodeBinding(DataBindingComponent component, View view)
    {
        this(component, view, mapBindings(component, view, 9, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll()
    {
        synchronized (this)
        {
            // The value is assigned rather than ORed, because bit 16 alone falls inside every mask
            // that executeBindings tests.
            mDirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings()
    {
        synchronized (this)
        {
            if (mDirtyFlags != 0)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)
    {
        // Only BR.vmReferrerCode is accepted. Any other id returns false, telling the caller this
        // layout has no such variable.
        boolean variableSet = true;
        if (BR.vmReferrerCode == variableId)
        {
            setViewModel((EnterReferrerCodeViewModel) variable);
        } else
        {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable EnterReferrerCodeViewModel viewModel)
    {
        // Registering the view model on slot 0 routes its BR.code and BR._all notifications to
        // onViewModelChanged.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this)
        {
            // Bit 1 is in every mask in executeBindings except 0x10. A new view model therefore
            // refreshes all values but leaves the attached text watcher alone.
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.vmReferrerCode);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
    {
        // The slots match the updateRegistration calls: 0 view model, 1 loading, 2 has-referrer.
        // An unknown slot returns false, so no rebind follows.
        switch (localFieldId)
        {
            case 0:
                return onViewModelChanged((EnterReferrerCodeViewModel) object, fieldId);
            case 1:
                return onLoadingChanged((ObservableBoolean) object, fieldId);
            case 2:
                return onHasReferrerChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    /**
     * BR._all means everything changed and marks bit 1. BR.code marks only bit 8.
     */
    private boolean onViewModelChanged(EnterReferrerCodeViewModel viewModel, int fieldId)
    {
        if (fieldId == BR._all)
        {
            synchronized (this)
            {
                mDirtyFlags |= 1;

            }
            return true;
        } else if (fieldId == BR.code)
        {
            synchronized (this)
            {
                mDirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    /**
     * Only BR._all counts, because that is how an ObservableBoolean reports a new value.
     */
    private boolean onLoadingChanged(ObservableBoolean loading, int fieldId)
    {
        if (fieldId == BR._all)
        {
            synchronized (this)
            {
                mDirtyFlags |= 2;

            }
            return true;
        }
        return false;
    }

    private boolean onHasReferrerChanged(ObservableBoolean hasReferrer, int fieldId)
    {
        if (fieldId == BR._all)
        {
            synchronized (this)
            {
                mDirtyFlags |= 4;

            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings()
    {
        long dirtyFlags;
        // The bits are read and cleared in one locked step, so a change arriving during this pass
        // sets a fresh bit for another pass.
        synchronized (this)
        {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String referrerCode;

        ObservableBoolean loading, hasReferrer;
        int progressBarVisibility;
        EnterReferrerCodeViewModel viewModel = this.viewModel;

        boolean loadingLocal, submitEnabledLocal, codeInputEnabled, hasReferrerLocal;
        boolean referrerCodeEmpty;


        int submitButtonVisibility, footerVisibility, contentLayoutVisibility = 0;
        ClickListener viewModelButtonClick;
        // 0x1f covers all five real bits. Each view update below tests a narrower mask, so with
        // none of these bits set no view is touched.
        if ((dirtyFlags & 0x1fL) != 0)
        {
            // 0x19 is bits 1, 8 and 16. A lone BR.code change gives dirtyFlags 8: 8 & 0x19
            // re-reads the code, while 8 & 0x13 and 8 & 0x15 are zero, so loading and has-referrer
            // are skipped.
            if ((dirtyFlags & 0x19L) != 0)
            {
                if (viewModel != null)
                {
                    referrerCode = viewModel.getReferrerCode();
                } else
                {
                    referrerCode = null;
                }

                // A null code counts as not empty. "AB12" and null both enable submit; only ""
                // disables it.
                referrerCodeEmpty = referrerCode != null ? referrerCode.isEmpty() : false;
                if ((dirtyFlags & 0x19L) != 0)
                {
                    if (referrerCodeEmpty)
                    {
                        dirtyFlags |= 256L;
                    } else
                    {
                        dirtyFlags |= 128L;
                    }
                }


                submitEnabledLocal = ViewDataBinding.safeUnbox(referrerCodeEmpty ? Boolean.FALSE : Boolean.TRUE);

            } else
            {
                referrerCode = null;
                submitEnabledLocal = false;
            }


            // 0x13 is bits 1, 2 and 16. Re-registering slot 1 after each fetch means a different
            // ObservableBoolean from the view model replaces the old one.
            if ((dirtyFlags & 0x13L) != 0)
            {
                if (viewModel != null)
                {
                    loading = viewModel.getLoading();
                } else
                {
                    loading = null;
                }
                updateRegistration(1, loading);


                // A missing view model or observable reads as not loading.
                loadingLocal = loading != null ? loading.get() : false;
                if ((dirtyFlags & 0x13L) != 0)
                {
                    if (loadingLocal)
                    {
                        dirtyFlags |= 64L;
                        dirtyFlags |= 4096L;
                        dirtyFlags |= 16384L;
                    } else
                    {
                        dirtyFlags |= 32L;
                        dirtyFlags |= 2048L;
                        dirtyFlags |= 8192L;
                    }
                }


                // While loading, the progress bar is VISIBLE, submit turns INVISIBLE but keeps its
                // space, and the input is disabled. When not loading, all three reverse.
                progressBarVisibility = (loadingLocal) ? View.VISIBLE : View.GONE;
                submitButtonVisibility = (loadingLocal) ? View.INVISIBLE : View.VISIBLE;
                codeInputEnabled = ViewDataBinding.safeUnbox((loadingLocal) ? Boolean.FALSE : Boolean.TRUE);

            } else
            {
                codeInputEnabled = false;
                progressBarVisibility = 0;
                submitButtonVisibility = 0;
            }
            // 0x15 is bits 1, 4 and 16. It uses the same fetch-and-register step, on slot 2.
            if ((dirtyFlags & 0x15L) != 0)
            {
                if (viewModel != null)
                {
                    hasReferrer = viewModel.getHasReferrer();
                } else
                {
                    hasReferrer = null;
                }
                updateRegistration(2, hasReferrer);


                hasReferrerLocal = hasReferrer != null ? hasReferrer.get() : false;
                if ((dirtyFlags & 0x15L) != 0)
                {
                    if (hasReferrerLocal)
                    {
                        dirtyFlags |= 1024L;
                        dirtyFlags |= 65536L;
                    } else
                    {
                        dirtyFlags |= 512L;
                        dirtyFlags |= 32768L;
                    }
                }


                // With a referrer the footer shows and the content is GONE. Without one the
                // content shows and the footer is GONE.
                footerVisibility = (hasReferrerLocal) ? View.VISIBLE : View.GONE;
                contentLayoutVisibility = (hasReferrerLocal) ? View.GONE : View.VISIBLE;

            } else
            {
                footerVisibility = 0;
            }
            // 0x11 is bits 1 and 16. With no view model, the button gets a null listener.
            if ((dirtyFlags & 0x11L) != 0 && viewModel != null)
            {
                ClickListener clickListener = this.mClickListener;
                if (clickListener == null)
                {
                    clickListener = new ClickListener();
                    this.mClickListener = clickListener;
                }
                viewModelButtonClick = clickListener.setViewModel(viewModel);
            } else
            {
                viewModelButtonClick = null;
            }
        } else
        {
            referrerCode = null;
            viewModelButtonClick = null;
            submitEnabledLocal = false;
            codeInputEnabled = false;
            contentLayoutVisibility = 0;
            progressBarVisibility = 0;
            submitButtonVisibility = 0;
            footerVisibility = 0;
        }
        // Each update repeats the mask that computed its values, so defaults from skipped branches
        // never reach a view.
        if ((dirtyFlags & 0x19L) != 0)
        {
            this.submitButton.setEnabled(submitEnabledLocal);
            TextViewBindingAdapter.setText(this.codeInput, referrerCode);
        }
        if ((dirtyFlags & 0x11L) != 0)
        {
            this.submitButton.setOnClickListener(viewModelButtonClick);
        }
        if ((dirtyFlags & 0x13L) != 0)
        {
            this.submitButton.setVisibility(submitButtonVisibility);
            this.codeInput.setEnabled(codeInputEnabled);
            this.progressBar.setVisibility(progressBarVisibility);
        }
        if ((dirtyFlags & 0x10L) != 0)
        {
            TextViewBindingAdapter.setTextWatcher(this.codeInput, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, mCodeWatcher);
        }
        if ((dirtyFlags & 0x15L) != 0)
        {
            this.contentLayout.setVisibility(contentLayoutVisibility);
            this.footerLayout.setVisibility(footerVisibility);
        }
    }

    /**
     * Forwards submit clicks to the view model it was last given.
     */
    public static class ClickListener implements View.OnClickListener
    {
        private EnterReferrerCodeViewModel viewModel;

        public ClickListener setViewModel(EnterReferrerCodeViewModel viewModel)
        {

            this.viewModel = viewModel;
            // Returning null for a null view model lets the caller pass the result straight to
            // setOnClickListener, which clears the listener.
            return (viewModel == null) ? null : this;
        }

        @Override
        public void onClick(View view)
        {
            viewModel.onSubmitClick(view);
        }
    }
}
