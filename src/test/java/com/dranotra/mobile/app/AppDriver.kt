package com.dranotra.mobile.app

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * Drives the app under Robolectric as a user does: starts the manifest's launcher, follows every
 * activity the showing one starts (results go back to the caller as Android delivers them), and
 * finds, types into and taps views by their visible text or id. The app's Rx work runs on real
 * threads against the stand-in server, so each step lets the main looper run until the wanted
 * screen state shows.
 */
class AppDriver {
    private val stack = mutableListOf<ActivityController<out Activity>>()
    /** For each activity on [stack], the intent and request code it was started with (-1: no result wanted). */
    private val requests = mutableListOf<Pair<Intent, Int>>()

    val activity: Activity get() = stack.last().get()

    fun start(): AppDriver = open(Intent(org.robolectric.RuntimeEnvironment.getApplication(), SplashScreenActivity::class.java))

    fun open(intent: Intent): AppDriver {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        stack += Robolectric.buildActivity(type, intent).setup()
        requests += intent to -1
        settle()
        return this
    }

    /** Runs the main looper for [millis] of wall time while background work finishes, following new activities. */
    fun settle(millis: Long = 400): AppDriver {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) step()
        return this
    }

    /** Steps until [condition] holds or [millis] pass; fails with what shows. */
    fun waitFor(what: String, millis: Long = 10_000, condition: AppDriver.() -> Boolean): AppDriver {
        val end = System.currentTimeMillis() + millis
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("$what: not seen on ${describe()}")
            step()
        }
        return this
    }

    fun <T : Activity> waitForActivity(type: Class<T>, millis: Long = 10_000): T {
        waitFor(type.simpleName, millis) { type.isInstance(activity) }
        settle()
        return type.cast(activity)!!
    }

    private fun step() {
        Thread.sleep(15)
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
        val top = activity
        val next = shadowOf(top).nextStartedActivityForResult
        if (next != null) {
            val component = next.intent.component
            if (component != null && component.packageName == top.packageName) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(component.className) as Class<Activity>
                stack += Robolectric.buildActivity(type, next.intent).setup()
                requests += next.intent to next.requestCode
            } else {
                external += next.intent
            }
        }
        if (top.isFinishing && stack.size > 1 && activity === top) {
            val done = stack.removeAt(stack.size - 1)
            val (intent, requestCode) = requests.removeAt(requests.size - 1)
            if (requestCode >= 0) shadowOf(activity).receiveResult(intent, shadowOf(top).resultCode, shadowOf(top).resultIntent)
            done.pause().stop().destroy()
        } else if (top.isFinishing && activity === top) {
            stack.removeAt(stack.size - 1).pause().stop().destroy()
            requests.removeAt(requests.size - 1)
            if (stack.isEmpty()) throw AssertionError("the app closed")
        }
    }

    /** Intents sent outside the app (browser, dialer, device calendar). */
    val external = mutableListOf<Intent>()

    /** The roots to search: the dialog that shows, else the activity's window. */
    private fun roots(): List<View> {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        return listOfNotNull(dialog?.window?.decorView, activity.window.decorView)
    }

    /** Every shown view, of the showing dialog first, then of the window. */
    fun shownViews(): List<View> = roots().flatMap { root -> mutableListOf<View>().also { out -> collect(root) { out += it } } }

    fun visibleTexts(): List<String> = shownViews().mapNotNull { v -> (v as? TextView)?.text?.takeUnless { it.isBlank() }?.toString() }

    private fun collect(view: View, action: (View) -> Unit) {
        if (!view.isShown) return
        action(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), action)
    }

    fun find(text: String): View? {
        for (root in roots()) {
            var hit: View? = null
            collect(root) { v -> if (hit == null && v is TextView && v.text?.toString()?.contains(text, true) == true) hit = v }
            if (hit != null) return hit
        }
        return null
    }

    fun shows(text: String) = find(text) != null

    /** Scrolls the showing lists until [text] shows (a list lays out only the rows on screen). */
    fun scrollTo(text: String, millis: Long = 10_000): AppDriver = waitFor("'$text'", millis) {
        if (find(text) == null) {
            val lists = mutableListOf<RecyclerView>()
            roots().forEach { root -> collect(root) { if (it is RecyclerView) lists += it } }
            for (list in lists) {
                val count = list.adapter?.itemCount ?: 0
                for (position in 0 until count) {
                    list.scrollToPosition(position)
                    list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
                    list.layout(list.left, list.top, list.right, list.bottom)
                    if (find(text) != null) break
                }
                if (find(text) != null) break
            }
        }
        find(text) != null
    }

    /** The first shown view with [id] (a hidden screen may hold one with the same id before it). */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> view(id: Int): T? = roots().firstNotNullOfOrNull { root ->
        var hit: View? = null; collect(root) { if (hit == null && it.id == id) hit = it }; hit as T?
    }

    /** Long-presses the view showing [text] (or its nearest parent that takes long presses). */
    fun longPress(text: String): AppDriver {
        scrollTo(text)
        var v: View? = find(text)
        while (v != null && !v.isLongClickable) v = v.parent as? View
        v!!.performLongClick()
        return settle()
    }

    /** Taps the view with [text] (or with [id]) inside the list row that shows [rowText]. */
    fun tapInRow(rowText: String, text: String? = null, id: Int = 0): AppDriver {
        scrollTo(rowText)
        var row: View = find(rowText)!!
        while ((row.parent as? View) !is RecyclerView) row = row.parent as View
        fun search(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (if (text != null) v is TextView && v.text.toString() == text else v.id == id) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) search(v.getChildAt(i))?.let { return it }
            return null
        }
        var v: View? = search(row)!!
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        return settle()
    }

    /** Types [text] (when given) into the search field [id] or the one inside it and presses the keyboard's search key. */
    fun search(id: Int, text: String? = null): AppDriver {
        waitFor("search field") { view<View>(id) != null }
        val v = view<View>(id)!!
        val field = v as? EditText ?: firstEditText(v)!!
        text?.let { field.setText(it) }
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        return settle()
    }

    /** Taps the view with [text] (or its nearest clickable parent). */
    fun tap(text: String): AppDriver {
        waitFor("'$text'") { find(text) != null }
        click(find(text)!!)
        return settle()
    }

    fun tap(id: Int): AppDriver {
        waitFor("view ${activity.resources.getResourceEntryName(id)}") { view<View>(id) != null }
        click(view(id)!!)
        return settle()
    }

    private fun click(view: View) {
        if (!view.hasOnClickListeners() && view is ViewGroup) listener(view)?.let { return it.performClick().let {} }
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: view).performClick()
    }

    /** Types into the EditText with [id] or inside the view with [id]. */
    fun type(id: Int, text: String): AppDriver {
        waitFor("field ${activity.resources.getResourceEntryName(id)}") { view<View>(id) != null }
        val v = view<View>(id)!!
        val edit = v as? EditText ?: firstEditText(v)!!
        edit.setText(text)
        return settle(100)
    }

    /** A compound control's inner view that takes the tap. */
    private fun listener(v: View): View? {
        if (v.hasOnClickListeners()) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) listener(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun firstEditText(v: View): EditText? {
        if (v is EditText) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) firstEditText(v.getChildAt(i))?.let { return it }
        return null
    }

    fun dialogButton(which: Int): AppDriver {
        when (val dialog = ShadowDialog.getLatestDialog()) {
            is AlertDialog -> dialog.getButton(which).performClick()
            else -> (dialog as android.app.AlertDialog).getButton(which).performClick()
        }
        return settle()
    }

    fun back(): AppDriver { activity.onBackPressed(); return settle() }

    /** Destroys and recreates the showing screen from its saved state, as Android does on a rotation. */
    fun recreate(): AppDriver { stack.last().recreate(); return settle() }

    fun describe(): String = "${activity.javaClass.simpleName} ${visibleTexts()}"

    /** Draws the showing window into a PNG. */
    fun screenshot(file: File) {
        val root = roots().first()
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** From the start through Intro and Login, as a user signs in. */
    fun logIn(email: String = "anna@example.com", password: String = "secret123"): AppDriver {
        start()
        waitFor("intro") { activity.javaClass.simpleName == "IntroActivity" }
        tap(R.id.login_btn)
        waitFor("login") { activity.javaClass.simpleName == "LoginActivity" }
        type(R.id.email, email).type(R.id.password, password)
        tap(R.id.login_btn)
        // the device's time zone may differ from the one stored with the user: the app asks once
        waitFor("after login", 15_000) { activity.javaClass.simpleName != "LoginActivity" || shows("Time zone changed") }
        if (shows("Time zone changed")) tap("OK")
        waitFor("after login", 15_000) { activity.javaClass.simpleName != "LoginActivity" }
        return this
    }
}
