/*
 * Checks the search screen reached from the recipe book. Typing "tea" must narrow the name list to
 * one suggestion, and the search action must show the matching recipe. Pausing and resuming must
 * keep a single result fragment. Clearing the box must turn the list into history that holds the
 * typed word.
 */
package com.pelralia.thesuns.ui.activity.single

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.ui.fragment.single.SingleMenuListFragment
import com.pelralia.thesuns.testing.MqttHost
import com.pelralia.thesuns.testing.SingleKettle
import com.pelralia.thesuns.testing.SingleKettle.next
import com.pelralia.thesuns.testing.Kitchen.shown
import com.pelralia.thesuns.testing.MqttHost.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.pelralia.thesuns.testing.ClassicHome.texts

/** Searching the kettle's recipes by name from its recipe book: names as one types, the result, the history kept. */
@RunWith(RobolectricTestRunner::class)
class SingleSearchActivityTest {

    @Before
    fun setUp() = SingleKettle.bind("13800000311", "A1B2C3D4E311")

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun aSearchShowsTheMatchingRecipeAndIsKeptInTheHistory() {
        val types = SingleKettle.openRecipeBook()
        types.findViewById<TextView>(R.id.searchTv).performClick()
        // The controller is kept in screen, not just the activity, so the same instance can later
        // be paused and resumed.
        val screen = Robolectric.buildActivity(SingleSearchActivity::class.java, next(types)).setup()
        val search = screen.get()
        val box = search.findViewById<EditText>(R.id.searchView)
        val names = search.findViewById<RecyclerView>(R.id.nameList)

        box.setText("tea")
        // While text is typed, the list must hold exactly one row, and its historyTv must read the
        // matching recipe name "Green tea".
        assertTrue(waitFor { names.adapter?.itemCount == 1 && names.texts(R.id.historyTv) == listOf("Green tea") })
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(waitFor { (search.shown(R.id.dishNameTv) as? TextView)?.text?.toString() == "Green tea" })
        // Back from a recipe resumes the screen: its result list is the one it had, not a second one over it.
        screen.pause().resume()
        // Counting the SingleMenuListFragment instances catches a resume that adds a second result
        // list; exactly 1 is expected.
        assertEquals(1, search.supportFragmentManager.fragments.filterIsInstance<SingleMenuListFragment>().size)

        box.setText("")
        // Focus is requested after clearing the box, and the list must then be visible and hold
        // one history row with the searched word "tea".
        box.requestFocus()
        assertTrue(waitFor { names.isShown && names.adapter?.itemCount == 1 && names.texts(R.id.historyTv) == listOf("tea") })
    }
}
