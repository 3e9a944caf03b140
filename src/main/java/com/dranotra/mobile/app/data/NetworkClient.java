package com.dranotra.mobile.app.data;

import android.content.Context;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.common.util.SerializeNull;
import com.dranotra.mobile.app.data.model.common.SingleResponse;
import com.dranotra.mobile.app.data.model.timeline.ExtraCardObject;
import com.dranotra.mobile.app.data.model.timeline.ObjectToExtraTimelineCardDeserializer;
import com.dranotra.mobile.app.data.model.user.Authorize;
import com.dranotra.mobile.app.data.model.user.Token;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Authenticator;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's HTTP stack: one OkHttp client and the Retrofit {@link ApiService} over it, with
 * the shared Gson ({@link #getGsonAdapter()}).
 *
 * <p><b>Base URL.</b> The API's base URL is a setting: the system property
 * {@value #BASE_URL_PROPERTY} when set, else the string resource {@code api_base_url}. Runs and
 * tests point it at the stand-in server on 127.0.0.1.
 *
 * <p><b>Other hosts.</b> The code names absolute URLs on other hosts (the info.json on
 * {@code https://assets.example/}, attachment and download URLs, ...). Every request whose scheme,
 * host or port differs from the base URL's is rewritten to the base URL's scheme, host and port,
 * path and query unchanged, with the original host in an {@code X-Forwarded-Host} header, so
 * nothing leaves the machine and the stand-in server can tell the hosts apart.
 *
 * <p><b>Session.</b> Requests to the API host carry {@code Authorization: Bearer <access token>}
 * while a token is stored (not the authenticate and delegate calls). A 401 answer to a request that
 * carried the token triggers one blocking refresh through {@code GET /v2/delegate?refresh_token=}
 * ({@link ApiService#refreshTokenSynchronized}); the new token is stored and the request is sent
 * again. This works for every call form (Rx and {@code Call}), since it sits in OkHttp. A refresh
 * that the server refuses (400, 401, 403) removes the stored token, which ends the session.
 */
public class NetworkClient {

    /** System property that overrides the {@code api_base_url} resource. */
    public static final String BASE_URL_PROPERTY = "dranotra.api.url";

    /** Header that carries the host a rewritten request was addressed to. */
    public static final String FORWARDED_HOST_HEADER = "X-Forwarded-Host";

    private static final String AUTHORIZATION_HEADER = "Authorization";
    private static final String BEARER_PREFIX = "Bearer ";
    private static final String REFRESH_PATH = "/v2/delegate";
    private static final String AUTHENTICATE_PATH = "/v2/authenticate";

    /**
     * The app's Gson: API dates as ISO-8601 with time zone ({@link IsoDateAdapter}), explicit nulls
     * for fields marked {@link SerializeNull}, and the timeline extra-card deserializer.
     */
    public static final Gson gsonAdapter = createGson();

    private final HttpUrl baseUrl;
    private final CommonStoreInterface commonStore;
    private final OkHttpClient okHttpClient;
    private final ApiService apiService;
    /**
     * One lock for every refresh, held both here and in the authenticator. Java monitors are
     * reentrant, so the authenticator can call refreshTokenBlocking while it already holds this
     * lock.
     */
    private final Object refreshLock = new Object();

    /**
     * Reads the base URL from the setting (see the class comment).
     */
    public NetworkClient(Context context, CommonStoreInterface commonStore) {
        this(resolveBaseUrl(context), commonStore);
    }

    public NetworkClient(String baseUrl, CommonStoreInterface commonStore) {
        // Retrofit rejects a base URL that does not end in "/", so the slash is added before
        // parsing. HttpUrl.get throws IllegalArgumentException on a malformed URL, so a bad
        // setting fails here, at construction.
        this.baseUrl = HttpUrl.get(withTrailingSlash(baseUrl));
        this.commonStore = commonStore;
        // Interceptors run in the order they are added. The token check sees the URL as the caller
        // wrote it; the host rewrite runs after it.
        this.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new AuthorizationInterceptor())
                .addInterceptor(new HostRewriteInterceptor())
                .authenticator(new TokenAuthenticator())
                .build();
        this.apiService = new Retrofit.Builder()
                .baseUrl(this.baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gsonAdapter))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static Gson getGsonAdapter() {
        return gsonAdapter;
    }

    /**
     * The system property {@value #BASE_URL_PROPERTY} when set and not blank, else the string
     * resource {@code api_base_url}; always ends in "/".
     */
    public static String resolveBaseUrl(Context context) {
        String fromProperty = System.getProperty(BASE_URL_PROPERTY);
        if (fromProperty != null && !fromProperty.trim().isEmpty()) {
            return withTrailingSlash(fromProperty.trim());
        }
        return withTrailingSlash(context.getString(R.string.api_base_url));
    }

    public ApiService getApiService() {
        return apiService;
    }

    /**
     * The client all API calls go through; the real-time socket connects with it too, so it shares
     * the token and host handling.
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public HttpUrl getBaseUrl() {
        return baseUrl;
    }

    /**
     * Exchanges the stored refresh token for a new token, blocking. Stores and returns the new token,
     * or returns null when there is no token or the refresh failed (a refusal also removes the
     * stored token).
     */
    public Token refreshTokenBlocking() throws IOException {
        synchronized (refreshLock) {
            Token current = commonStore.getToken();
            if (current == null || current.getRefreshToken() == null) {
                return null;
            }
            // Runs on the calling thread through the same client. The delegate path never gets a
            // token added and the authenticator ignores it, so a 401 here cannot start another
            // refresh. A network failure throws IOException and leaves the stored token in place.
            retrofit2.Response<SingleResponse<Authorize>> response =
                    apiService.refreshTokenSynchronized(current.getRefreshToken()).execute();
            SingleResponse<Authorize> body = response.body();
            if (response.isSuccessful() && body != null && body.getData() != null
                    && body.getData().accessToken != null && !body.getData().accessToken.isEmpty()) {
                Authorize authorize = body.getData();
                // A successful answer without a refresh token keeps the old one. For example,
                // {accessToken:"a2", refreshToken:""} stores ("a2", old refresh token).
                String refreshToken = authorize.refreshToken != null && !authorize.refreshToken.isEmpty()
                        ? authorize.refreshToken
                        : current.getRefreshToken();
                Token token = new Token(authorize.accessToken, refreshToken);
                commonStore.setToken(token);
                return token;
            }
            int code = response.code();
            // Only these refusals end the session. A 5xx or other failure returns null but keeps
            // the token, so a later 401 can try the refresh again.
            if (code == 400 || code == 401 || code == 403) {
                commonStore.setToken(null);
            }
            return null;
        }
    }

    private boolean isApiHost(HttpUrl url) {
        return url.scheme().equals(baseUrl.scheme())
                && url.host().equals(baseUrl.host())
                && url.port() == baseUrl.port();
    }

    /**
     * Exact match on the encoded path; the query is ignored. "/v2/delegate/" with a trailing slash
     * would not match.
     */
    private static boolean isTokenlessPath(HttpUrl url) {
        String path = url.encodedPath();
        return path.equals(REFRESH_PATH) || path.equals(AUTHENTICATE_PATH);
    }

    private static String withTrailingSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    private static Request withAccessToken(Request request, String accessToken) {
        // header() replaces any Authorization header already on the request.
        return request.newBuilder().header(AUTHORIZATION_HEADER, BEARER_PREFIX + accessToken).build();
    }

    /**
     * Adds the stored access token to requests for the API host (runs before the host rewrite, so
     * requests meant for other hosts never carry it).
     */
    private final class AuthorizationInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // A request that sets its own Authorization header is left as it is. The token is read
            // again for each request, so requests sent after a refresh use the new one.
            if (request.header(AUTHORIZATION_HEADER) == null
                    && isApiHost(request.url())
                    && !isTokenlessPath(request.url())) {
                Token token = commonStore.getToken();
                if (token != null && token.getAccessToken() != null) {
                    request = withAccessToken(request, token.getAccessToken());
                }
            }
            return chain.proceed(request);
        }
    }

    /**
     * Sends requests for any other host to the base URL's scheme, host and port.
     */
    private final class HostRewriteInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            if (isApiHost(url)) {
                return chain.proceed(request);
            }
            HttpUrl rewritten = url.newBuilder()
                    .scheme(baseUrl.scheme())
                    .host(baseUrl.host())
                    .port(baseUrl.port())
                    .build();
            return chain.proceed(request.newBuilder()
                    .url(rewritten)
                    .header(FORWARDED_HOST_HEADER, url.host())
                    .build());
        }
    }

    /**
     * On a 401 to a request that carried the access token: refresh once and retry with the new
     * token. Requests without a token (a failed login, for example) get their 401 as it is.
     */
    private final class TokenAuthenticator implements Authenticator {
        @Override
        public Request authenticate(Route route, Response response) throws IOException {
            // This is the request as it was sent, so it is already rewritten and carries the
            // Authorization header that was actually used.
            Request request = response.request();
            String authorization = request.header(AUTHORIZATION_HEADER);
            // Returning null makes OkHttp hand the 401 to the caller unchanged.
            if (authorization == null || !authorization.startsWith(BEARER_PREFIX)) {
                return null;
            }
            if (isTokenlessPath(request.url()) || response.priorResponse() != null) {
                // Never refresh for the refresh call itself, and retry a request only once.
                return null;
            }
            String sentToken = authorization.substring(BEARER_PREFIX.length());
            // Concurrent 401s queue here. The first one refreshes; the ones after it find a
            // different stored token and retry with it, without another refresh.
            synchronized (refreshLock) {
                Token current = commonStore.getToken();
                // No stored token means the session already ended, for example through a refused
                // refresh.
                if (current == null) {
                    return null;
                }
                if (current.getAccessToken() != null && !current.getAccessToken().equals(sentToken)) {
                    // Another request refreshed the token meanwhile.
                    return withAccessToken(request, current.getAccessToken());
                }
                Token refreshed = refreshTokenBlocking();
                // A failed refresh returns null, so the caller receives the original 401.
                return refreshed != null ? withAccessToken(request, refreshed.getAccessToken()) : null;
            }
        }
    }

    /* GSON */

    private static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new IsoDateAdapter().nullSafe())
                .registerTypeHierarchyAdapter(ExtraCardObject.class, new ObjectToExtraTimelineCardDeserializer())
                .registerTypeAdapterFactory(new SerializeNullTypeAdapterFactory())
                .create();
    }

    /**
     * The API's dates: ISO-8601 with time zone. Reads "2024-03-01T09:30:00Z",
     * "2024-03-01T09:30:00.123+01:00", "+0100" offsets, any number of fraction digits, a missing zone
     * (taken as UTC), "2024-03-01 09:30:00" (UTC) and a plain "2024-03-01" (midnight on the device's
     * clock, so birth dates keep their day). Writes UTC with milliseconds:
     * "2024-03-01T08:30:00.123Z".
     */
    static final class IsoDateAdapter extends TypeAdapter<Date> {

        /**
         * With the formatter set to UTC, "XXX" writes the zero offset as "Z".
         */
        private static final String OUTPUT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
        private static final Pattern FRACTION = Pattern.compile("(T\\d{2}:\\d{2}:\\d{2})\\.(\\d+)");
        private static final String[] ZONED_PATTERNS = {
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSSXX",
                "yyyy-MM-dd'T'HH:mm:ssXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSSX",
                "yyyy-MM-dd'T'HH:mm:ssX",
        };
        private static final String[] UTC_PATTERNS = {
                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd'T'HH:mm",
                "yyyy-MM-dd HH:mm:ss",
        };
        private static final String DATE_ONLY_PATTERN = "yyyy-MM-dd";

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            // A new formatter on every call. SimpleDateFormat is not thread-safe, and this Gson is
            // a shared static.
            SimpleDateFormat format = new SimpleDateFormat(OUTPUT_PATTERN, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            out.value(format.format(value));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // Fractional numbers make nextLong throw NumberFormatException.
            if (in.peek() == JsonToken.NUMBER) {
                // Epoch milliseconds.
                return new Date(in.nextLong());
            }
            String text = in.nextString().trim();
            // An empty or blank string reads as null rather than as an error.
            if (text.isEmpty()) {
                return null;
            }
            Date date = parse(text);
            if (date == null) {
                // JsonSyntaxException lets Gson report the failure together with the JSON path of
                // the field.
                throw new JsonSyntaxException("Unparseable date: \"" + text + "\" at " + in.getPath());
            }
            return date;
        }

        static Date parse(String text) {
            // SimpleDateFormat reads "SSS" as a count of milliseconds, so the fraction is cut or
            // padded to exactly three digits first.
            Matcher matcher = FRACTION.matcher(text);
            if (matcher.find()) {
                // The fraction is cut, not rounded. ".5" becomes ".500", and ".1234567" becomes
                // ".123". Only the first match in the text is changed.
                String fraction = (matcher.group(2) + "000").substring(0, 3);
                text = text.substring(0, matcher.start()) + matcher.group(1) + "." + fraction
                        + text.substring(matcher.end());
            }
            // Patterns are tried in array order. Because tryParse demands the whole text, only a
            // pattern matching every character can succeed.
            for (String pattern : ZONED_PATTERNS) {
                Date date = tryParse(text, pattern, TimeZone.getTimeZone("UTC"));
                if (date != null) {
                    return date;
                }
            }
            // These texts carry no offset and are read as UTC.
            for (String pattern : UTC_PATTERNS) {
                Date date = tryParse(text, pattern, TimeZone.getTimeZone("UTC"));
                if (date != null) {
                    return date;
                }
            }
            // The device's zone: "2024-03-01" is midnight local time, so formatting it locally
            // shows the same day.
            return tryParse(text, DATE_ONLY_PATTERN, TimeZone.getDefault());
        }

        private static Date tryParse(String text, String pattern, TimeZone timeZone) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            // Non-lenient parsing rejects impossible values such as "2024-02-30" or month 13
            // instead of rolling them over.
            format.setLenient(false);
            format.setTimeZone(timeZone);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(text, position);
            // The whole text must be consumed. Otherwise "yyyy-MM-dd" would accept
            // "2024-03-01T09:30:00Z" and silently drop the time.
            return date != null && position.getIndex() == text.length() ? date : null;
        }
    }

    /**
     * Gson leaves null fields out of the JSON it writes. For a class with fields marked
     * {@link SerializeNull} (the annotation must reach the field: {@code @Target(FIELD)},
     * runtime retention), those fields are written as an explicit {@code null} when they are null.
     * Applies to the marked class's own fields; other null fields stay left out.
     */
    static final class SerializeNullTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> rawType = type.getRawType();
            // Returning null hands the type to Gson's other factories. Platform classes,
            // primitives, arrays and interfaces never get this wrapper.
            if (rawType.isPrimitive() || rawType.isArray() || rawType.isInterface()
                    || rawType.getName().startsWith("java.") || rawType.getName().startsWith("android.")) {
                return null;
            }
            final Set<String> nullableNames = new HashSet<>();
            // Walks the superclasses too, so marked fields inherited from a superclass are
            // included.
            for (Class<?> c = rawType; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(SerializeNull.class)) {
                        SerializedName serializedName = field.getAnnotation(SerializedName.class);
                        // The key is computed the same way Gson names the field when writing, so
                        // it matches the key in the tree.
                        nullableNames.add(serializedName != null
                                ? serializedName.value()
                                : gson.fieldNamingStrategy().translateName(field));
                    }
                }
            }
            // Types with no marked fields keep Gson's normal adapter. Gson caches the result per
            // type, so the scan runs once per type.
            if (nullableNames.isEmpty()) {
                return null;
            }
            // getDelegateAdapter skips this factory; asking gson.getAdapter here would return this
            // wrapper again and recurse.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    // The tree leaves out null fields, as Gson does; the marked ones are added back.
                    JsonTreeWriter treeWriter = new JsonTreeWriter();
                    // Null members, including those of nested objects, are dropped from the tree.
                    // Only the marked top-level names come back.
                    treeWriter.setSerializeNulls(false);
                    delegate.write(treeWriter, value);
                    JsonElement tree = treeWriter.get();
                    // A delegate that writes something other than an object is passed through
                    // unchanged.
                    if (tree.isJsonObject()) {
                        JsonObject object = tree.getAsJsonObject();
                        // The keys are copied first; removing entries while iterating keySet()
                        // directly would throw ConcurrentModificationException.
                        List<String> names = new ArrayList<>(object.keySet());
                        for (String name : names) {
                            JsonElement member = object.get(name);
                            if (member.isJsonNull()) {
                                if (!nullableNames.contains(name)) {
                                    object.remove(name);
                                }
                            }
                        }
                        // A marked name missing from the tree was null and is written as null.
                        // Added members go after the existing ones.
                        for (String name : nullableNames) {
                            if (!object.has(name)) {
                                object.add(name, JsonNull.INSTANCE);
                            }
                        }
                    }
                    boolean serializeNulls = out.getSerializeNulls();
                    // The writer must emit JsonNull members, or the added nulls would be dropped
                    // again. The finally block restores the caller's setting even when writing
                    // fails.
                    out.setSerializeNulls(true);
                    try {
                        elementAdapter.write(out, tree);
                    } finally {
                        out.setSerializeNulls(serializeNulls);
                    }
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // Reading is unchanged; the marking only affects writing.
                    return delegate.read(in);
                }
            };
        }
    }
}
