package com.briritra.toolbox.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.briritra.toolbox.R
import com.briritra.toolbox.dialog.HelpTipDialog

/**
 * The launcher: a toolbar with the help button above PhyweFragment (named in content_main).
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_main)
        setSupportActionBar(findViewById(R.id.toolbar_actionbar))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.help_button) return super.onOptionsItemSelected(item)
        HelpTipDialog(this) {}.showPopupWindow()
        return true
    }
}
