/*
 * Walks SearchActivity through one session after ClassicHome.open. An empty term gives a toast,
 * and typing "soup" shows the matching names in nameList. The search action then fills menuRv.
 * Clearing the box and focusing it shows the history in the same nameList, and a term with no
 * match shows nullLayout with menuRv hidden. nameList serves both the suggestions and the history,
 * so its row text is what tells the two states apart.
 */
package com.pelralia.thesuns.ui.activity

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.testing.ClassicHome
import com.pelralia.thesuns.testing.Kitchen.shown
import com.pelralia.thesuns.testing.MqttHost.waitFor
import com.pelralia.thesuns.testing.MqttHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import com.pelralia.thesuns.testing.ClassicHome.texts

/** Searching recipes for the device: names as one types, the results of a search, the history kept. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @After
    fun tearDown() = MqttHost.stop()

    @Test
    fun aSearchListsTheMatchingRecipesAndIsKeptInTheHistory() {
        // ClassicHome.open is called only for what it sets up; its result is unused and the search
        // activity is built on its own.
        ClassicHome.open()
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val box = search.findViewById<EditText>(R.id.searchView)
        val names = search.findViewById<RecyclerView>(R.id.nameList)

        // An empty term is refused with a toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(search.getString(R.string.input_key_words), ShadowToast.getTextOfLatestToast())

        box.setText("soup")
        assertTrue(waitFor { names.adapter?.itemCount == 1 && names.texts(R.id.historyTv) == listOf("Tomato Soup") })
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // A lambda so that each poll looks menuRv up again through shown; the cast is nullable
        // because the last check expects null once the list is hidden.
        val results = { search.shown(R.id.menuRv) as RecyclerView? }
        assertTrue(waitFor { results()?.adapter?.itemCount == 1 })
        assertEquals(listOf("Tomato Soup"), results()!!.texts(R.id.itemNameTv))

        box.setText("")
        // Focus is requested after clearing the text: the check below expects the list to show the
        // saved term "soup", not the suggestion "Tomato Soup".
        box.requestFocus()
        assertTrue(waitFor { names.isShown && names.adapter?.itemCount == 1 && names.texts(R.id.historyTv) == listOf("soup") })

        // A search with no match shows the empty state alone, the old rows gone.
        box.setText("zzz")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertTrue(waitFor { search.shown(R.id.nullLayout) != null && search.shown(R.id.menuRv) == null })
    }
}
