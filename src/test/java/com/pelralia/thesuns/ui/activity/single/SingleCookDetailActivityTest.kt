package com.pelralia.thesuns.ui.activity.single

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.SingleKettle
import com.pelralia.thesuns.testing.SingleKettle.next
import com.pelralia.thesuns.testing.SingleKettle.waitFor
import app.device.util.CommonUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.mqtt.DeviceStub

/** J32 (its first part): a kettle recipe's detail, collected on the backend stand-in, then on to the preparation. */
@RunWith(RobolectricTestRunner::class)
class SingleCookDetailActivityTest {

    @Before
    fun setUp() = SingleKettle.bind("13800000032", "A1B2C3D4E532")

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun recipeDetailIsCollectedAndStartsThePreparation() {
        val home = SingleKettle.openHome()
        val intent = Intent(home, SingleCookDetailActivity::class.java)
            .putExtra("detail_id", "501").putExtra("id", "501").putExtra("name", "Green tea")
        val detail = Robolectric.buildActivity(SingleCookDetailActivity::class.java, intent).setup().get()
        val like = detail.findViewById<ImageView>(R.id.likeIv)
        assertTrue(waitFor { detail.findViewById<TextView>(R.id.titleTv).text.toString() == "Green tea" })
        assertTrue(waitFor { shadowOf(like.drawable).createdFromResId == R.drawable.btn_myfavorite_n })

        like.performClick()
        assertTrue(waitFor { shadowOf(like.drawable).createdFromResId == R.drawable.btn_myfavorite_s })
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connection_success), ShadowToast.getTextOfLatestToast())

        Thread.sleep(900)
        detail.findViewById<android.view.View>(R.id.makeBtn).performClick()
        val prepare = next(detail)
        assertEquals(SinglePrepareActivity::class.java.name, prepare.component?.className)
        assertTrue(prepare.getStringExtra("content")!!.contains("Heat the water to 80 degrees"))

        // The preparation hands the recipe to the kettle; at its first step the cooking screen opens.
        val prep = Robolectric.buildActivity(SinglePrepareActivity::class.java, prepare).setup().get()
        val online = prep.findViewById<ImageView>(R.id.cookOnlineIv)
        assertTrue(waitFor { online.drawable != null && shadowOf(online.drawable).createdFromResId == CommonUtils.getWifiIcon(true) })
        // Next is refused until the kettle has answered with its work mode: the tap is tried again (the click guard lets one through each 800 ms).
        var cooking: Intent? = null
        assertTrue(waitFor {
            prep.findViewById<android.view.View>(R.id.nextBt).performClick()
            shadowOf(prep).nextStartedActivity?.also { cooking = it } != null
        })
        assertEquals(SingleCookingActivity::class.java.name, cooking!!.component?.className)
        assertEquals("501", DeviceStub.device("A1B2C3D4E532")!!.property("cookbook_id")!!.asString)
        Robolectric.buildActivity(SingleCookingActivity::class.java, cooking).setup()
    }
}
