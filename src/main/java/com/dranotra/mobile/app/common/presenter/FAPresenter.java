package com.dranotra.mobile.app.common.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.dranotra.mobile.app.appstate.Model;

/**
 * Presenter of a screen that works on the app {@link Model}: a {@link BaseFAPresenter} whose view
 * can show error dialogs.
 *
 * <p>Written in Java so that Kotlin subclasses can use both {@code model} and {@code getModel()}.
 *
 * @param <V> the view interface the presenter talks to
 */
public abstract class FAPresenter<V extends FAPresenter.ViewInterface> extends BaseFAPresenter<V> {

    /**
     * What every such screen offers its presenter: an error dialog with a text, or with a string
     * resource.
     */
    public interface ViewInterface extends BaseFAPresenter.ViewInterface {
        void showErrorDialog(@NonNull String message);

        void showErrorDialog(@StringRes int message);
    }

    @NonNull
    private final Model model;

    public FAPresenter(@NonNull Model model) {
        this.model = model;
    }

    @NonNull
    public Model getModel() {
        return model;
    }
}
