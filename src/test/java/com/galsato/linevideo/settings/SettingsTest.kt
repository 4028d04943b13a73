/*
 * Robolectric tests for the settings list and each screen it opens: sharing, the market link,
 * feedback, about, language, restore defaults, usage help and the web page. Rows are found by
 * adapter position, and the order list maps each setting's id to its row so a click can be written
 * by name. The tall screen qualifier lets every row be laid out, because
 * findViewHolderForAdapterPosition only returns holders for rows that exist on screen. The
 * locale-changed flag lives in LocaleOption rather than in any one activity, so it is reset before
 * each test, and the feedback test runs a local endpoint that it stops in a finally block.
 */
package com.galsato.linevideo.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.media.ImageIntentHelper
import com.galsato.linevideo.model.LocaleOption
import com.galsato.linevideo.prefs.AppPrefs
import com.galsato.linevideo.provider.CustomFileProvider
import com.galsato.linevideo.ui.AboutActivity
import com.galsato.linevideo.ui.AdviseActivity
import com.galsato.linevideo.ui.HomeActivityV2
import com.galsato.linevideo.ui.LocaleActivity
import com.galsato.linevideo.ui.SettingActivity
import com.galsato.linevideo.ui.UsageHelpActivity
import com.galsato.linevideo.ui.WebActivity
import com.galsato.linevideo.util.SystemUtil
import com.galsato.linevideo.util.UrlUtils
import feedbackserver.FeedbackEndpoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

// Tall enough for every settings row to be laid out
@Config(qualifiers = "w360dp-h1000dp")
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * The list index is the row position, so "language" maps to row 3; it must match the title
     * order checked in the first test.
     */
    private val order = listOf("recommend_to_friends", "setting_encourage_us", "setting_feedback", "language", "setting_about", "restore_settings")

    @Before
    fun resetFlag() {
        // Clears the flag that the language and restore tests set, so one test's language change
        // cannot affect another's assertions.
        LocaleOption.setLocaleChanged(false)
    }

    /**
     * Each call builds and fully starts a new SettingActivity.
     */
    private fun settings(): SettingActivity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /**
     * The !! fails the test when the row has no view holder, which happens if the row is not laid
     * out.
     */
    private fun row(list: RecyclerView, position: Int): View = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * An unknown id gives index -1, which finds no holder and fails at the !! in row.
     */
    private fun clickSetting(activity: SettingActivity, id: String) = row(activity.recyclerView, order.indexOf(id)).performClick()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id)!!.text.toString()

    /** Clicks the setting and builds the activity it starts, checking that it is of [cls]. */
    private fun <T : Activity> open(id: String, cls: Class<T>): T {
        val activity = settings()
        clickSetting(activity, id)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        // The activity is built from the intent that was actually started, so it receives exactly
        // the extras the settings screen put on it.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun idleUntil(condition: () -> Boolean) {
        // A wall-clock limit of 10 s is used because the awaited work, such as the feedback
        // request, runs off the main looper.
        val end = System.currentTimeMillis() + 10000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The final check fails the test with the condition unmet if the deadline passes.
        assertTrue(condition())
    }

    @Test
    fun settingsListShowsEveryItemWithTheLanguageSubtitle() {
        val activity = settings()
        // Every adapter item's title is read, so an extra or missing row breaks the list
        // comparison.
        val titles = (0 until activity.settingAdapter.itemCount).map { text(row(activity.recyclerView, it), R.id.tv_title) }
        assertEquals(listOf("Recommend to friends", "Rate us", "Feedback", "Language", "About", "Restore default settings"), titles)
        // The language row's subtitle names the current choice, and with no saved language it
        // reads System language.
        assertEquals("System language", text(row(activity.recyclerView, 3), R.id.tv_subtitle))
        // Rows without a subtitle hide that view rather than showing it blank.
        assertEquals(View.GONE, row(activity.recyclerView, 0).findViewById<View>(R.id.tv_subtitle)!!.visibility)
    }

    @Test
    fun recommendSharesTheAppTextAndRateOpensTheMarket() {
        val activity = settings()
        clickSetting(activity, "recommend_to_friends")
        val chooser = shadowOf(activity).nextStartedActivity
        // Recommend wraps its share intent in a chooser, so the real intent is the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        // The shared text must contain the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("com.galsato.linevideo"))

        clickSetting(activity, "setting_encourage_us")
        val market = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        // Rate us opens the market details page for the same package.
        assertEquals("market://details?id=com.galsato.linevideo", market.dataString)
    }

    @Test
    fun feedbackIsRefusedWhenEmptyAndSentToTheEndpoint() {
        // The endpoint listens on port 8765 for the duration of this test only.
        val endpoint = FeedbackEndpoint.start(8765, "linevideo-advise", null)
        try {
            val activity = open("setting_feedback", AdviseActivity::class.java)
            // Text of only spaces is refused with a toast before anything is sent.
            activity.etAdvise.setText("   ")
            activity.btSend.performClick()
            assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast())

            activity.etAdvise.setText("Trim loses the last frame & more")
            activity.btSend.performClick()
            // The send button is disabled as soon as a real send starts.
            assertFalse(activity.btSend.isEnabled)
            // The request runs in the background, so the test waits for the thanks dialog, which
            // shows once the reply has been handled.
            idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            // The sign is checked by the endpoint, so the request reached it signed
            assertEquals(1, endpoint.received().size)
            // The text arrives unchanged, including the & that would otherwise split a form field.
            assertEquals("Trim loses the last frame & more", endpoint.received()[0]["content"])
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Thanks for your feedback!", dialog.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString())
            // The activity stays open while the dialog shows and finishes about a second later.
            assertFalse(activity.isFinishing)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(activity.isFinishing)
            // A value keeps an '=' of its own, and with no pair to send the base URL stands alone
            assertTrue(UrlUtils.buildSignedUrl("http://h/a?x=YQ==", "k").endsWith("&x=YQ=="))
            assertEquals("http://h/a", UrlUtils.buildUrl("http://h/a", mapOf("key" to "k")))
        } finally {
            // Runs even when an assertion fails, so the port is released for later tests.
            endpoint.stop()
        }
    }

    @Test
    fun aboutUnlocksDeveloperModeAfterTheLongPressSequence() {
        val activity = open("setting_about", AboutActivity::class.java)
        // The version label includes the version name read from the package info.
        assertTrue(text(activity.window.decorView, R.id.tv_version).contains(SystemUtil.getVersionName(activity)))
        // The application declares no meta-data, so there is no app key
        assertNull(SystemUtil.getUmengAppKey(activity))
        // The count shown in tv_random sets how many logo long-presses are needed.
        val random = text(activity.window.decorView, R.id.tv_random).toInt()
        // Name presses before the logo count is reached are not counted
        activity.appNameView.performLongClick()
        // With a count of 4, for example, the sequence is 1 ignored name press, 4 logo presses and
        // 2 name presses, after which one more logo press unlocks the mode.
        repeat(random) { activity.logoView.performLongClick() }
        repeat(random / 2) { activity.appNameView.performLongClick() }
        assertFalse(AppPrefs.isDeveloperMode())
        // While locked, the count stays visible.
        assertEquals(View.VISIBLE, activity.randomView.visibility)
        activity.logoView.performLongClick()
        // The last logo press both turns developer mode on in the preferences and hides the count.
        assertTrue(AppPrefs.isDeveloperMode())
        assertEquals(View.INVISIBLE, activity.randomView.visibility)
        // Once unlocked, the logo's long-press is no longer consumed.
        assertFalse(activity.logoView.performLongClick())
    }

    @Test
    fun languageChoiceIsSavedAndRestartsHomeWithSettingsOnTop() {
        val activity = open("language", LocaleActivity::class.java)
        val list = activity.recyclerView
        // The language screen offers four choices, and row 0 starts checked.
        assertEquals(4, activity.localeAdapter.itemCount)
        assertEquals(View.VISIBLE, row(list, 0).findViewById<View>(R.id.iv_check)!!.visibility)
        row(list, 1).performClick()
        // Measuring and laying out again makes the list rebind its rows, so the check marks
        // reflect the new selection.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(View.VISIBLE, row(list, 1).findViewById<View>(R.id.iv_check)!!.visibility)
        assertEquals(View.INVISIBLE, row(list, 0).findViewById<View>(R.id.iv_check)!!.visibility)

        // The toolbar's right action saves the chosen language code and restarts home in a new,
        // cleared task.
        activity.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_right, 0)
        assertEquals("zh_CN", AppPrefs.getPref("language"))
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivityV2::class.java.name, home.component!!.className)
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && home.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // isUpdated reports the language change to the screens that follow.
        assertTrue(LocaleOption.isUpdated())

        // Home applies the language, then settings reopen in it and clear the flag
        SystemUtil.changeAppLanguage(activity)
        // A new settings screen, built after the language change has been applied, must show its
        // titles and language subtitle in Simplified Chinese.
        val reopened = settings()
        // Opening settings in the new language clears the locale-changed flag.
        assertFalse(LocaleOption.isLocaleChanged())
        assertEquals("问题反馈", text(row(reopened.recyclerView, 2), R.id.tv_title))
        assertEquals("简体中文", text(row(reopened.recyclerView, 3), R.id.tv_subtitle))
    }

    /**
     * Shared by both restore tests: checks the confirmation text, accepts it, then runs the work
     * posted by the dialog.
     */
    private fun confirmRestore(activity: SettingActivity) {
        clickSetting(activity, "restore_settings")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Restore all settings to their defaults?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun restoreWithoutLanguageReloadsTheListAndKeepsTheRetainedFlag() {
        // Developer mode and an unrelated preference are set first, so the restore's effect on
        // each can be checked.
        AppPrefs.setDeveloperMode(true)
        AppPrefs.putPref("other", "x")
        val activity = settings()
        confirmRestore(activity)
        // Ordinary preferences are wiped by the restore.
        assertNull(AppPrefs.getPref("other"))
        // The retained flag stays true after the restore.
        assertTrue(AppPrefs.getRetainedFlag())
        assertEquals("Settings restored", ShadowToast.getTextOfLatestToast())
        // With no language saved there is nothing to restart, so the list reloads in place and no
        // activity is started.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun restoreWithALanguageRestartsHomeInTheSystemLanguage() {
        // A saved language makes the restore go back to the system language, which needs a restart
        // of home.
        AppPrefs.putPref("language", "en")
        val activity = settings()
        confirmRestore(activity)
        assertNull(AppPrefs.getPref("language"))
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivityV2::class.java.name, home.component!!.className)
        // The restart marks the locale as changed, so the next settings screen can clear the flag
        // again.
        assertTrue(LocaleOption.isLocaleChanged())
    }

    @Test
    fun usageHelpListsTheSixQuestionsWithAnswers() {
        val activity = Robolectric.buildActivity(UsageHelpActivity::class.java).setup().get()
        // The help list has six entries, each a question title with its answer as the subtitle.
        assertEquals(6, activity.dataAdapter.itemCount)
        val first = row(activity.mRecyclerView, 0)
        assertEquals("Why can't I find my video in the album?", text(first, R.id.tv_title))
        assertTrue(text(first, R.id.tv_subtitle).startsWith("The album lists"))
    }

    @Test
    fun webPageLoadsShowsErrorsAndAnswersFileInputs() {
        val activity = Robolectric.buildActivity(WebActivity::class.java).setup().get()
        val web = shadowOf(activity.webView)
        // The page loaded on start is the app's home page.
        assertEquals("http://www.app-home.example/index.html", web.lastLoadedUrl)
        val chrome = web.webChromeClient!!
        // Progress below 100 shows the bar and 100 hides it, leaving it invisible rather than
        // gone.
        chrome.onProgressChanged(activity.webView, 40)
        assertEquals(View.VISIBLE, activity.progressBar.visibility)
        chrome.onProgressChanged(activity.webView, 100)
        assertEquals(View.INVISIBLE, activity.progressBar.visibility)
        // A failed image leaves the page up; a failed page shows the error view
        val image = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://www.app-home.example/logo.png")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val notFound = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_FILE_NOT_FOUND
            override fun getDescription() = "not found"
        }
        // The error is for a request outside the main frame, so the page is not replaced and the
        // error view stays gone.
        web.webViewClient!!.onReceivedError(activity.webView, image, notFound)
        assertEquals("http://www.app-home.example/index.html", web.lastLoadedUrl)
        assertEquals(View.GONE, activity.errorView.visibility)
        @Suppress("DEPRECATION")
        web.webViewClient!!.onReceivedError(activity.webView, -2, "no host", "http://www.app-home.example/index.html")
        assertEquals("about:blank", web.lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.errorView.visibility)

        // Every answer sent back to the page is recorded, nulls included, so the test can tell
        // that each chooser got exactly one reply.
        val answers = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { answers.add(it) }
        // A single-file, image-only request, as a page's file input would send it.
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent()
        }
        // Album: the picked image goes back to the page
        assertTrue(chrome.onShowFileChooser(activity.webView, callback, params))
        // Item 0 of the dialog is the album, which is started for result with request code 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(0, pick.requestCode)
        val picked = Uri.parse("content://media/external/images/media/7")
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))
        // The picked content URI goes back to the page as a one-element array.
        assertEquals(listOf(picked), answers.single()!!.toList())
        // Camera, cancelled: the page gets null
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        chrome.onShowFileChooser(activity.webView, callback, params)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val capture = shadowOf(activity).nextStartedActivityForResult
        // The camera item uses request code 1.
        assertEquals(1, capture.requestCode)
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null)
        assertEquals(2, answers.size)
        // A cancelled capture still answers the page, with null, so the page's file input is not
        // left waiting.
        assertNull(answers[1])
        // Album, from an app whose provider gives no file path: the page still gets its answer
        chrome.onShowFileChooser(activity.webView, callback, params)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // A content URI built by the app's own file provider for a file in the image save
        // directory.
        val shared = CustomFileProvider.getUriForFile(activity, File(ImageIntentHelper.getSaveDirectory(), "shared.jpg"))
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(shared))
        assertEquals(3, answers.size)
        // When no file path can be found for the returned URI, the page is answered with null
        // rather than left without a reply.
        assertNull(answers[2])

        // Back goes back in the page history first
        web.setCanGoBack(true)
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK))
        // With history available, back calls goBack once and the activity keeps running.
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
    }
}
