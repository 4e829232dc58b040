/*
 * Checks search in the smart cooker's recipe library. Before each test, SmartCooker.open is given
 * a phone, a password and a MAC. The library's search entry must start PressureSearchActivity, and
 * typing "mill" must suggest exactly one name. The search action must then list the one matching
 * recipe, and an emptied box must show "mill" among the history entries.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.SmartCooker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.pelralia.thesuns.testing.ClassicHome.texts

/** The smart cooker recipe library's search, against the backend, broker and device stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PressureSearchActivityTest {

    private val phone = "13800000281"
    private val mac = "A1B2C3D4E581"

    @Before
    fun setUp() = SmartCooker.open(phone, "secret28", mac)

    @After
    fun tearDown() = MqttHost.stop()

    /** Typing suggests the matching name; searching shows the cooker's matching recipe; cleared, the box shows the word in history. */
    @Test
    fun aNameSearchShowsTheMatchingRecipeAndKeepsTheWord() {
        val library = Robolectric.buildActivity(StdMenuListActivity::class.java).setup().get()
        val searchTv = library.findViewById<TextView>(R.id.searchTv)
        // The tap is repeated on every poll until a started activity is recorded, so a tap that
        // starts nothing yet does not fail the test. Peeking leaves the intent in place for the
        // next line to take.
        assertTrue(waitFor { searchTv.performClick(); shadowOf(library).peekNextStartedActivity() != null })
        val next = shadowOf(library).nextStartedActivity
        assertEquals(PressureSearchActivity::class.java.name, next.component?.className)
        val search = Robolectric.buildActivity(PressureSearchActivity::class.java, next).setup().get()
        val box = search.findViewById<EditText>(R.id.searchView)
        val names = search.findViewById<RecyclerView>(R.id.nameList)
        box.requestFocus()
        box.setText("mill")
        assertTrue(waitFor { names.adapter?.itemCount == 1 && names.texts(R.id.historyTv) == listOf("Millet porridge") })

        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // results is a lambda, so each poll looks menuRv up again. It may not exist until the
        // search has run, which is why the childCount check is null-safe.
        val results = { search.findViewById<RecyclerView>(R.id.menuRv) }
        assertTrue(waitFor { results()?.childCount == 1 && results()!!.texts(R.id.dishNameTv) == listOf("Millet porridge") })

        box.setText("")
        // contains is used rather than an exact list, so other history entries do not fail the
        // check; only "mill" has to be there.
        assertTrue(waitFor { names.childCount >= 1 && names.texts(R.id.historyTv).contains("mill") })
    }
}
