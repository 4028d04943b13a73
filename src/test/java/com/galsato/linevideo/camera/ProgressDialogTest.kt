package com.galsato.linevideo.camera

import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.galsato.linevideo.R
import com.kongzue.dialog.v2.ProgressDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProgressDialogTest {

    @Test
    fun progressShowsMessageAndAutoDismissesAtMax() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        activity.setTheme(R.style.AppTheme)
        val dialog = ProgressDialog.create(activity, ProgressDialog.Style.PIE_DETERMINATE, "Exporting")
        dialog.setAutoDismiss(true)
        dialog.setMaxProgress(80)
        val shown = ShadowDialog.getLatestDialog()
        assertTrue(shown.isShowing)
        assertEquals("Exporting", shown.findViewById<TextView>(com.kongzue.dialog.R.id.txt_info).text.toString())
        dialog.setProgress(79)
        assertTrue(shown.isShowing)
        dialog.setProgress(80)
        assertFalse(shown.isShowing)
    }
}
