/*
 * Collects the app's shared UI and system helpers as static functions: building popups and
 * confirmation or error dialogs, mapping stored option indices to string resources, reading app
 * preferences and screen size, loading the home-screen wallpaper as a bitmap, opening links and
 * email, and styling system bars. Several helpers reach the process-wide MainApplication instance
 * rather than a passed context, so they only work once that instance exists. Dialog helpers share
 * one build sequence on the b.a.a.a.b_2 type and end with show(). Alarm rescheduling is handed to
 * a separate thread so callers return at once.
 */
package com.welrelia.dday

import android.Manifest
import android.app.Activity
import android.app.WallpaperManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.welrelia.dday.alarm.AlarmScheduler
import com.welrelia.dday.profile.ProfileHelper
import com.zyyoona7.popup.EasyPopup
import io.alterac.blurkit.BlurKit

class AppUi {

    companion object {

        /**
         * Turns any Drawable into a Bitmap, either reusing the bitmap a BitmapDrawable already
         * wraps or rendering the drawable onto a freshly allocated ARGB_8888 bitmap.
         */
        private fun drawableToBitmap(drawable: Drawable): Bitmap {
            val bitmap: Bitmap

            // Drawables without an intrinsic size report -1, such as a plain ColorDrawable, so a
            // 1x1 bitmap is used and the drawable is stretched over that single pixel.
            if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) // Single color bitmap will be created of 1x1 pixel
            } else {
                bitmap = Bitmap.createBitmap(
                        drawable.intrinsicWidth, drawable.intrinsicHeight,
                        Bitmap.Config.ARGB_8888)
            }

            // A BitmapDrawable's own bitmap is returned as is, so the caller receives that same
            // object and the bitmap allocated above goes unused.
            if (drawable is BitmapDrawable && drawable.bitmap != null) {
                return drawable.bitmap
            }

            val canvas = Canvas(bitmap)
            // Bounds must match the canvas before draw(), otherwise the drawable paints at its
            // previous bounds, which may be empty.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            return bitmap
        }

        /**
         * Probes the four candidate package names in array order against a generic web VIEW intent
         * and returns the first that can handle it, or null when none is installed.
         */
        private fun findChromePackage(): String? {

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"))
            val packages = arrayOf("com.android.chrome", "com.chrome.beta",
                    "com.chrome.dev", "com.google.android.apps.chrome")

            for (s in packages) {
                intent.setPackage(s)
                if (isResolvable(intent)) {
                    return s
                }
            }
            return null
        }

        /**
         * MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT, which is
         * what startActivity would pick; any thrown error is treated as not resolvable.
         */
        private fun isResolvable(intent: Intent): Boolean {
            try {
                val info = MainApplication.getInstance()
                        .packageManager
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                return info != null && !info.isEmpty()
            } catch (e: Throwable) {
            }
            return false
        }

        @JvmStatic fun createPopup(context: Context, contentView: View): EasyPopup {
            val popup = EasyPopup.create()
            popup.setContentView(contentView)
            popup.setFocusAndOutsideEnable(true)
            popup.setBackgroundDimEnable(true)
            popup.setDimColor(ContextCompat.getColor(context, R.color.popup_dim_color))
            // apply() comes after all setters so the configured content view, focus and dim
            // settings take effect in the built popup.
            popup.apply()
            return popup
        }

        /**
         * Maps a stored format index to its string resource, for example 2 gives
         * date_format_yy_mm; only 1, 2 and 3 are accepted and 0 or any other value throws.
         */
        @JvmStatic fun getDateFormatResId(index: Int): Int {
            return when (index) {
                3 -> R.string.date_format_dd
                1 -> R.string.date_format_yy_mm_dd
                2 -> R.string.date_format_yy_mm
                else -> throw IllegalArgumentException("incorrect date format: $index")
            }
        }


        /**
         * The file name is built from the package name, so for this app it reads
         * com.welrelia.dday.pref_file, and every caller shares that one private file.
         */
        @JvmStatic fun getAppPreferences(): SharedPreferences {
            val application = MainApplication.getInstance()
            return application.getSharedPreferences(application.packageName + ".pref_file", Context.MODE_PRIVATE)
        }

        /**
         * getRealSize reports the whole display including system decorations such as the
         * navigation bar, while getSize reports only the area available to the app.
         */
        @JvmStatic fun getScreenSize(includeNavigation: Boolean): Point {
            val display = (MainApplication.getInstance().getSystemService(Activity.WINDOW_SERVICE) as WindowManager).defaultDisplay

            val size = Point()
            if (includeNavigation) {
                display.getRealSize(size)
            } else {
                display.getSize(size)
            }
            return size
        }

        /**
         * Like getDateFormatResId, only indices 1 to 3 are valid: 1 yearly, 2 monthly, 3 weekly;
         * anything else throws.
         */
        @JvmStatic fun getSequenceResId(index: Int): Int {
            return when (index) {
                3 -> R.string.sequence_weekly
                1 -> R.string.sequence_yearly
                2 -> R.string.sequence_monthly
                else -> throw IllegalArgumentException("incorrect sequence: $index")
            }
        }

        @JvmStatic fun getWallpaperBitmap(context: Context, blur: Boolean): Bitmap {

            var bitmap: Bitmap? = null

            try {
                // Gets current wallpaper
                val wallpaperManager = context.getSystemService(Context.WALLPAPER_SERVICE) as WallpaperManager

                // isWallpaperSupported exists only from API 23, so older devices skip the check
                // and always try to read the wallpaper.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || wallpaperManager.isWallpaperSupported) {
                    var drawableWallpaper: android.graphics.drawable.Drawable? = null

                    // Permission granted ?
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // App has read write external storage permission
                        drawableWallpaper = wallpaperManager.fastDrawable
                    } else {
                        // WRITE_EXTERNAL_STORAGE permission has not been granted,
                        // so falls back to getDrawable()
                        drawableWallpaper = wallpaperManager.drawable
                    }

                    // Only if a wallpaper has been set
                    if (drawableWallpaper != null) {
                        // A bitmap is set only when a wallpaper drawable was obtained; every other
                        // path, including any thrown error, leaves it null for the fallback below.
                        bitmap = drawableToBitmap(drawableWallpaper)
                    }
                }
            } catch (ignored: Throwable) {
            }

            // No wallpaper, we use default wallpaper
            if (bitmap == null) {
                // The bundled default_wallpaper is used whenever the system wallpaper could not be
                // read, so the method never returns null from this path.
                bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.default_wallpaper)
            }

            // Blur that wallpaper?
            if (blur) {
                // The blurred result replaces the original reference, so callers asking for blur
                // get only the blurred bitmap.
                bitmap = BlurKit.getInstance().blur(bitmap, 25)
            }

            return bitmap
        }

        @JvmStatic fun hideKeyboard(activity: Activity) {
            // Check if no view has focus:
            val view = activity.currentFocus
            // With no focused view there is no window token to pass, so the keyboard is left as
            // is.
            if (view != null) {
                val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }

        /**
         * Opens the link in a Custom Tab with the page title shown, fade animations on entry and
         * exit, and a URL bar that hides on scroll.
         */
        @JvmStatic fun openUrl(activity: Activity, uri: Uri) {
            val builder = CustomTabsIntent.Builder()
            builder.setShowTitle(true)

            builder.setStartAnimations(activity, android.R.anim.fade_in, android.R.anim.fade_out)
            builder.setExitAnimations(activity, android.R.anim.fade_in, android.R.anim.fade_out)
            builder.setUrlBarHidingEnabled(true)
            val customTabsIntent = builder.build()
            // NEW_TASK plus CLEAR_TASK starts the tab in a fresh task, clearing any activities
            // already in that task.
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            // When no Chrome build is found the package is null, which leaves Android free to
            // choose any app that can open the link.
            customTabsIntent.intent.`package` = findChromePackage()
            try {
                customTabsIntent.launchUrl(activity, uri)
            } catch (ex: ActivityNotFoundException) {
                // Reached when no installed app can open the URI; the error dialog's button only
                // dismisses it.
                showErrorDialog(activity,
                        activity.getString(R.string.dialog_no_app_open_url),
                        b.a.a.a.b_2.e_2 { dialog -> dialog.dismiss() })
            }

        }

        @JvmStatic fun refreshInBackground(context: Context) {
            // Returns immediately; rescheduling runs on the new thread, so callers on the main
            // thread are not blocked.
            RefreshThread(context).withContext(context).start()
        }

        @JvmStatic fun sendFeedbackEmail(context: Context) {
            // Opens an email client, for example
            // inserts recipient
            val contactSubject = context.getString(R.string.mail_contact_us_title)
            val contactBody = context.getString(R.string.mail_contact_us_content)
            // Subject and body are URI-encoded so spaces and line breaks survive in the mailto
            // query, and a newline is appended to the body text.
            val uriText = "mailto:"+Uri.encode("support@app.example")+"?subject=" + Uri.encode(contactSubject)+"&body="+ Uri.encode(contactBody+"\n")
            val builder = StringBuilder()
            builder.append(uriText)
            val uri = Uri.parse(builder.toString())

            val intentEmail = Intent(Intent.ACTION_SENDTO, uri)

            // There is no catch here, so on a device with no app handling SENDTO mailto this call
            // throws ActivityNotFoundException to the caller.
            context.startActivity(intentEmail)
        }

        @JvmStatic fun applyStatusBarStyle(activity: Activity) {
            // Below API 23 nothing is changed, since light status bar icons are unavailable there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val window = activity.window
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                var flags = 0
                // From API 26 the navigation bar is also colored and given light icons; between 23
                // and 25 only the status bar is styled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.statusBarColor = ContextCompat.getColor(activity, R.color.status_bar_bg)
                    window.navigationBarColor = ContextCompat.getColor(activity, R.color.status_bar_bg)
                    flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    window.decorView.systemUiVisibility = flags
                } else {
                    window.statusBarColor = ContextCompat.getColor(activity, R.color.status_bar_bg)
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        }

        /**
         * The OK button runs the caller's delete action, while cancel only dismisses the dialog.
         */
        @JvmStatic fun showDeleteConfirm(activity: Activity, actionDelete: b.a.a.a.b_2.e_2) {
            val dialog = b.a.a.a.b_2(activity)
            dialog.x(1)
            dialog.s(true)
            dialog.C(activity.getString(R.string.dialog_delete_item_title))
            dialog.w(activity.getString(R.string.dialog_delete_item_content))
            dialog.B(activity.getString(R.string.btn_ok), actionDelete)
            dialog.z(activity.getString(R.string.btn_cancel), b.a.a.a.b_2.d_2 { cancelled -> cancelled.dismiss() })
            dialog.show()
        }

        @JvmStatic fun showErrorDialog(activity: Activity, content: String, listener: b.a.a.a.b_2.e_2) {

            val dialog = b.a.a.a.b_2(activity)
            dialog.x(2)
            dialog.s(true)
            dialog.C(activity.getString(R.string.common_error))
            dialog.w(content)
            dialog.B(activity.getString(R.string.btn_ok), listener)
            dialog.show()

        }

        @JvmStatic fun showFileOpenError(activity: Activity, info: String?) {
            // The extra info is appended after a blank line only when non-empty; for null or empty
            // info the format argument is an empty string.
            showErrorDialog(activity,
                    activity.getString(R.string.dialog_error_content_open_file_failed,
                            if (TextUtils.isEmpty(info)) "" else "\n\n" + info),
                    b.a.a.a.b_2.e_2 { dialog -> dialog.dismiss() })
        }

        @JvmStatic fun showNoResponseDialog(activity: Activity) {

            val dialog = b.a.a.a.b_2(activity)
            dialog.x(4)
            dialog.s(true)
            dialog.C(activity.getString(R.string.dialog_no_response_title))
            // The literal 3 is passed as the format argument of dialog_no_response_content.
            dialog.w(activity.getString(R.string.dialog_no_response_content, 3))
            dialog.B(activity.getString(R.string.btn_ok), b.a.a.a.b_2.e_2 { confirmed -> confirmed.dismiss() })
            dialog.show()
        }

        @JvmStatic fun showSuccessDialog(activity: Activity, content: String, listener: b.a.a.a.b_2.e_2) {
            val dialog = b.a.a.a.b_2(activity)
            dialog.x(3)
            dialog.s(true)
            dialog.C(activity.getString(R.string.common_success))
            dialog.w(content)
            dialog.B(activity.getString(R.string.btn_ok), listener)
            dialog.show()
        }

        /**
         * Reschedules all stored alarms and then the daily profile alarm, in that order, off the
         * calling thread.
         */
        class RefreshThread(private val context: Context) : Thread() {
            override fun run() {
                // re-schedule alarms
                AlarmScheduler.rescheduleAll(context)
                ProfileHelper.scheduleDailyAlarm(context)
            }

            /**
             * Returns this same thread so construction can be chained straight into start().
             */
            fun withContext(context: Context): Thread {
                return this
            }
        }
    }
}
