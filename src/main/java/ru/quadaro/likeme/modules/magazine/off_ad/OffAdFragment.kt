/*
 * Lets the user pay through in-app billing to turn ads off, and shows a purchased panel once the
 * user's ad flag is off. When the view is ready, the fragment listens for user updates and for
 * BuyPointsSuccessEvent. User updates toggle the panel. The event, while ads are still on, starts
 * a chain: a SKU query, a full inventory query, then either handling an owned purchase or binding
 * the product's details to the buy button. A purchased result goes to the submitter, and each
 * failing step offers a retry dialog that reruns that step.
 */
package ru.quadaro.likeme.modules.magazine.off_ad

import android.os.Bundle
import android.os.Handler
import android.view.View
import kotlinx.android.synthetic.main.fragment_off_ad.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ru.quadaro.data.DataModule
import ru.quadaro.data.FirestoreUser
import ru.quadaro.data.helper.AppLog
import ru.quadaro.domain.eventbus.EventBusHelper
import ru.quadaro.domain.modules.firestore.billing.PurchaseSubmitter
import ru.quadaro.domain.modules.firestore.billing.model.PurchaseDomain
import ru.quadaro.domain.modules.firestore.user.UserSubscriptionManager
import ru.quadaro.likeme.Navigator
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseFragment
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.base.dialog.ProgressDialogFragment
import ru.quadaro.likeme.helper.DialogHelper
import ru.quadaro.likeme.helper.MessageDialogHelper
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.ToastHelper
import ru.quadaro.likeme.helper.billing.BillingHelper
import ru.quadaro.likeme.helper.billing.util.ActivityResultHandler
import ru.quadaro.likeme.helper.billing.util.BillingResult
import ru.quadaro.likeme.helper.billing.util.Inventory
import ru.quadaro.likeme.helper.billing.util.Purchase
import ru.quadaro.likeme.modules.magazine.buy_points.event.BuyPointsSuccessEvent

class OffAdFragment : BaseFragment() {

    /**
     * Created on first use in processPurchase and disposed in onDestroyView.
     */
    private val mIsPurchaseValidCase by lazy { PurchaseSubmitter() }

    /**
     * Set only by the SKU query in launchPurchaseFlow. checkInventory and bindInventoryDetails
     * read it with !!, so they must run after that query succeeded.
     */
    private var inventory: Inventory? = null

    /**
     * Each user update reapplies the ad state, and errors are only logged.
     */
    private val userSubscription = ResultSubscriber<FirestoreUser>({ applyAdState() }, { AppLog.log(it) })

    override fun getLayoutId() = R.layout.fragment_off_ad

    override fun onViewReady(savedInstanceState: Bundle?) {
        // Paired with unregisterIfRegistered in onDestroyView so events stop once the view is
        // gone.
        EventBusHelper.registerIfNeeded(this)
        subscribeUserUpdates()
    }

    private fun subscribeUserUpdates() {
        UserSubscriptionManager.subscribe(userSubscription)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BuyPointsSuccessEvent) {
        // A purchase event while ads are still enabled starts the off-ad purchase flow. Otherwise
        // the purchased state is shown. DataModule.firestoreUser must be set.
        when (DataModule.firestoreUser!!.adEnabled) {
            true -> launchPurchaseFlow()
            false -> showPurchasedLayout()
        }
    }

    private fun applyAdState() {
        // adEnabled true hides the purchased panel, and false shows it.
        when (DataModule.firestoreUser!!.adEnabled) {
            true -> hidePurchasedLayout()
            false -> showPurchasedLayout()
        }
    }

    private fun hidePurchasedLayout() {
        // The ?. on the synthetic view makes these calls do nothing when the view is not inflated.
        fragment_off_ad_purchased_root?.visibility = View.GONE
    }

    private fun showPurchasedLayout() {
        fragment_off_ad_purchased_root?.visibility = View.VISIBLE
    }

    private fun launchPurchaseFlow() {
        showLoading()
        BillingHelper.getInstance().queryInventoryForSku(BillingHelper.SKU_OFF_AD, object : ActivityResultHandler.InventoryCallback {
            override fun onInventoryFinished(result: BillingResult, inv: Inventory?) {
                // On failure the retry restarts the whole chain from this SKU query.
                if (!result.isFailure) inventory = inv
                else {
                    showErrorDialogWithRetry(ResourceHelper.getString(R.string.ads_off_ad_iab_init_error)) {
                        launchPurchaseFlow()
                    }
                    return
                }
                queryInventory()
            }
        })
    }

    private fun showErrorDialogWithRetry(errorText: String, repeatAction: () -> Unit) {
        hideLoading()
        // The loading dialog is dismissed even when no activity is attached and no dialog can be
        // shown.
        activity?.let {
            DialogHelper.showDialog(it,
                    ResourceHelper.getString(R.string.oops),
                    errorText,
                    ResourceHelper.getString(R.string.repeat),
                    repeatAction,
                    ResourceHelper.getString(R.string.cancel))
        }
    }

    private fun queryInventory() {
        BillingHelper.getInstance().queryInventory(object : ActivityResultHandler.InventoryCallback {
            override fun onInventoryFinished(result: BillingResult, inv: Inventory?) {
                // An already owned SKU_OFF_AD is handled directly without a new purchase flow.
                // Otherwise the product details are bound so the user can buy it.
                if (!result.isFailure && inv != null) {
                    val offAdPurchased = inv.hasPurchase(BillingHelper.SKU_OFF_AD)
                    when (offAdPurchased) {
                        true -> handlePurchase(inv.getPurchase(BillingHelper.SKU_OFF_AD))
                        false -> checkInventory()
                    }
                } else {
                    // A null or blank billing message, for example "", falls back to the generic
                    // init-error text.
                    val message = result.message.takeIf { !it.isNullOrBlank() }
                            ?: ResourceHelper.getString(R.string.ads_off_ad_iab_init_error)
                    showErrorDialogWithRetry(message) {
                        queryInventory()
                    }
                }
            }
        })
    }


    private fun checkOffAdPurchase() {
        BillingHelper.getInstance().launchPurchaseFlow(activity, BillingHelper.SKU_OFF_AD, "", object : ActivityResultHandler.PurchaseFinishedCallback {
            override fun onPurchaseFinished(result: BillingResult, purchase: Purchase?) {
                // A failed purchase flow shows only a message dialog, without retry. A successful
                // one passes the returned purchase on with !!.
                if (result.isFailure) {
                    showMessage(ResourceHelper.getString(R.string.error_try_again))
                    return
                }
                handlePurchase(purchase!!)
            }
        })
    }


    private fun handlePurchase(purchase: Purchase) {
        when (purchase.isPurchased) {
            // A purchased item is submitted 700 ms later on this Handler's thread. An unpurchased
            // one offers a retry that relaunches the billing purchase flow.
            true -> Handler().postDelayed({ processPurchase(purchase) }, 700L)
            false -> showErrorDialogWithRetry(ResourceHelper.getString(R.string.ads_off_ad_not_purchased)) { checkOffAdPurchase() }
        }
    }

    private fun processPurchase(purchase: Purchase) {
        showLoading()
        // A null or empty orderId becomes "off_ad_no_order_id", so an order id of "" is sent as
        // that literal.
        val domain = PurchaseDomain(PurchaseDomain.TYPE_OFF_AD, purchase.orderId.takeUnless { it.isNullOrEmpty() }
                ?: "off_ad_no_order_id", purchase.originalJson, purchase.signature, sku = purchase.sku)
        // true from the submitter ends in success. false or an error reopens a retry dialog that
        // resubmits the same purchase.
        mIsPurchaseValidCase.purchase(domain, ResultSubscriber(
                onNextAction = { handlePurchaseResult(it, purchase) },
                onErrorAction = { retryPurchase(it, purchase) })
        )
    }

    private fun retryPurchase(errorText: String, purchase: Purchase) {
        hideLoading()
        showErrorDialogWithRetry(errorText) { processPurchase(purchase) }
    }

    private fun handlePurchaseResult(isSuccess: Boolean, purchase: Purchase) {
        when (isSuccess) {
            true -> onPurchaseSuccess()
            false -> retryPurchase(ResourceHelper.getString(R.string.error_try_again), purchase)
        }
    }

    private fun onPurchaseSuccess() {
        hideLoading()
        showPurchasedLayout()
        ToastHelper.show(ResourceHelper.getString(R.string.ads_off_ad_success))
        // The panel and toast appear at once. The main screen opens 700 ms later with the activity
        // captured here.
        activity?.let { activity ->
            Handler().postDelayed({ Navigator.openMainScreen(activity) }, 700L)
        }
    }

    private fun showLoading() {
        ProgressDialogFragment.show(childFragmentManager)
    }

    private fun hideLoading() {
        ProgressDialogFragment.dismiss(childFragmentManager)
    }

    private fun showMessage(message: String) {
        activity?.let { activity ->
            MessageDialogHelper.showMessage(activity, message)
        }
    }

    private fun checkInventory() {
        hideLoading()
        // An inventory with no SKUs at all is treated like a billing init failure and retried from
        // the first query.
        if (inventory!!.getAllSkus().isEmpty()) {
            showErrorDialogWithRetry(ResourceHelper.getString(R.string.ads_off_ad_iab_init_error)) {
                launchPurchaseFlow()
            }
        } else bindInventoryDetails()
    }

    private fun bindInventoryDetails() {
        val offAdProduct = inventory!!.getSkuDetails(BillingHelper.SKU_OFF_AD)
        fragment_off_ad_title.setText(offAdProduct.title)
        fragment_off_ad_description.setText(offAdProduct.description)
        // The product's localized price is inserted into the button's format string.
        val btnTxt = String.format(ResourceHelper.getString(R.string.ads_off_btn_turn_off_formatted), offAdProduct.price)
        fragment_off_ad_btn_turn_off.text = btnTxt
        fragment_off_ad_btn_turn_off.setOnClickListener { checkOffAdPurchase() }
    }


    /**
     * Stops user updates and bus events from reaching the fragment after its views are destroyed,
     * then disposes the submitter's pending work.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        UserSubscriptionManager.unsubscribe(userSubscription)
        EventBusHelper.unregisterIfRegistered(this)
        mIsPurchaseValidCase.dispose()
    }

}
