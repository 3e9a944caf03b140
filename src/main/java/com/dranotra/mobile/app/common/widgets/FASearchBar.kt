/*
 * Wraps a text field as a search bar that reports to an OnSearchListener in two ways: a debounced
 * stream of typed text, set up by setOnSearchListener, and an explicit submit from the keyboard's
 * search or Enter key, set up in init. Debounce and minimum query length are plain fields. The
 * debounce is read once, when setOnSearchListener subscribes, so setDebounce must be called first,
 * while minQuerySize is read on each event. Focus gates the typed-text stream and is cleared after
 * a submit.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.setCursorColor
import com.dranotra.mobile.app.databinding.FaSearchBarBinding
import com.jakewharton.rxbinding.widget.RxTextView

import java.util.concurrent.TimeUnit

import rx.android.schedulers.AndroidSchedulers

class FASearchBar : RelativeLayout {

    interface OnSearchListener {
        fun onSearch(searchQuery: String)
        fun onClear()
        fun onSearchClicked(searchQuery: String)
    }

    interface OnFocusChangedListener {
        fun onFocus()
        fun onLostFocus()
    }

    private var searchBarHint: Int = 0
    /**
     * Seconds, as passed to debounce; read only when setOnSearchListener subscribes.
     */
    private var debounceValue: Long = 0
    /**
     * Shorter queries are dropped, except empty text, which reports onClear.
     */
    private var minQuerySize: Int = 1
    private var onSearchListener: OnSearchListener? = null
    private lateinit var binding: FaSearchBarBinding

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    fun init(context: Context, attrs: AttributeSet?) {
        binding = FaSearchBarBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, this, true)

        if (attrs != null) {
            val styleables = context.obtainStyledAttributes(attrs, R.styleable.FASearchBar)
            searchBarHint = styleables.getResourceId(R.styleable.FASearchBar_searchBarHint, 0)
            // A missing attribute yields 0, which leaves the hint unset.
            if (searchBarHint != 0) binding.searchView.setHint(searchBarHint)
            styleables.recycle()
        }

        binding.searchView.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && event.action == KeyEvent.ACTION_DOWN)) {
                onSearchListener?.onSearchClicked(binding.searchView.text.toString())
                // After reporting, the keyboard is hidden and focus is cleared, which also stops
                // the text stream from reporting until the field regains focus.
                val imm = binding.searchView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

                imm?.hideSoftInputFromWindow(binding.searchView.windowToken, 0)
                binding.searchView.clearFocus()
            }

            // Returning false leaves the event unconsumed, so default editor action handling still
            // runs.
            return@setOnEditorActionListener false
        }

        // Skips ColorUtil in the layout preview.
        if (!isInEditMode) {
            binding.searchView.setCursorColor(context, ColorUtil.buttonColor)
        }
    }

    fun setHint(stringRes: Int) {
        searchBarHint = stringRes
        // binding is lateinit, so the hint is applied only once the layout is inflated; before
        // that it is only stored.
        if (this::binding.isInitialized) {
            binding.searchView.setHint(searchBarHint)
        }
    }

    fun setDebounce(value: Long) {
        this.debounceValue = value
    }

    fun setMinQuerySize(querySize: Int) {
        this.minQuerySize = querySize
    }

    fun focus(shouldGainFocus: Boolean) {
        if (shouldGainFocus) {
            binding.searchView.requestFocus();
        } else {
            binding.searchView.clearFocus()
        }
    }

    fun isInFocus(): Boolean {
        return binding.searchView.hasFocus()
    }

    fun setOnSearchListener(listener: OnSearchListener) {
        this.onSearchListener = listener

        // Each text change passes distinctUntilChanged, then waits debounceValue seconds of quiet
        // before the latest one is handled on the main thread; stream errors go to FACrashLogger.
        RxTextView.textChangeEvents(binding.searchView)
                .distinctUntilChanged()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .debounce(debounceValue, TimeUnit.SECONDS)
                .subscribe({ o ->
                    if (binding.searchView.hasFocus()) {
                        // Changes made while the field lacks focus, such as text set from code,
                        // are ignored.
                        val search = o.text().toString()

                        // With minQuerySize 3: empty text calls onClear, "ab" is dropped, "abc"
                        // calls onSearch.
                        if (search.isEmpty()) {
                            this.onSearchListener?.onClear()
                        } else if (search.length >= minQuerySize) {
                            this.onSearchListener?.onSearch(search)
                        }
                    }
                }, { throwable -> FACrashLogger.logException(throwable) })
    }

    fun setOnFocusChangedListener(listener: OnFocusChangedListener) {
        // Replaces any focus listener set earlier on the field, so only the latest one is called.
        binding.searchView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                listener.onFocus()
            } else {
                listener.onLostFocus()
            }
        }
    }

    /**
     * Text written here reaches onSearch only if the field has focus.
     */
    var text: String
        get() = binding.searchView.text.toString()
        set(text) {
            binding.searchView.setText(text)
        }
}
