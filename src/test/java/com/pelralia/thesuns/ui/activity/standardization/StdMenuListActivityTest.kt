package com.pelralia.thesuns.ui.activity.standardization

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.module.choose.HttpModule
import com.pelralia.thesuns.R
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.SmartCooker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The recipe library of a standardised device, against the backend, broker and device stand-ins. */
@RunWith(RobolectricTestRunner::class)
class StdMenuListActivityTest {

    private val phone = "13800000280"
    private val mac = "A1B2C3D4E528"

    @Before
    fun setUp() = SmartCooker.open(phone, "secret28", mac)

    @After
    fun tearDown() = MqttHost.stop()

    /**
     * The first category's recipes; a recipe opens its detail, where collecting it sticks (a reopened detail shows it
     * collected, with no error), and un-collecting it there clears the heart.
     */
    @Test
    fun aRecipeOfTheFirstCategoryOpensAndIsCollectedThenUncollected() {
        val list = Robolectric.buildActivity(StdMenuListActivity::class.java).setup().get()
        val rv = { list.window.decorView.findViewById<RecyclerView>(R.id.menuRv) }
        assertTrue(waitFor { rv()?.adapter?.itemCount == 1 && rv()!!.childCount == 1 })
        val item = rv()!!.getChildAt(0)
        assertEquals("Millet porridge", item.findViewById<TextView>(R.id.dishNameTv).text.toString())

        item.performClick()
        val next = shadowOf(list).nextStartedActivity
        assertEquals(StdCookDetailActivity2::class.java.name, next.component?.className)
        val detail = Robolectric.buildActivity(StdCookDetailActivity2::class.java, next).setup().get()
        assertTrue(waitFor { detail.findViewById<TextView>(R.id.titleTv).text.toString() == "Millet porridge" })
        // Below the header, each step's row holds its number and text.
        val steps = detail.findViewById<RecyclerView>(R.id.stepRv)
        @Suppress("UNCHECKED_CAST") val rows = steps.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val step = rows.createViewHolder(steps, rows.getItemViewType(1)).also { rows.bindViewHolder(it, 1) }
        assertEquals("1、Rinse the millet and add water", step.itemView.findViewById<TextView>(R.id.stepTv).text.toString())
        val favorite = detail.findViewById<View>(R.id.cb_favorite)
        // Its collected state has come: not collected. The loading dialog is gone and no request is out (the screen's
        // other loads share the dialog, so it can be gone while the state is still asked for), for a whole second, as
        // the state's request starts on a background thread that a loaded machine may run late.
        val settled = { HttpModule.okHttpClient.dispatcher.runningCallsCount() == 0 && ShadowDialog.getLatestDialog()?.isShowing != true && !favorite.isSelected }
        assertTrue(waitFor { settled() && !MqttHost.idleUntil(1_000) { !settled() } })
        // Start cooking answers the tap: it asks to confirm the start, or a toast says why the pot can't start now.
        val toasts = ShadowToast.shownToastCount()
        detail.findViewById<View>(R.id.startTv).performClick()
        assertTrue(ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog()?.isShowing == true)
        ShadowDialog.getLatestDialog()?.dismiss()

        favorite.performClick()
        assertTrue(waitFor { favorite.isSelected })
        val again = Robolectric.buildActivity(StdCookDetailActivity2::class.java, Intent(next)).setup().get()
        val heart = again.findViewById<View>(R.id.cb_favorite)
        assertTrue(waitFor { heart.isSelected })
        val netError = RuntimeEnvironment.getApplication().getString(R.string.net_error)
        assertFalse(MqttHost.idleUntil(2_000) { ShadowToast.getTextOfLatestToast() == netError })
        heart.performClick()
        assertTrue(waitFor { !heart.isSelected })
    }
}
