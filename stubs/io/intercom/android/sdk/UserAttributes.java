// Stands in for UserAttributes of the customer-chat SDK io.intercom.android:intercom-sdk-base: the
// attributes set on the Intercom user; only the language override, which the app sets.
package io.intercom.android.sdk;

import java.util.HashMap;
import java.util.Map;

public class UserAttributes {

    private final Map<String, Object> attributes;

    private UserAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    Map<String, Object> toMap() {
        return new HashMap<>(attributes);
    }

    public static class Builder {

        private final Map<String, Object> attributes = new HashMap<>();

        /** The language the messenger is shown in, as a locale code such as "nl". */
        public Builder withLanguageOverride(String languageOverride) {
            attributes.put("language_override", languageOverride);
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes(new HashMap<>(attributes));
        }
    }
}
