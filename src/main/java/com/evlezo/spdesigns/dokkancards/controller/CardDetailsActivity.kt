/*
 * Shows the details of one card, chosen by a numeric "resID" string carried in the launching
 * intent. onCreate binds every view first, then starts two independent asynchronous jobs. One
 * resolves the card's artwork URL in Firebase Storage and has Glide draw it, hiding the spinner
 * when it finishes. The other queries the Firestore "Cards" collection for that resID and fills
 * the stats, skills, text and rarity and type icons. An interstitial ad is loaded at start and
 * shown only when the user presses back.
 */
package com.evlezo.spdesigns.dokkancards.controller

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evlezo.spdesigns.dokkancards.R
import com.evlezo.spdesigns.dokkancards.utilities.GlideApp
import com.github.ybq.android.spinkit.style.WanderingCubes
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage

class CardDetailsActivity : AppCompatActivity(){

    /**
     * Tag shared by every Log call in this class.
     */
    val TAG = CardDetailsActivity::class.simpleName
    private lateinit var hpTxt : TextView
    private lateinit var attTxt : TextView
    private lateinit var defTxt : TextView
    private lateinit var costTxt : TextView
    private lateinit var lvlTxt : TextView
    private lateinit var leaderTxt : TextView
    private lateinit var superAttTxt : TextView
    private lateinit var passiveTxt : TextView
    private lateinit var linkSkill1 : TextView
    private lateinit var linkSkill2 : TextView
    private lateinit var linkSkill3 : TextView
    private lateinit var linkSkill4 : TextView
    private lateinit var linkSkill5 : TextView
    private lateinit var linkSkill6 : TextView
    private lateinit var linkSkill7 : TextView
    private lateinit var name : TextView
    private lateinit var description : TextView
    private lateinit var artImgView : ImageView
    private lateinit var rarityImg : ImageView
    private lateinit var typeImg : ImageView
    private lateinit var arrowButton : ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var fullDetailsLayout: ConstraintLayout

    /**
     * Loaded in onCreate and shown only from onBackPressed, and only if loading has finished by
     * then.
     */
    private lateinit var interstitialAd: InterstitialAd

   override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_details)

       // Loading starts here so the ad has the whole time the screen is open to become ready.
       interstitialAd = InterstitialAd(this)
       interstitialAd.adUnitId = getString(R.string.detailsActivityInterstitial)
       interstitialAd.loadAd(AdRequest.Builder().build())

       // The intent must carry a numeric string under "resID". A missing extra fails at !! and a
       // non-numeric one fails at toInt, both before any view is bound.
       val resID = intent.getStringExtra("resID")!!.toInt()

       val storage = FirebaseStorage.getInstance()
       // The query compares against an Int, so the stored resID field must be numeric. A field
       // holding the string "12" would not match the number 12.
       val cardQuery = FirebaseFirestore.getInstance().collection("Cards").whereEqualTo("resID", resID)

       progressBar = findViewById(R.id.progressBar)
       artImgView = findViewById(R.id.cardArtwork)
       rarityImg = findViewById(R.id.rarity)
       typeImg = findViewById(R.id.type)
       hpTxt = findViewById(R.id.HP)
       attTxt = findViewById(R.id.ATT)
       defTxt = findViewById(R.id.DEF)
       costTxt = findViewById(R.id.COST)
       lvlTxt = findViewById(R.id.level)
       leaderTxt = findViewById(R.id.leaderSkill)
       superAttTxt = findViewById(R.id.superAttack)
       passiveTxt = findViewById(R.id.passiveSkill)
       linkSkill1 = findViewById(R.id.link1)
       linkSkill2 = findViewById(R.id.link2)
       linkSkill3 = findViewById(R.id.link3)
       linkSkill4 = findViewById(R.id.link4)
       linkSkill5 = findViewById(R.id.link5)
       linkSkill6 = findViewById(R.id.link6)
       linkSkill7 = findViewById(R.id.link7)
       arrowButton = findViewById(R.id.arrow_button)
       fullDetailsLayout = findViewById(R.id.fullDetailsContainer)
       name = findViewById(R.id.name)
       description = findViewById(R.id.description)

       // Toggles the extra details section. The arrow shows arrow_up while the section is hidden
       // and arrow_down while it is shown. The starting state comes from the layout.
       arrowButton.setOnClickListener {
           if (fullDetailsLayout.visibility == View.VISIBLE){
               fullDetailsLayout.visibility = View.GONE
               arrowButton.setBackgroundResource(R.drawable.arrow_up)
           }
           else {
               fullDetailsLayout.visibility = View.VISIBLE
               arrowButton.setBackgroundResource(R.drawable.arrow_down)
           }
       }

       // Selecting these TextViews lets a marquee scroll run when the layout gives them marquee
       // ellipsizing, so long skill text can scroll instead of staying cut off.
       leaderTxt.isSelected = true
       superAttTxt.isSelected = true
       passiveTxt.isSelected = true
       name.isSelected = true
       description.isSelected = true

       // This spinner is hidden again only by the artwork callbacks below.
       progressBar.indeterminateDrawable = WanderingCubes()

       //Load card art from storage
       val gsReference = storage.reference.child("Arts/art$resID.jpg")
       // The storage path is built from the id, so resID 1234 reads "Arts/art1234.jpg".
       gsReference.downloadUrl.addOnCompleteListener {
           // This listener runs on both success and failure; a card without art keeps its details
           // and only loses the spinner.
           if (!it.isSuccessful) {
               progressBar.visibility = View.GONE
               return@addOnCompleteListener
           }
           // Glide.with(this) ties the request to this activity's lifecycle, so the load is
           // dropped if the activity is destroyed first.
           GlideApp.with(this)
               .load(it.result)
               .listener(object: RequestListener<Drawable>{
                   override fun onLoadFailed( e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                       progressBar.visibility = View.GONE
                       // Returning false leaves Glide's default failure handling in place; this
                       // listener only hides the spinner.
                       return false
                   }
                   override fun onResourceReady( resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                       progressBar.visibility = View.GONE
                       // Returning false lets Glide still put the drawable into artImgView itself.
                       return false
                   }
               })
               .into(artImgView)
       }

       // This query runs alongside the artwork request, and either may finish first. On failure it
       // only logs, and the views keep their layout defaults.
       cardQuery.get().addOnCompleteListener{ task ->
           if (task.isSuccessful){
               val querySnapshot = task.result!!
               // Every matching document writes to the same views, so when two cards share a resID
               // the last one read wins. With no match nothing changes.
               for (card in querySnapshot.documents) {
                   //Set rarity and type resources
                   val rarity = card.getString("rarity")
                   val type = card.getString("type")

                   setCardRarity(rarity)
                   setCardType(type)

                   //Set stat resources
                   hpTxt.text = card["hpMax"].toString()
                   // toString on the raw value means a missing field shows the text "null", while
                   // numeric fields show their digits.
                   attTxt.text = card["attMax"].toString()
                   defTxt.text = card["defMax"].toString()
                   costTxt.text = card["cost"].toString()
                   lvlTxt.text = card["lvl"].toString()

                   // getString gives null for an absent field, and a null text shows as empty.
                   leaderTxt.text = card.getString("leaderSkill")
                   superAttTxt.text = card.getString("superAttack")
                   passiveTxt.text = card.getString("passiveSkill")

                   //Set card description
                   name.text = card.getString("name")
                   description.text = card.getString("desc")

                   //Set link skill resources
                   val linkList = card["linkSkills"] as ArrayList<String>
                   // Slots are filled in order until the list runs out. With five skills, link1 to
                   // link5 are set, linkList[5] throws, and link6 and link7 keep their earlier
                   // text. Entries past the seventh are ignored.
                   try {
                       linkSkill1.text = linkList[0]
                       linkSkill2.text = linkList[1]
                       linkSkill3.text = linkList[2]
                       linkSkill4.text = linkList[3]
                       linkSkill5.text = linkList[4]
                       linkSkill6.text = linkList[5]
                       linkSkill7.text = linkList[6]
                   } catch (e: IndexOutOfBoundsException){
                       e.printStackTrace()
                   }
               }
           }
           else Log.d(TAG, "Failed to get document")
       }
    }

    /**
     * Maps a rarity code to its badge image. A null or unknown code only logs and leaves the
     * previous image in place.
     */
    private fun setCardRarity(rarityVal : String?){
        Log.d(TAG, "rarity value = $rarityVal")
        when (rarityVal) {
            "N" -> rarityImg.setImageResource(R.drawable.n)
            "R" -> rarityImg.setImageResource(R.drawable.r)
            "SR" -> rarityImg.setImageResource(R.drawable.sr)
            "SSR" -> rarityImg.setImageResource(R.drawable.ssr)
            "LR" -> rarityImg.setImageResource(R.drawable.lr)
            "UR" -> rarityImg.setImageResource(R.drawable.ur)
            else -> Log.d(TAG, "Error fetching card rarity")
        }
    }

    /**
     * Matching is exact and case-sensitive: "Extreme AGL" matches, but "extreme agl" falls to the
     * else branch, which only logs and leaves typeImg unchanged.
     */
    private fun setCardType(typeVal: String?){
        Log.d(TAG, "type value = $typeVal")
        when (typeVal) {
            "AGL" -> typeImg.setImageResource(R.drawable.agl)
            "INT" -> typeImg.setImageResource(R.drawable.inttype)
            "PHY" -> typeImg.setImageResource(R.drawable.phy)
            "TEQ" -> typeImg.setImageResource(R.drawable.teq)
            "STR" -> typeImg.setImageResource(R.drawable.str)
            "Extreme AGL" -> typeImg.setImageResource(R.drawable.ext_agl)
            "Extreme INT" -> typeImg.setImageResource(R.drawable.ext_int)
            "Extreme PHY" -> typeImg.setImageResource(R.drawable.ext_phy)
            "Extreme STR" -> typeImg.setImageResource(R.drawable.ext_str)
            "Extreme TEQ" -> typeImg.setImageResource(R.drawable.ext_teq)
            "Super AGL" -> typeImg.setImageResource(R.drawable.sup_agl)
            "Super INT" -> typeImg.setImageResource(R.drawable.sup_int)
            "Super PHY" -> typeImg.setImageResource(R.drawable.sup_phy)
            "Super STR" -> typeImg.setImageResource(R.drawable.sup_str)
            "Super TEQ" -> typeImg.setImageResource(R.drawable.sup_teq)
            else -> Log.d(TAG, "Error fetching card type")
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes the activity first, so the ad is shown over whichever
        // screen follows. If the ad has not loaded yet, none is shown.
        super.onBackPressed()
        if (interstitialAd.isLoaded)
            interstitialAd.show()
    }
}
