/*
 * Opens the tools screen through MainActivity's menu. Checks that its WebView loads the asset page
 * and that the page carries its heading.
 */
package com.example.exifscanpro

import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ToolsActivityTest {

    @Test
    fun toolsFromTheMenuShowsTheToolsPage() {
        val main = launchMain()
        optionsMenu(main).performIdentifierAction(R.id.menu_tools, 0)

        // The activity is built from the intent MainActivity started, as the system would launch
        // it.
        val tools = Robolectric.buildActivity(ToolsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        val webView = tools.findViewById<WebView>(R.id.toolsWebView)
        assertEquals("file:///android_asset/tools.html", shadowOf(webView).lastLoadedUrl)
        assertEquals(true, tools.assets.open("tools.html").reader().readText().contains("<h1>Werkzeuge</h1>"))
    }
}
