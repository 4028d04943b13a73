/*
 * Decodes camera image bytes into bitmaps turned 90 degrees, optionally mirrored and cut to a
 * square, and lists legacy android.hardware.Camera preview or picture sizes. decodeSquareCrop
 * reads only the image bounds, builds a square rectangle and passes it to decodeRotatedRegion,
 * which decodes just that region and rotates it. The size helpers all funnel into
 * getSizesWithRatio, which takes the list from getSizesAtLeastLimit and then drops sizes whose
 * aspect ratio differs from the screen's or a given "WxH" ratio. No state is shared between calls
 * beyond the constants, and in the decode methods a mode of 1 adds a vertical mirror.
 */
package com.galsato.linevideo.media

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.Camera
import java.io.ByteArrayInputStream
import java.util.Collections

object CameraUtil {
  private val TAG = CameraUtil::class.java.simpleName
  /**
   * Chooses between previewSize and pictureSize lists in getSizesWithRatio and
   * getSizesAtLeastLimit.
   */
  internal const val MODE_PREVIEW = 0
  internal const val MODE_PICTURE = 1
  /**
   * Minimum "widthxheight" parsed by getSizesAtLeastLimit: sizes narrower than 480 or shorter than
   * 320 are dropped.
   */
  private const val DEFAULT_LIMIT_PRESET = "480x320"
  private const val RATIO_16_9 = "16x9"
  private const val RATIO_4_3 = "4x3"
  private const val RATIO_1_1 = "1x1"

  fun decodeSquareCrop(data: ByteArray, mode: Int, offset: Int): Bitmap {
    val opts = BitmapFactory.Options()
    // Bounds-only pass: fills outWidth and outHeight without allocating pixels, so the square's
    // side comes from the shorter edge.
    opts.inJustDecodeBounds = true
    BitmapFactory.decodeByteArray(data, 0, data.size, opts)
    val size = if (opts.outHeight > opts.outWidth) opts.outWidth else opts.outHeight
    val fullSize = if (opts.outHeight > opts.outWidth) opts.outHeight else opts.outWidth

    opts.inJustDecodeBounds = false

    // The square slides along x. For a 640x480 image, size is 480 and fullSize is 640: mode 1 with
    // offset 0 gives Rect(160,0,640,480), taking the far end, while mode 0 with offset 10 gives
    // Rect(10,0,490,480).
    val rect = if (mode == 1) {
      Rect(fullSize - size - offset, 0, fullSize - offset, size)
    } else {
      Rect(0 + offset, 0, size + offset, size)
    }
    return decodeRotatedRegion(data, rect, mode)
  }

  fun decodeRotatedRegion(data: ByteArray, rect: Rect, mode: Int): Bitmap {
    // Asks the runtime for a collection before the region decoder allocates.
    System.gc()
    var bitmap: Bitmap? = null
    var decoder: BitmapRegionDecoder? = null
    var buffer: ByteArrayInputStream? = null
    try {
      buffer = ByteArrayInputStream(data)
      decoder = BitmapRegionDecoder.newInstance(buffer, false)

      try {
        // An IllegalArgumentException from decodeRegion is swallowed here, leaving bitmap null.
        bitmap = decoder.decodeRegion(rect, BitmapFactory.Options())
      } catch (e: IllegalArgumentException) {
      }
    } catch (e: Throwable) {
      e.printStackTrace()
    } finally {
      try {
        // Closed in finally, so the stream and decoder are released whether or not decoding threw.
        decoder?.recycle()
        buffer?.close()
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    // Width and height come from the requested rect, not from the decoded bitmap.
    val w = rect.width()
    val h = rect.height()

    val matrix = Matrix()
    // Rotates 90 degrees about the rect's centre; with filter=true, createBitmap sizes the output
    // to the rotated bounds, so a 480x480 square stays 480x480.
    matrix.setRotate(90f, (w / 2).toFloat(), (h / 2).toFloat())
    if (mode == 1) {
      // A y scale of -1 applied after the rotation mirrors the image.
      matrix.postScale(1f, -1f)
    }
    val rotatedBitmap: Bitmap = Bitmap.createBitmap(bitmap!!, 0, 0, w, h, matrix, true)

    // createBitmap can hand back its source; the source is recycled only when a separate bitmap
    // was produced.
    if (rotatedBitmap != bitmap) {
      bitmap.recycle()
    }
    return rotatedBitmap
  }

  fun decodeRotated(data: ByteArray, flip: Boolean): Bitmap {
    val opts = BitmapFactory.Options()
    opts.inJustDecodeBounds = true
    // The first pass reads only dimensions, so w and h cover the whole image; the second decode
    // below builds the full bitmap.
    BitmapFactory.decodeByteArray(data, 0, data.size, opts)

    val w = opts.outWidth
    val h = opts.outHeight

    val matrix = Matrix()
    matrix.setRotate(90f, (w / 2).toFloat(), (h / 2).toFloat())

    if(flip) {
      matrix.postScale(1f, -1f)
    }

    val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)

    val rotatedBitmap: Bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)

    return rotatedBitmap
  }

  fun getPictureSize(camera: Camera): Camera.Size {
    val params = camera.parameters
    return params.pictureSize
  }

  fun getPreviewSize(camera: Camera): Camera.Size {
    val params = camera.parameters
    return params.previewSize
  }

  fun getPreviewSizes(context: Activity, camera: Camera): MutableList<Camera.Size> {
    return getPreviewSizesWithRatio(context, camera, DEFAULT_LIMIT_PRESET, null)
  }

  fun getPreviewSizesWithinLimit(context: Activity, camera: Camera, limitPresetString: String): MutableList<Camera.Size> {
    return getSizesAtLeastLimit(context, camera, limitPresetString, MODE_PREVIEW)
  }

  fun getPreviewSizesWithRatio(context: Activity, camera: Camera, limitPresetString: String, ratio: String?): MutableList<Camera.Size> {
    return getSizesWithRatio(context, camera, limitPresetString, ratio, MODE_PREVIEW)
  }

  fun getSizesWithRatio(context: Activity, camera: Camera, limitPresetString: String, ratio: String?, mode: Int): MutableList<Camera.Size> {
    // rw becomes the longer display edge and rh the shorter, so the default ratio is the screen's
    // landscape aspect.
    var rw = context.resources.displayMetrics.widthPixels
    rw = if (rw < context.resources.displayMetrics.heightPixels) context.resources.displayMetrics.heightPixels else rw
    var rh = context.resources.displayMetrics.heightPixels
    rh = if (rh > context.resources.displayMetrics.widthPixels) context.resources.displayMetrics.widthPixels else rh
    if (ratio != null && ratio != "") {
      // An explicit ratio such as "4x3" replaces the screen values, giving rw=4 and rh=3; a
      // missing "x" makes index 1 throw.
      rw = ratio.split("x".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
      rh = ratio.split("x".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].toInt()
    }
    val sizes = if (mode == MODE_PREVIEW) {
      getPreviewSizesWithinLimit(context, camera, limitPresetString)
    } else {
      getPictureSizesWithinLimit(context, camera, limitPresetString)
    }
    val iter = sizes.iterator()
    while (iter.hasNext()) {
      val s = iter.next()
      // Cross-multiplication compares aspects without division. With rw=1920 and rh=1080, 1280x720
      // gives 1382400 on both sides and stays, while 640x480 gives 691200 against 921600 and is
      // removed.
      if (s.width * rh != s.height * rw) {
        iter.remove()
      }
    }
    return sizes
  }

  fun getPictureSizes16x9(context: Activity, camera: Camera): MutableList<Camera.Size> {
    return getPreviewSizesWithRatio(context, camera, DEFAULT_LIMIT_PRESET, RATIO_16_9)
  }

  fun getPictureSizesWithinLimit(context: Activity, camera: Camera, limitPresetString: String): MutableList<Camera.Size> {
    return getSizesAtLeastLimit(context, camera, limitPresetString, MODE_PICTURE)
  }

  fun getPictureSizesWithRatio(context: Activity, camera: Camera, limitPresetString: String, ratio: String?): MutableList<Camera.Size> {
    return getSizesWithRatio(context, camera, limitPresetString, ratio, MODE_PICTURE)
  }

  fun getPreviewSizesRatio1x1(context: Activity, camera: Camera): MutableList<Camera.Size> {
    return getPreviewSizesWithRatio(context, camera, DEFAULT_LIMIT_PRESET, RATIO_1_1)
  }

  fun getPreviewSizesRatio4x3(context: Activity, camera: Camera): MutableList<Camera.Size> {
    return getPreviewSizesWithRatio(context, camera, DEFAULT_LIMIT_PRESET, RATIO_4_3)
  }

  fun getPictureSizesDefault(context: Activity, camera: Camera): MutableList<Camera.Size> {
    return getPictureSizesWithRatio(context, camera, DEFAULT_LIMIT_PRESET, null)
  }

  fun getPictureSizesLimited16x9(context: Activity, camera: Camera): MutableList<Camera.Size> {
    return getPictureSizesWithRatio(context, camera, DEFAULT_LIMIT_PRESET, RATIO_16_9)
  }

  fun getPictureSizesLimited1x1(context: Activity, camera: Camera): MutableList<Camera.Size> {
    return getPictureSizesWithRatio(context, camera, DEFAULT_LIMIT_PRESET, RATIO_1_1)
  }

  fun getPictureSizesLimited4x3(context: Activity, camera: Camera): MutableList<Camera.Size> {
    return getPictureSizesWithRatio(context, camera, DEFAULT_LIMIT_PRESET, RATIO_4_3)
  }

  // Supported sizes no smaller than the "WxH" limit, sorted; falls back to the current size.
  fun getSizesAtLeastLimit(context: Activity, camera: Camera, limitPreset: String?, mode: Int): MutableList<Camera.Size> {
    // Each access to camera.parameters fetches the parameters from the camera.
    val params = camera.parameters
    val def: Camera.Size
    var supported: MutableList<Camera.Size>? = null
    if (mode == MODE_PREVIEW) {
      def = params.previewSize
      // Any exception reading the supported list is treated like a null list, so the caller gets
      // the current size alone.
      supported = try {
        params.supportedPreviewSizes
      } catch (e: Throwable) {
        null
      }
    } else {
      def = params.pictureSize
      supported = try {
        params.supportedPictureSizes
      } catch (e: Throwable) {
        null
      }
    }
    if (supported == null) {
      return arrayListOf(def)
    }
    val sizes = ArrayList(supported)
    // The order is whatever CameraSizeAreaComparator defines; later filtering keeps it.
    Collections.sort(sizes, CameraSizeAreaComparator.INSTANCE)
    var limitWidth = 0
    var limitHeight = 0

    // A null preset leaves both limits at 0, so no size is removed. With "480x320", 640x480 is
    // kept and 352x288 is dropped.
    if (limitPreset != null) {
      limitWidth = limitPreset.split("x".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
      limitHeight = limitPreset.split("x".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].toInt()
    }

    val iter = sizes.iterator()
    while (iter.hasNext()) {
      val size = iter.next()
      val width = size.width
      val height = size.height
      if (width < limitWidth || height < limitHeight) {
        iter.remove()
      }
    }
    // Callers never get an empty list: if every size is filtered out, the current size is
    // returned.
    if (sizes.size == 0) {
      return arrayListOf(def)
    }
    return sizes
  }
}
