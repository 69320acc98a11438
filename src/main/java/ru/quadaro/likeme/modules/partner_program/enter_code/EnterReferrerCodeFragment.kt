package ru.quadaro.likeme.modules.partner_program.enter_code

import android.databinding.ViewDataBinding
import android.os.Bundle
import ru.quadaro.likeme.BR
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseBindingFragment

class EnterReferrerCodeFragment : BaseBindingFragment() {

    /**
     * One view model per fragment instance, created on first use.
     */
    private val mViewModel by lazy { EnterReferrerCodeViewModel() }

    override fun getLayoutId(): Int = R.layout.fragment_enter_referrer_code

    override fun bindViews(binding: ViewDataBinding) {
        // generated data binding id of the view model variable
        binding.setVariable(BR.vmReferrerCode, mViewModel)
    }

    /**
     * The subscription starts here and ends in onDestroyView, with the same view model and listener for
     * both calls.
     */
    override fun onViewReady(savedInstanceState: Bundle?) {
        super.onViewReady(savedInstanceState)
        mViewModel.subscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mViewModel.unsubscribe()
    }
}
