/*
 * Shows a screen whose only content is a WebView loading tools.html from the app's bundled assets.
 */
package com.example.exifscanpro

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

class ToolsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tools)

        // The android_asset URL reads the page from the APK's assets folder.
        findViewById<WebView>(R.id.toolsWebView).loadUrl("file:///android_asset/tools.html")
    }
}
