/*
 * Shows a non-cancellable dialog that sells a one-off "premium" in-app product through Google Play
 * Billing, then records the buyer in Firestore and acknowledges the purchase. onCreate builds the
 * billing client and starts its connection, and onCreateDialog wires the purchase button to a
 * coroutine that queries the product and opens the billing flow. Google Play reports the outcome
 * through onPurchasesUpdated, which starts handlePurchase for each returned purchase. Coroutines
 * run on the main thread under one Job that onDestroy cancels, and only the network calls switch
 * to Dispatchers.IO.
 */
package com.evlezo.spdesigns.dokkancards.views

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.querySkuDetails
import com.evlezo.spdesigns.dokkancards.R
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class PremiumPurchaseDialogFragment: DialogFragment(), PurchasesUpdatedListener, CoroutineScope {

    /**
     * Parent of every coroutine started with launch here, so cancelling it in onDestroy also stops
     * a pending product query or acknowledgement.
     */
    private var job: Job = Job()

    /**
     * launch without an explicit dispatcher runs on Main, so launchBillingFlow and Toast calls
     * happen on the UI thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    lateinit var titleIcon: ImageView
    lateinit var titleText: TextView
    lateinit var dialogMsg: TextView
    lateinit var cancelBtn: Button
    lateinit var purchaseBtn: Button

    /**
     * Both are assigned in onCreate, which the fragment lifecycle runs before onCreateDialog and
     * onDestroy read them.
     */
    lateinit var premiumUsersDB: CollectionReference
    lateinit var billingClient: BillingClient

    /**
     * Billing setup starts here, once per fragment instance, so the connection is usually ready by
     * the time the user taps purchase.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Collection reference for the premium database
        premiumUsersDB = FirebaseFirestore.getInstance().collection("PremiumUsers")

        // Set up the BillingClient
        setUpBillingClient()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity?.layoutInflater

        // Inflate the custom title and content views
        val customTitle = inflater?.inflate(R.layout.custom_dialog_title_view, null)
        val customDialog = inflater?.inflate(R.layout.premium_dialog_fragment, null)

        // Retrieve the views
        titleIcon = customTitle!!.findViewById(R.id.dialogIcon)
        titleText = customTitle.findViewById(R.id.dialogTitle)
        dialogMsg = customDialog!!.findViewById(R.id.description)
        purchaseBtn = customDialog.findViewById(R.id.purchaseBtn)
        cancelBtn = customDialog.findViewById(R.id.cancelBtn)

        // Customise the dialog title
        titleIcon.setImageDrawable(resources.getDrawable(R.drawable.premium, null))
        titleText.text = getString(R.string.premium_dialog_title)

        // Disclaimer text for the dialog
        val msg =
            "By purchasing Premium, you help support the project " +
            "& also get access to Premium only perks, such as :<br/><br/>" +
            "&#8226; No ads<br/>\n" +
            "&#8226; Team Builder (coming soon)<br/>\n" +
            "&#8226; User Collections (coming soon)<br/>\n" +
            "&#8226; Any other upcoming Premium only features"
        // fromHtml turns the &#8226; entities into bullets and the <br/> tags into line breaks;
        // the literal \n characters count as HTML whitespace and add no extra lines.
        dialogMsg.text = Html.fromHtml(msg)

        cancelBtn.setOnClickListener { dismiss() }
        purchaseBtn.setOnClickListener {
            // When the connection is not ready yet, the tap only logs and nothing retries; the
            // user has to tap again.
            if (billingClient.isReady) {
                launch { querySkuDetails() }
            }
            else Log.d("PremiumDialog", "The billing client is not ready!")
        }

        // Combined with setCancelable(false), back presses and outside taps do not close the
        // dialog, so only the cancel button's dismiss() does.
        isCancelable = false

        // Create the dialog
        return AlertDialog.Builder(context!!, R.style.CustomDialog)
            .setCustomTitle(customTitle)
            .setView(customDialog)
            .setCancelable(false)
            .create()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the coroutines before the connection is ended, so a query does not resume
        // against a closed client.
        job.cancel()

        // Cancel any ongoing connections
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    /**
     * Asks for the single INAPP product id "premium" and, if Play returns details, opens the
     * purchase screen; the purchase result arrives later in onPurchasesUpdated, not as a return
     * value.
     */
    suspend fun querySkuDetails() {
        val skuList = ArrayList<String>()
        skuList.add("premium")

        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)

        // The suspending query runs on IO, and the result comes back on Main, where
        // launchBillingFlow is called.
        val skuDetailsResponse = withContext(Dispatchers.IO) {
            billingClient.querySkuDetails(params.build())
        }

        // Launch the billing flow if we got the skuDetails
        if (skuDetailsResponse.billingResult.responseCode == BillingClient.BillingResponseCode.OK
            && skuDetailsResponse.skuDetailsList!!.isNotEmpty()) {

            // A billing flow is launched for each returned entry; with one requested id this is
            // normally a single flow.
            for (skuDetails in skuDetailsResponse.skuDetailsList!!) {
                val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()

                billingClient.launchBillingFlow(activity, flowParams)
            }
        }
        else {
            // Reached for any non-OK response or an empty details list, and the user sees nothing.
            Log.d("PremiumDialog", "Cannot query product skuDetails ${skuDetailsResponse.billingResult.debugMessage}")
        }
    }

    /**
     * Registers this fragment as the purchase listener; enablePendingPurchases is required by the
     * library before build succeeds. startConnection is asynchronous, and a disconnect only shows
     * a toast without reconnecting.
     */
    private fun setUpBillingClient() {

        // Initialise the BillingClient
        billingClient = BillingClient.newBuilder(context!!)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        // Start the BillingClient setup
        billingClient.startConnection(object: BillingClientStateListener {

            override fun onBillingServiceDisconnected() {
                Toast.makeText(
                    context,
                    "Something's wrong. Please try again!",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onBillingSetupFinished(billingResult: BillingResult?) {
                // On success a fixed text is logged, otherwise the library's own debug message.
                val debugMsg =
                    if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK) "BillingClient [OK]"
                    else billingResult!!.debugMessage
                Log.d("PremiumDialog", debugMsg)
            }
        })
    }

    // Callback method for the purchases update
    override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: MutableList<Purchase>?) {

        // Success returns early after starting one handlePurchase coroutine per purchase, so
        // nothing is logged for it. An OK code with null purchases matches none of the other
        // checks and falls to the generic error branch, showing the long toast.
        val msg =
            if (
                billingResult?.responseCode == BillingClient.BillingResponseCode.OK
                && purchases != null
            ) {
                for (purchase in purchases) {
                    launch { handlePurchase(purchase) }
                }
                return
            }
            else if (billingResult?.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                "User ${FirebaseAuth.getInstance().currentUser?.uid} cancelled the purchase!"
            }
            else if (billingResult?.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Toast.makeText(
                    context,
                    "You already own this item!",
                    Toast.LENGTH_SHORT
                ).show()
                "User already owns the item!"
            }
            else {
                Toast.makeText(
                    context,
                    "Something went wrong. Please try again later or contact the developer!",
                    Toast.LENGTH_LONG
                ).show()
                billingResult!!.debugMessage
            }

        // Log the current updates
        Log.d("PremiumDialog", msg)
    }

    /**
     * Pending or unknown purchase states return at once, so such purchases are neither recorded
     * nor acknowledged here.
     */
    suspend fun handlePurchase(purchase: Purchase) {

        // Only completed purchases are added to the PremiumUsers database
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) return

        // Retrieve purchase details
        val fbAuth = FirebaseAuth.getInstance()
        val currentUser = fbAuth.currentUser
        // Both may be null; toString() below then stores the text "null" in the record.
        val uid = currentUser?.uid
        val email = currentUser?.email
        val purchaseToken = purchase.purchaseToken

        // Create the purchase data
        val purchaseDetails = HashMap<String, String>()
        purchaseDetails["purchaseToken"] = purchaseToken
        purchaseDetails["UID"] = uid.toString()
        purchaseDetails["email"] = email.toString()
        purchaseDetails["originalJson"] = purchase.originalJson

        // Add the data and track the result
        premiumUsersDB.document(uid!!)
            .set(purchaseDetails)
            .addOnSuccessListener {
                Log.d("PremiumDialog", "User successfully added to the Premium database")
            }
            .addOnFailureListener {
                Log.d("PremiumDialog", "Failed to add user with UID [$uid] to the premium database")
            }

        Log.d("PremiumDialog", "UID [$uid] | email [$email]")

        // Acknowledge the purchase if it is not yet acknowledged
        if (!purchase.isAcknowledged) {
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken)
            withContext(Dispatchers.IO) {
                billingClient.acknowledgePurchase(params.build())
            }
        }
    }

}
