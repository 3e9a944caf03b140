// Stands in for Registration of the customer-chat SDK io.intercom.android:intercom-sdk-base: who an
// identified Intercom user is; only the user id, which the app sets.
package io.intercom.android.sdk.identity;

public class Registration {

    private String userId;

    private Registration() {
    }

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserId() {
        return userId;
    }
}
