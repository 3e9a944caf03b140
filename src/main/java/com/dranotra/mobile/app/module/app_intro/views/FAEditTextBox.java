package com.dranotra.mobile.app.module.app_intro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.databinding.FaEditBoxViewBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The input box of the login, forgot-password and change-password screens: a rounded field with an
 * EditText, and for password input an eye button that shows or hides the password.
 *
 * <p>It is set up with the framework attributes {@code android:hint}, {@code android:inputType}
 * (e.g. {@code textEmailAddress}, {@code textPassword}) and {@code android:imeOptions} (default
 * {@code actionDone}). Written in Java so that Kotlin callers get both the {@code text} property and
 * {@code getText()}, and both the listener properties and their setters.
 */
public class FAEditTextBox extends LinearLayout {

    /**
     * Told when the field gains focus. It is a View.OnFocusChangeListener too, so it can be given
     * through {@code onFocusChangeListener = ...} as well as {@code setOnFocusChangeListener(...)}.
     */
    public interface FocusChangeListener extends View.OnFocusChangeListener {
        /**
         * Called only when the field gains focus; losing focus never reaches it.
         */
        void onFocus();

        /**
         * This is a default method, so onFocus is the only abstract one, and a lambda can
         * implement the interface.
         */
        @Override
        default void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                onFocus();
            }
        }
    }

    // Framework attributes read from the layout; obtainStyledAttributes needs them in ascending id
    // order (hint 0x01010150 < inputType 0x01010220 < imeOptions 0x01010264).
    private static final int[] ATTRS = {
            android.R.attr.hint,
            android.R.attr.inputType,
            android.R.attr.imeOptions
    };
    /**
     * Indices into ATTRS; they must follow its order.
     */
    private static final int ATTR_HINT = 0;
    private static final int ATTR_INPUT_TYPE = 1;
    private static final int ATTR_IME_OPTIONS = 2;

    /**
     * Bundle keys written in onSaveInstanceState and read in onRestoreInstanceState; both methods
     * must use the same names.
     */
    private static final String STATE_SUPER = "super";
    private static final String STATE_TEXT = "text";
    private static final String STATE_PASSWORD_SHOWN = "password_shown";

    private FaEditBoxViewBinding binding;

    @Nullable
    private View.OnFocusChangeListener focusChangeListener;
    @Nullable
    private Function0<Unit> onTextChangedListener;
    @Nullable
    private Function0<Unit> onDoneListener;

    /**
     * Set by setInputType. It decides whether the eye button shows and whether the shown state is
     * restored.
     */
    private boolean isPassword;
    private boolean passwordShown;

    public FAEditTextBox(Context context) {
        this(context, null);
    }

    public FAEditTextBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FAEditTextBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // All three constructors end here, so a box built in code gets the same inner views and
        // listeners as one inflated from a layout.
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);
        // The binding is attached to this layout at once; every later step uses its views.
        binding = FaEditBoxViewBinding.inflate(LayoutInflater.from(context), this, true);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            CharSequence hint = a.getText(ATTR_HINT);
            // TYPE_NULL and IME_NULL are both 0 and mean "not set". In that case the EditText
            // keeps the type and options of its own layout.
            int inputType = a.getInt(ATTR_INPUT_TYPE, EditorInfo.TYPE_NULL);
            int imeOptions = a.getInt(ATTR_IME_OPTIONS, EditorInfo.IME_NULL);
            // Everything is read before recycle(); the array must not be used after it.
            a.recycle();

            if (hint != null) {
                binding.editText.setHint(hint);
            }
            if (inputType != EditorInfo.TYPE_NULL) {
                // Goes through setInputType so that a password type also gets the eye button.
                setInputType(inputType);
            }
            if (imeOptions != EditorInfo.IME_NULL) {
                binding.editText.setImeOptions(imeOptions);
            }
        }

        // This view saves the text itself: two boxes on one screen share the inner EditText's id,
        // so the EditText's own saved state would restore one box's text into the other.
        binding.editText.setSaveEnabled(false);

        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextChangedListener != null) {
                    onTextChangedListener.invoke();
                }
            }
        });

        binding.editText.setOnEditorActionListener((v, actionId, event) -> {
            // A hardware Enter key arrives as IME_NULL with a key event. Only ACTION_DOWN counts,
            // so one press runs the listener once and not again on key up.
            boolean isDone = actionId == EditorInfo.IME_ACTION_DONE
                    || (actionId == EditorInfo.IME_NULL && event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN);
            if (isDone && onDoneListener != null) {
                onDoneListener.invoke();
                // The action is consumed only when a done listener is set; without one, the
                // EditText's default handling runs.
                return true;
            }
            // Other actions (e.g. "next") keep the keyboard's own handling.
            return false;
        });

        binding.editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (focusChangeListener != null) {
                // The listener receives this box, not the inner EditText, as the view, and it
                // hears both gaining and losing focus.
                focusChangeListener.onFocusChange(this, hasFocus);
            }
        });

        binding.visibilityToggle.setOnClickListener(v -> setPasswordShown(!passwordShown));
    }

    // region text

    /**
     * The entered text; for an email field without surrounding spaces.
     */
    @NonNull
    public String getText() {
        Editable editable = binding.editText.getText();
        String text = editable != null ? editable.toString() : "";
        // Only email text is trimmed; a password keeps its leading and trailing spaces.
        return isEmailInput() ? text.trim() : text;
    }

    /**
     * Replaces the text and puts the cursor at its end.
     */
    public void setText(@NonNull String text) {
        binding.editText.setText(text);
        // length() is read after setText, so the cursor lands at the end of the new text.
        binding.editText.setSelection(binding.editText.length());
    }

    public void setHint(@Nullable CharSequence hint) {
        binding.editText.setHint(hint);
    }

    /**
     * Sets the keyboard and display kind ({@link InputType} flags). A password type shows the eye
     * button and starts hidden.
     */
    public void setInputType(int inputType) {
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        // Password variations count only with the text class; the number class's password
        // variation does not show the eye button.
        isPassword = (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        binding.editText.setInputType(inputType);
        binding.visibilityToggle.setVisibility(isPassword ? VISIBLE : GONE);
        // Every password type that is set starts hidden, even if the user had shown the password
        // before.
        if (isPassword) {
            setPasswordShown(false);
        }
    }

    /**
     * True when the trimmed text is a well-formed email address.
     */
    public boolean isValidEmail() {
        // getText() trims only email input; this trims every other type too.
        String text = getText().trim();
        return !text.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /**
     * True when something other than spaces has been entered.
     */
    public boolean isValidField() {
        return !getText().trim().isEmpty();
    }

    private boolean isEmailInput() {
        // Read from the EditText, so it follows whichever type setInputType set last.
        int type = binding.editText.getInputType();
        int variation = type & InputType.TYPE_MASK_VARIATION;
        return (type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
    }

    private void setPasswordShown(boolean shown) {
        passwordShown = shown;
        // This is -1 when the field has no selection; the cursor is then left as it is.
        int selection = binding.editText.getSelectionEnd();
        binding.editText.setTransformationMethod(shown ? null : PasswordTransformationMethod.getInstance());
        // Changing the transformation resets the cursor; it is put back where it was.
        if (selection >= 0) {
            // min() keeps the restored cursor inside the text.
            binding.editText.setSelection(Math.min(selection, binding.editText.length()));
        }
        binding.visibilityToggle.setImageResource(shown ? R.drawable.ic_outline_visibility_off : R.drawable.ic_outline_visibility);
        binding.visibilityToggle.setContentDescription(shown ? "Hide password" : "Show password");
    }

    // endregion

    // region listeners

    /**
     * Called after every change of the text.
     */
    @Nullable
    public Function0<Unit> getOnTextChangedListener() {
        return onTextChangedListener;
    }

    public void setOnTextChangedListener(@Nullable Function0<Unit> listener) {
        onTextChangedListener = listener;
    }

    /**
     * Called when the keyboard's "done" key is pressed in the field.
     */
    @Nullable
    public Function0<Unit> getOnDoneListener() {
        return onDoneListener;
    }

    public void setOnDoneListener(@Nullable Function0<Unit> listener) {
        onDoneListener = listener;
    }

    /**
     * Follows the focus of the inner field (a {@link FocusChangeListener} hears only gaining it);
     * the listener receives this box as the view.
     */
    @Override
    public void setOnFocusChangeListener(@Nullable View.OnFocusChangeListener listener) {
        // Replaces View's own listener: focus changes of the box itself are never reported, only
        // those of the inner field.
        focusChangeListener = listener;
    }

    @Nullable
    @Override
    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return focusChangeListener;
    }

    // endregion

    // region focus and state

    /**
     * Takes the focus away from the field, so that the next tap on it focuses it (and tells the
     * focus listener) again.
     */
    public void requestClearFocus() {
        binding.editText.clearFocus();
    }

    /**
     * Disabling also locks the field and the eye button, and dims the box.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        binding.editText.setEnabled(enabled);
        binding.visibilityToggle.setEnabled(enabled);
        // An alpha of 0.6 marks the disabled state; 1 restores it.
        binding.box.setAlpha(enabled ? 1f : 0.6f);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        // The parent's state is kept under its own key so it can be handed back on restore.
        state.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        Editable editable = binding.editText.getText();
        // Saved here because the EditText's own state saving is off.
        state.putString(STATE_TEXT, editable != null ? editable.toString() : "");
        state.putBoolean(STATE_PASSWORD_SHOWN, passwordShown);
        return state;
    }

    // Bundle.getParcelable(String, Class) needs API 33; the untyped one serves all levels.
    @SuppressWarnings("deprecation")
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state that is not this view's Bundle goes to the parent unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            String text = bundle.getString(STATE_TEXT);
            if (text != null) {
                // setText also moves the cursor to the end and fires the text-changed listener.
                setText(text);
            }
            // isPassword was set from the layout in init, before any restore, so it is already
            // known here.
            if (isPassword) {
                setPasswordShown(bundle.getBoolean(STATE_PASSWORD_SHOWN));
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    // endregion
}
