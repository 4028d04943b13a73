/*
 * Tests the home screens under Robolectric on a 360x1600 dp screen. Helpers build and idle a
 * HomeActivityV2, map attached list cells by adapter position, read resource ids back from
 * drawables, take the next started intent, and save products whose file may be missing. The tests
 * check section order, layout and language, the intents that cells and menus start, the camera
 * permission flow, studio playback, toolbar fading on scroll, settings reopening after a language
 * change, back-press counting with the rating prompt, the studio broadcast, the older home and
 * swipe-to-close.
 */
package com.galsato.linevideo.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.Settings
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import com.galsato.linevideo.R
import com.galsato.linevideo.model.LocaleOption
import com.galsato.linevideo.model.Product
import com.galsato.linevideo.prefs.AppPrefs
import com.galsato.linevideo.ui.CameraxActivity
import com.galsato.linevideo.ui.HomeActivity
import com.galsato.linevideo.ui.HomeActivityV2
import com.galsato.linevideo.ui.ImagePickerActivity
import com.galsato.linevideo.ui.PlayerActivityV2
import com.galsato.linevideo.ui.SettingActivity
import com.galsato.linevideo.ui.StudioActivity
import com.galsato.linevideo.ui.UsageHelpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * 1600 dp of height lets all 15 default cells attach at once. cells() sees only attached children,
 * so a position scrolled off screen gives null, and the !! at the call fails.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class HomeTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // The flag is global: one test sets it and every home reads it on resume, so each test
        // starts with it false.
        LocaleOption.setLocaleChanged(false)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * idle() runs the work the activity posted during setup before a test reads its views.
     */
    private fun homeController(): ActivityController<HomeActivityV2> =
            Robolectric.buildActivity(HomeActivityV2::class.java).setup().also { idle() }

    private fun home(): HomeActivityV2 = homeController().get()

    /** The attached cells of the home list by adapter position. */
    private fun cells(list: RecyclerView): Map<Int, View> =
            (0 until list.childCount).map { list.getChildAt(it) }.associateBy { list.getChildAdapterPosition(it) }

    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    private fun title(cell: View) = cell.find<TextView>(R.id.tv_title).text.toString()

    private fun resId(image: ImageView) = shadowOf(image.drawable).createdFromResId

    /**
     * Robolectric hands out started intents in order and removes each one it returns, so a second
     * call sees the next start or none.
     */
    private fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private fun save(name: String, savetime: Long, file: Boolean = true): Product {
        val path = File(app.cacheDir, "$name.mp4")
        // With file = false the path is deleted, so the product points at no file.
        if (file) path.writeBytes(ByteArray(16)) else path.delete()
        val product = Product(0, "", name, name, path.absolutePath, 61_000, 0)
        product.savetime = savetime
        // The product is stored before any home is built, and the studio cells of homes built
        // later show it.
        product.add()
        return product
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun dialogMessage(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun homeListsSectionsInOrder() {
        val list = home().recyclerView
        val cells = cells(list)
        // Without saved products the list has 15 items, at positions 0 through 14.
        assertEquals(15, list.adapter!!.itemCount)
        assertEquals((0 until 15).toList(), cells.keys.sorted())
        val banner = cells[0]!!.find<BGABanner>(R.id.banner)
        val page = (banner.getChildAt(0) as ViewPager).getChildAt(0)
        assertEquals(R.mipmap.img_poster_edit, resId(page.find<ImageView>(R.id.image)))
        assertEquals(listOf("Camera", "Video edit"), (1..2).map { title(cells[it]!!) })
        assertEquals("Toolbox", title(cells[3]!!))
        assertEquals(listOf("Crop", "Trim", "Reverse", "Compress", "Speed", "Capture", "To GIF", "Extract audio"),
                (4..11).map { title(cells[it]!!) })
        assertEquals(R.mipmap.ic_video_to_audio, resId(cells[11]!!.find<ImageView>(R.id.iv_section)))
        // the grid puts the 8 cards in 2 rows of 4, the edit cells side by side
        assertEquals(cells[4]!!.top, cells[7]!!.top)
        assertTrue(cells[8]!!.top > cells[4]!!.top)
        assertEquals(cells[1]!!.top, cells[2]!!.top)
        assertTrue(cells[2]!!.left > cells[1]!!.left)
        assertEquals("Studio", title(cells[12]!!))
        assertEquals(View.VISIBLE, cells[13]!!.find<View>(R.id.rl_placeholder).visibility)
        assertEquals(R.mipmap.poster_usage_help_en, resId(cells[14]!!.find<ImageView>(R.id.img_usage_help)))

        // the newest 3 products, and the Chinese poster with the Chinese app language
        AppPrefs.putPref("language", "zh_CN")
        (1..4).forEach { save("p$it", 1000L * it) }
        // Save times 1000 to 4000 make p4 the newest and leave p1 out of the three shown. This
        // home is built after saving so that it sees them.
        val zhHome = home()
        val zh = cells(zhHome.recyclerView)
        // Three product cells take positions 13 to 15, so the usage-help cell moves from 14 to 16.
        val studio = (13..15).map { zh[it]!! }
        studio.forEach { assertEquals(View.VISIBLE, it.find<View>(R.id.rl_content).visibility) }
        // The 61_000 that save gives shows as 01:01.0, so it is read as milliseconds.
        assertEquals("01:01.0", studio[0].find<TextView>(R.id.tv_duration).text.toString())
        studio[0].performClick()
        // The first studio cell is the newest product, p4.
        assertTrue(started(zhHome).getStringExtra("path")!!.endsWith("p4.mp4"))
        assertEquals(R.mipmap.poster_usage_help, resId(zh[16]!!.find<ImageView>(R.id.img_usage_help)))
        assertEquals("视频裁剪", title(zh[4]!!))
    }

    @Test
    fun cellsOpenTheirScreens() {
        val activity = home()
        val cells = cells(activity.recyclerView)
        // Cell 5 is Trim, which opens a single-select picker with the action "video trim" and
        // filterType 1.
        cells[5]!!.performClick()
        var intent = started(activity)
        assertEquals(ImagePickerActivity::class.java.name, intent.component!!.className)
        assertEquals("video trim", intent.getStringExtra("extra_action"))
        assertFalse(intent.getBooleanExtra("asset_multi", true))
        assertEquals(1, intent.getIntExtra("filterType", -1))

        // Cell 2, Video edit, starts the picker with multi-select on.
        cells[2]!!.performClick()
        intent = started(activity)
        assertEquals("video edit", intent.getStringExtra("extra_action"))
        assertTrue(intent.getBooleanExtra("asset_multi", false))

        // The banner's first page starts the same multi-select edit flow as cell 2.
        val banner = cells[0]!!.find<BGABanner>(R.id.banner)
        (banner.getChildAt(0) as ViewPager).getChildAt(0).performClick()
        intent = started(activity)
        assertEquals("video edit", intent.getStringExtra("extra_action"))
        assertTrue(intent.getBooleanExtra("asset_multi", false))

        cells[12]!!.find<View>(R.id.tv_more).performClick()
        assertEquals(StudioActivity::class.java.name, started(activity).component!!.className)

        cells[14]!!.performClick()
        intent = started(activity)
        assertEquals(UsageHelpActivity::class.java.name, intent.component!!.className)

        // Share goes through a chooser that wraps an intent carrying the share text.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_share, 0)
        intent = started(activity)
        assertEquals(Intent.ACTION_CHOOSER, intent.action)
        val share = intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(activity.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun cameraCellAsksPermissionsThenOpensCameraOrTips() {
        val activity = home()
        val camera = cells(activity.recyclerView)[1]!!
        camera.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1, request.requestCode)
        val wanted = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        assertEquals(wanted.toList(), request.requestedPermissions.toList())
        // Until the permission results come back, the camera screen must not have been started.
        assertNotEquals(CameraxActivity::class.java.name, started(activity).component?.className)

        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so the single denial, of CAMERA,
        // brings up the tips dialog.
        activity.onRequestPermissionsResult(1, wanted, intArrayOf(0, -1, 0))
        val tips = latestDialog()
        assertEquals(activity.getString(R.string.open_camera_permission_tips), dialogMessage(tips))
        // The positive button opens this app's details page in system settings.
        tips.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val settings = started(activity)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + activity.packageName, settings.dataString)

        // With all three granted, the camera screen opens straight away.
        activity.onRequestPermissionsResult(1, wanted, intArrayOf(0, 0, 0))
        assertEquals(CameraxActivity::class.java.name, started(activity).component!!.className)

        // With the permissions already held, a click opens the camera screen without asking.
        shadowOf(app).grantPermissions(*wanted)
        camera.performClick()
        assertEquals(CameraxActivity::class.java.name, started(activity).component!!.className)
    }

    @Test
    fun studioCellPlaysItsProductWhenTheFileExists() {
        val kept = save("kept", 2000)
        // Newest first, "lost" (3000, no file) takes position 13 and "kept" (2000) takes 14.
        save("lost", 3000, file = false)
        val activity = home()
        val cells = cells(activity.recyclerView)
        cells[13]!!.performClick()
        // A product whose file is gone starts nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        cells[14]!!.performClick()
        val intent = started(activity)
        assertEquals(PlayerActivityV2::class.java.name, intent.component!!.className)
        assertEquals(kept.path, intent.getStringExtra("path"))
        assertFalse(intent.getBooleanExtra("isAudio", true))
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp")
    fun scrollingFadesTheToolbarIn() {
        val activity = home()
        val toolbar = activity.toolbar
        val primary = ContextCompat.getColor(activity, R.color.colorPrimary)
        val banner = activity.banner!!.height
        assertTrue(banner > 0)
        // This scrolls a quarter of the banner's height. The accepted alpha window of 40 to 90
        // brackets 64, about a quarter of 255.
        activity.recyclerView.scrollBy(0, banner / 4)
        val faded = (toolbar.background as ColorDrawable).color
        assertEquals(primary and 0xFFFFFF, faded and 0xFFFFFF)
        // ushr 24 takes the top byte of the ARGB colour, which is the alpha.
        val alpha = faded ushr 24
        assertTrue("alpha $alpha", alpha in 40..90)

        // Three quarters of the banner in total makes the toolbar fully primary and swaps in the
        // solid icons.
        activity.recyclerView.scrollBy(0, banner / 2)
        assertEquals(primary, (toolbar.background as ColorDrawable).color)
        assertEquals(R.mipmap.bt_setting, shadowOf(toolbar.navigationIcon).createdFromResId)
        assertEquals(R.mipmap.bt_social_shared, shadowOf(toolbar.menu.getItem(0).icon).createdFromResId)

        // Scrolling back to the top restores the translucent settings icon.
        activity.recyclerView.scrollBy(0, -banner)
        assertEquals(R.mipmap.bt_setting_translucent, shadowOf(toolbar.navigationIcon).createdFromResId)
    }

    @Test
    fun settingsIconOpensSettingsAndResumeReopensAfterLanguageChange() {
        val controller = homeController()
        val activity = controller.get()
        // The navigation icon is taken as the toolbar's first ImageButton child.
        val navigation = (0 until activity.toolbar.childCount).map { activity.toolbar.getChildAt(it) }.first { it is ImageButton }
        navigation.performClick()
        assertEquals(SettingActivity::class.java.name, started(activity).component!!.className)

        // A resume without the flag starts nothing.
        controller.pause().resume()
        assertNull(shadowOf(activity).nextStartedActivity)
        LocaleOption.setLocaleChanged(true)
        // With the flag set, the resume reopens settings.
        controller.pause().resume()
        assertEquals(SettingActivity::class.java.name, started(activity).component!!.className)

        // settings clear the flag, so home stops reopening them
        Robolectric.buildActivity(SettingActivity::class.java).setup()
        controller.pause().resume()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun backAsksTwiceToLeaveThenOnceForTheEvaluatePrompt() {
        val first = home()
        first.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(first.isFinishing)
        // 2100 ms of looper time lets the earlier press lapse. The next press then counts as a
        // first press again, and only the third press finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        first.onBackPressed()
        assertFalse(first.isFinishing)
        first.onBackPressed()
        assertTrue(first.isFinishing)

        // the fifth back press on home asks for the rating, once
        val second = home()
        // The first home took three presses, so these are the fourth, which shows no dialog, and
        // the fifth, which shows the rating prompt.
        second.onBackPressed()
        assertNull(ShadowDialog.getLatestDialog())
        second.onBackPressed()
        val dialog = latestDialog()
        assertEquals(second.getString(R.string.evaluate_message), dialogMessage(dialog))
        assertFalse(second.isFinishing)
        // Confirming the prompt finishes the screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(second.isFinishing)

        val third = home()
        third.onBackPressed()
        // The latest dialog is still the earlier prompt, so no new one appeared, and the second
        // press finishes.
        assertTrue(latestDialog() === dialog)
        third.onBackPressed()
        assertTrue(third.isFinishing)
    }

    @Test
    fun studioChangedBroadcastRefreshesStudioAndBanner() {
        val activity = home()
        assertEquals(View.VISIBLE, cells(activity.recyclerView)[13]!!.find<View>(R.id.rl_placeholder).visibility)
        save("new", 5000)
        // The broadcast is delivered on the main looper, which is why idle() follows.
        app.sendBroadcast(Intent("studio_changed"))
        idle()
        val cells = cells(activity.recyclerView)
        assertEquals(View.VISIBLE, cells[13]!!.find<View>(R.id.rl_content).visibility)
        val banner = cells[0]!!.find<BGABanner>(R.id.banner)
        // The banner cell holds the same BGABanner that the activity exposes, now with one page.
        assertTrue(banner === activity.banner)
        assertEquals(1, (banner.getChildAt(0) as ViewPager).adapter!!.count)
    }

    @Test
    fun oldHomeShowsSectionsMenuAndBack() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        val list = activity.mRecyclerView
        val cells = cells(list)
        // The old home has 9 items, and cells 1 and 3 share a row.
        assertEquals(9, list.adapter!!.itemCount)
        assertEquals("Crop", title(cells[1]!!))
        assertEquals(R.mipmap.ic_audio_extract_p, resId(cells[8]!!.find<ImageView>(R.id.iv_section)))
        assertEquals(cells[1]!!.top, cells[3]!!.top)
        // On the old home, cell 2 opens settings.
        cells[2]!!.performClick()
        assertEquals(SettingActivity::class.java.name, started(activity).component!!.className)

        activity.toolbar.menu.performIdentifierAction(R.id.action_share, 0)
        val chooser = started(activity)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The old home's share text includes the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(activity.packageName))
        activity.toolbar.menu.performIdentifierAction(R.id.action_editing, 0)
        assertEquals("video edit", started(activity).getStringExtra("extra_action"))

        activity.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        // Two quick presses finish the old home as well.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun swipeFromTheLeftClosesASwipeScreen() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        idle()
        val decor = activity.window.decorView
        fun touch(action: Int, x: Float) = decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 300f, 0))
        // Both swipes start 5 px from the left edge at y = 300.
        touch(MotionEvent.ACTION_DOWN, 5f)
        touch(MotionEvent.ACTION_MOVE, 40f)
        touch(MotionEvent.ACTION_MOVE, 80f)
        touch(MotionEvent.ACTION_UP, 80f)
        // A swipe that ends at x = 80 leaves the screen open, while one that reaches 300 closes
        // it.
        assertFalse(activity.isFinishing)
        touch(MotionEvent.ACTION_DOWN, 5f)
        touch(MotionEvent.ACTION_MOVE, 60f)
        touch(MotionEvent.ACTION_MOVE, 300f)
        touch(MotionEvent.ACTION_UP, 300f)
        assertTrue(activity.isFinishing)
    }
}
