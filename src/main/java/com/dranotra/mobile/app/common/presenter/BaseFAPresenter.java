package com.dranotra.mobile.app.common.presenter;

import androidx.annotation.Nullable;

/**
 * Base of the app's presenters: holds the attached view and tells subclasses when a view is
 * attached or detached ({@link #onAttachView()}, {@link #onDetachView()}), so they can register on
 * the bus, start loading, or drop their subscriptions.
 *
 * <p>Written in Java so that Kotlin subclasses can use both {@code view} and {@code getView()}.
 *
 * @param <V> the view interface the presenter talks to
 */
public abstract class BaseFAPresenter<V extends BaseFAPresenter.ViewInterface> {

    /**
     * Marker of every view a presenter can be attached to.
     */
    public interface ViewInterface {
    }

    @Nullable
    private V view;

    /**
     * The attached view, or null between {@link #detachView()} and the next
     * {@link #attachView}.
     */
    @Nullable
    public V getView() {
        return view;
    }

    /**
     * Attaches {@code view}, which must implement this presenter's view interface {@code V}, then
     * calls {@link #onAttachView()}.
     */
    @SuppressWarnings("unchecked")
    public void attachView(ViewInterface view) {
        this.view = (V) view;
        onAttachView();
    }

    /**
     * Calls {@link #onDetachView()} while the view is still set, then drops the view.
     */
    public void detachView() {
        onDetachView();
        this.view = null;
    }

    /**
     * Called right after a view is attached.
     */
    protected void onAttachView() {
    }

    /**
     * Called right before the view is dropped.
     */
    protected void onDetachView() {
    }
}
