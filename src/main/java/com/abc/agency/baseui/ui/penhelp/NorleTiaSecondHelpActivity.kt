/*
 * Shows one full-screen help layout whose close image finishes the activity; the companion helper
 * starts it from any Context with an explicit intent.
 */
package com.abc.agency.baseui.ui.penhelp

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import com.abc.agency.baseui.R

class NorleTiaSecondHelpActivity : Activity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //隐藏通知栏
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_abc_pen_second_help)
        // The layout must contain iv_pen_help_close, or the lookup returns null and this call
        // throws.
        findViewById<ImageView>(R.id.iv_pen_help_close).setOnClickListener {
            finish()
        }
    }


    companion object {
        fun startNorleTiaSecondHelpActivity(context: Context) {
            val intent = Intent(context, NorleTiaSecondHelpActivity::class.java)
            context.startActivity(intent)
        }
    }
}
