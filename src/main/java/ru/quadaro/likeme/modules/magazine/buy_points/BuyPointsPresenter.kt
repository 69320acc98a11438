/*
 * Runs the points shop: it loads the points for sale, checks the store inventory for them, and
 * buys, verifies and consumes points purchases. Two event-bus subscriptions start the work: a
 * BuyPointsSuccessEvent triggers the catalogue load, and a BuyPointsEvent launches the store
 * purchase flow for one sku. A purchase then goes through verifyPurchase, where the submitter's
 * Boolean result decides whether consumePurchase runs, and a successful consume ends in a success
 * dialog. A failure shows either an error or a retry dialog whose button reruns the failed step.
 */
package ru.quadaro.likeme.modules.magazine.buy_points

import android.os.Handler
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.crashlytics.android.answers.PurchaseEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ru.quadaro.data.DataModule
import ru.quadaro.data.helper.ErrorReporter
import ru.quadaro.domain.eventbus.EventBusHelper
import ru.quadaro.domain.modules.firestore.billing.PointsForSaleLoader
import ru.quadaro.domain.modules.firestore.billing.PurchaseSubmitter
import ru.quadaro.domain.modules.firestore.billing.model.PointsForSale
import ru.quadaro.domain.modules.firestore.billing.model.PurchaseDomain
import ru.quadaro.likeme.R
import ru.quadaro.likeme.base.BaseListener
import ru.quadaro.likeme.base.ResultSubscriber
import ru.quadaro.likeme.helper.DialogHelper
import ru.quadaro.likeme.helper.ResourceHelper
import ru.quadaro.likeme.helper.billing.BillingHelper
import ru.quadaro.likeme.helper.billing.util.ActivityResultHandler
import ru.quadaro.likeme.helper.billing.util.BillingResult
import ru.quadaro.likeme.helper.billing.util.Inventory
import ru.quadaro.likeme.helper.billing.util.Purchase
import ru.quadaro.likeme.modules.magazine.buy_points.model.BuyPointsMapper
import ru.quadaro.likeme.modules.magazine.buy_points.event.BuyPointsEvent
import ru.quadaro.likeme.modules.magazine.buy_points.event.BuyPointsSuccessEvent
import java.util.Currency

class BuyPointsPresenter(private val mView: BuyPointsView) : BaseListener() {

    /**
     * A fresh loader replaces this on every load, so reset disposes only the latest one.
     */
    private var pointsLoader: PointsForSaleLoader? = null

    /**
     * Created on first use; reset also uses it, so it gets created there if no purchase was ever
     * verified.
     */
    private val mIsPurchaseValidCase by lazy { PurchaseSubmitter() }

    fun registerEventBus() {
        EventBusHelper.registerIfNeeded(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    fun onMessageEvent(event: BuyPointsSuccessEvent) {
        loadPointsForSale()
    }

    /**
     * Shows loading and then fetches the catalogue. An empty list or an error message both end in
     * showPurchaseError, which hides the loading again.
     */
    private fun loadPointsForSale() {
        mView.showLoading()
        pointsLoader = PointsForSaleLoader()
        pointsLoader!!.loadPointsForSale(ResultSubscriber({
            showPointsList(it)
        }, {
            showPurchaseError(it)
        }))
    }

    private fun showPurchaseError(message: String) {
        mView.hideLoading()
        mView.showError(message)
    }

    private fun showPointsList(list: List<PointsForSale>) {
        if (list.isEmpty())
            showPurchaseError(ResourceHelper.getString(R.string.error_try_again))
        else {
            queryOwnedPurchases(list)
        }
    }

    /**
     * A null inventory offers a retry of the whole catalogue load, not just of this query.
     */
    private fun queryOwnedPurchases(list: List<PointsForSale>) {
        BillingHelper.getInstance().queryInventoryForSkus(list, object : ActivityResultHandler.InventoryCallback {
            override fun onInventoryFinished(result: BillingResult, inventory: Inventory?) {
                if (inventory == null)
                    showRetryDialog(ResourceHelper.getString(R.string.error_try_again)) { loadPointsForSale() }
                else {
                    // Purchases that are still owned get verified and consumed before the list is shown
                    list.map { it.sku }
                        .filter { inventory.hasPurchase(it!!) }
                        .forEach { verifyPurchase(inventory.getPurchase(it)) }
                    // The rows are built from the whole inventory, whether or not any owned
                    // purchases were passed to verification above.
                    processInventory(inventory)
                }
            }
        })
    }

    /**
     * Hides loading and maps the inventory into rows; the mapper gets only the inventory, not the
     * loaded catalogue list.
     */
    private fun processInventory(inventory: Inventory) {
        mView.hideLoading()
        val mapper = BuyPointsMapper()
        val viewModels = mapper.mapInventory(inventory)
        mView.showViewModels(viewModels)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    fun onMessageEvent(event: BuyPointsEvent) {
        // Throws if the fragment is detached, since hostActivity needs the Activity.
        BillingHelper.getInstance().launchPurchaseFlow(this.mView.hostActivity(), event.sku, "", object : ActivityResultHandler.PurchaseFinishedCallback {
            override fun onPurchaseFinished(result: BillingResult, purchase: Purchase?) {
                // Logging comes before the result check, so failed attempts are logged too
                // whenever the store returns a purchase object.
                logPurchaseResult(result, purchase, event)
                if (result.isFailure) {
                    // The report carries the billing result's text, while the user only sees a
                    // generic try-again error.
                    ErrorReporter.reportError(PurchaseFailedException(result.toString()))
                    showPurchaseError(ResourceHelper.getString(R.string.error_try_again))
                } else {
                    scheduleConsume(purchase!!)
                }
            }
        })
    }

    /**
     * Only a purchase in purchased state goes on to verification, after a 700 ms delay on a
     * Handler bound to the calling thread's Looper. Any other state ends the flow with no message.
     */
    private fun scheduleConsume(purchase: Purchase) {
        if (purchase.isPurchased) {
            Handler().postDelayed({
                verifyPurchase(purchase)
            }, 700)
        }
    }

    /**
     * Runs only when a purchase object exists. The purchase event is marked successful only if the
     * result succeeded and the purchase is purchased, and the custom pointsPurchase event is sent
     * only on success. Any exception, such as an unknown currency code or a missing user or user
     * name, is reported instead of escaping into the purchase callback.
     */
    private fun logPurchaseResult(result: BillingResult, purchase: Purchase?, event: BuyPointsEvent) {
        if (purchase != null)
            try {
                val purchaseSuccess = !result.isFailure && purchase.isPurchased
                val logger = Answers.getInstance()
                val purchaseEventBuilder = PurchaseEvent()
                    .putItemPrice(event.price)
                    .putCurrency(Currency.getInstance(event.priceCurrencyCode))
                    .putItemName(event.title)
                    .putItemType("Points")
                    .putItemId(event.sku)
                val user = DataModule.instaUser!!
                val instaName = user.name!!
                logger.logPurchase(purchaseEventBuilder
                    .putCustomAttribute("instaName_orderId", "${instaName}_${purchase.orderId}")
                    .putSuccess(purchaseSuccess))

                if (purchaseSuccess)
                    Answers.getInstance().logCustom(CustomEvent("pointsPurchase")
                        .putCustomAttribute("sku", event.sku)
                        .putCustomAttribute("title", event.title)
                        .putCustomAttribute("instaName_orderId", "${DataModule.instaUser!!.name!!}_${purchase.orderId}")
                        .putCustomAttribute("iabResult.isFailure", "${result.isFailure}")
                        .putCustomAttribute("purchase.isPurchased", "${purchase.isPurchased}")
                        .putCustomAttribute("purchase.signature", purchase.signature))
            } catch (exc: Exception) {
                ErrorReporter.reportError(exc)
            }
    }

    /**
     * Submits the order id, original JSON, signature and sku as a points purchase. True moves on
     * to consuming, false shows an error, and a failure message offers to resubmit the same
     * purchase.
     */
    private fun verifyPurchase(purchase: Purchase) {
        mView.showLoading()
        val domain = PurchaseDomain(type = PurchaseDomain.TYPE_POINTS,
                orderId = purchase.orderId,
                originalJson = purchase.originalJson,
                signature = purchase.signature,
                sku = purchase.sku)
        mIsPurchaseValidCase.purchase(domain, ResultSubscriber({
            handleVerification(it, purchase)
        }, {
            showRetryDialog(it) { verifyPurchase(purchase) }
        }))
    }

    private fun handleVerification(it: Boolean, purchase: Purchase) {
        if (it)
            consumePurchase(purchase)
        else
            showPurchaseError(ResourceHelper.getString(R.string.error_try_again))
    }

    /**
     * A failed consume offers to repeat only the consume step, because verification has already
     * passed.
     */
    private fun consumePurchase(purchase: Purchase) {
        BillingHelper.getInstance().consumeAsync(purchase, object : ActivityResultHandler.ConsumeFinishedCallback {
            override fun onPurchaseVerified(purchase: Purchase, result: BillingResult) {
                if (result.isFailure)
                    showRetryDialog(ResourceHelper.getString(R.string.error_try_again))
                    { consumePurchase(purchase) }
                else
                    showPurchaseSuccess()
            }
        })
    }

    /**
     * Needs an attached fragment, because hostActivity throws otherwise.
     */
    private fun showPurchaseSuccess() {
        mView.hideLoading()
        DialogHelper.showMessage(this.mView.hostActivity(),
            ResourceHelper.getString(R.string.billing_points_paid_title),
            ResourceHelper.getString(R.string.billing_points_paid_text))
    }

    /**
     * Hides loading before the dialog appears; the repeat button runs the given step again, and
     * cancel is given no action here.
     */
    private fun showRetryDialog(message: String, action: () -> Unit) {
        mView.hideLoading()
        DialogHelper.showDialog(
            this.mView.hostActivity(),
            ResourceHelper.getString(R.string.oops),
            message,
            ResourceHelper.getString(R.string.repeat),
            { action() },
            ResourceHelper.getString(R.string.cancel))
    }

    /**
     * Only the latest catalogue loader and the submitter are disposed, after leaving the event
     * bus; pending billing helper callbacks are left as they are.
     */
    override fun reset() {
        super.reset()
        EventBusHelper.unregisterIfRegistered(this)
        pointsLoader?.dispose()
        mIsPurchaseValidCase.dispose()
    }
}
