/*
 * Checks MainActivity's start state and its options menu: the title, the empty list, the styling
 * of every menu title, and the screens that the sun and tools items open.
 */
package com.example.exifscanpro

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun mainScreenOpensWithItsTitleAndAnEmptyList() {
        val activity = launchMain()

        assertEquals("EXIFScan Pro", activity.supportActionBar?.title)
        assertTrue(rows(activity).isEmpty())
    }

    @Test
    fun everyMenuTitleCarriesTheFontAndColourSpans() {
        val activity = launchMain()
        // optionsMenu idles the main looper first, so the toolbar menu is inflated.
        val menu = optionsMenu(activity)
        val d4 = ContextCompat.getColor(activity, R.color.d4)

        assertEquals(3, menu.size())
        for (i in 0 until menu.size()) {
            // Each title must be a SpannableString with one typeface span and exactly one colour
            // span in colour d4.
            val title = menu.getItem(i).title as SpannableString
            assertEquals(1, title.getSpans(0, title.length, CustomTypefaceSpan::class.java).size)
            val colours = title.getSpans(0, title.length, ForegroundColorSpan::class.java)
            assertEquals(listOf(d4), colours.map { it.foregroundColor })
        }
    }

    @Test
    fun sunAndToolsItemsStartTheirScreens() {
        val activity = launchMain()
        val menu = optionsMenu(activity)

        // performIdentifierAction goes through the activity's item handling; nextStartedActivity
        // then pops the intent it started.
        menu.performIdentifierAction(R.id.menu_sun, 0)
        assertEquals(SunDataActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        menu.performIdentifierAction(R.id.menu_tools, 0)
        assertEquals(ToolsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
