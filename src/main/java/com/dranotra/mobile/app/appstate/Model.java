package com.dranotra.mobile.app.appstate;

import android.content.Context;

import com.dranotra.mobile.app.data.ApiService;
import com.dranotra.mobile.app.data.CommonStore;
import com.dranotra.mobile.app.data.NetworkClient;
import com.dranotra.mobile.app.module.timeline.feed.SeenObjectsReporter;
import com.dranotra.mobile.app.data.managers.CalendarDataManager;
import com.dranotra.mobile.app.data.managers.ChatDataManager;
import com.dranotra.mobile.app.data.managers.DocumentsDataManager;
import com.dranotra.mobile.app.data.managers.DownloadFilesDataManager;
import com.dranotra.mobile.app.data.managers.ElearningManager;
import com.dranotra.mobile.app.data.managers.EventDataManager;
import com.dranotra.mobile.app.data.managers.FormsDataManager;
import com.dranotra.mobile.app.data.managers.FormsDataManagerImpl;
import com.dranotra.mobile.app.data.managers.SurveyDataManager;
import com.dranotra.mobile.app.data.managers.TimelineDataManager;
import com.dranotra.mobile.app.data.managers.UploadFilesDataManager;
import com.dranotra.mobile.app.data.managers.UserDataManager;
import com.dranotra.mobile.app.data.model.user.User;
import com.iceteck.silicompressorr.SiliCompressor;
import com.onesignal.OneSignal;

import io.intercom.android.sdk.Intercom;

/**
 * The app's state for one session: the persistent store, the API client, the data managers built on
 * them, the event bus, analytics and the real-time socket. The Application holds one Model and
 * replaces it with a fresh one on {@code recreateModel()} (back to the splash screen); what must
 * survive that is in the {@link CommonStore}.
 */
public class Model {

    private final Context context;
    private final CommonStore commonStore;
    private final NetworkClient client;
    private final ApiService networkClient;
    private final FaBus eventBus;
    private final OTAnalytics analytics;
    private final SiliCompressor siliCompressor;

    private final UserDataManager userDataManager;
    private final CalendarDataManager calendarDataManager;
    private final EventDataManager eventDataManager;
    private final DocumentsDataManager documentsDataManager;
    private final ElearningManager elearningManager;
    private final SurveyDataManager surveyDataManager;
    private final FormsDataManager formsDataManager;
    private final ChatDataManager chatDataManager;
    private final TimelineDataManager timelineDataManager;
    private final DownloadFilesDataManager downloadFilesDataManager;
    private final UploadFilesDataManager uploadDataManager;

    private final SocketClient socketClient;
    private final SeenObjectsReporter seenObjectsReporter;

    /** Whether analytics were registered for the current session (see {@link #startAnalyticsQueue()}). */
    private boolean analyticsStarted;

    public Model(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.commonStore = new CommonStore(this.context);
        this.client = new NetworkClient(this.context, commonStore);
        this.networkClient = client.getApiService();
        this.eventBus = FaBus.getInstance();
        this.analytics = OTAnalyticsImpl.Companion.getInstance(this.context);
        this.siliCompressor = SiliCompressor.with(this.context);

        this.userDataManager = new UserDataManager(networkClient, commonStore);
        this.calendarDataManager = new CalendarDataManager(networkClient, userDataManager, commonStore);
        this.eventDataManager = new EventDataManager(networkClient, userDataManager, commonStore);
        this.documentsDataManager = new DocumentsDataManager(networkClient, commonStore);
        this.elearningManager = new ElearningManager(networkClient);
        this.surveyDataManager = new SurveyDataManager(networkClient);
        this.formsDataManager = new FormsDataManagerImpl(networkClient, siliCompressor, commonStore);
        this.chatDataManager = new ChatDataManager(networkClient);
        this.timelineDataManager = new TimelineDataManager(networkClient, userDataManager);
        this.downloadFilesDataManager = new DownloadFilesDataManager(networkClient);
        this.uploadDataManager = new UploadFilesDataManager();

        this.socketClient = new SocketClient(client.getOkHttpClient(), client.getBaseUrl(), userDataManager, eventBus);
        // the cards' SeenObjectEvents are reported to the API for as long as this Model serves
        this.seenObjectsReporter = new SeenObjectsReporter(networkClient, eventBus);
        seenObjectsReporter.start();
    }

    /* STATE */

    /**
     * True while a user is logged in and the boot has loaded the user, the organisation and the
     * network; screens return to the splash screen otherwise.
     */
    public boolean isValid() {
        return userDataManager.isLoggedIn()
                && userDataManager.getCurrentUser() != null
                && userDataManager.getCurrentOrganisation() != null
                && userDataManager.getCurrentNetwork() != null;
    }

    /**
     * Drops the cached data of the organisation (users, networks, channels, chats, timeline,
     * calendar, e-learning, surveys) but keeps the session, so the next boot fetches it again.
     */
    public void clearCache() {
        userDataManager.clearCache();
        calendarDataManager.clearCache();
        elearningManager.clearCache();
        surveyDataManager.clearCache();
        chatDataManager.clearChatStore();
        timelineDataManager.clearTimeLineStore();
    }

    /**
     * Ends the session: closes the socket, stops analytics, push to this user and the support chat
     * session, removes the token and everything stored but the dismissed intro cards and calendar
     * filters, and clears the caches. The Model stays usable for the next login.
     */
    public void logOut() {
        socketClient.disconnect();
        analytics.clear();
        analytics.unregister();
        OneSignal.disablePush(true);
        OneSignal.removeExternalUserId();
        Intercom.client().logout();
        analyticsStarted = false;
        FACrashLogger.setUserIdentifier(null);
        commonStore.setToken(null);
        commonStore.clearAllButIntroCardVisibilityAndSelectedFilters();
        clearCache();
    }

    /**
     * Registers analytics once per session, when the session is valid, with the user, organisation
     * and network attached to every event; called whenever the main screen resumes.
     */
    public void startAnalyticsQueue() {
        if (analyticsStarted || !isValid()) {
            return;
        }
        User user = userDataManager.getCurrentUser();
        analytics.register();
        analytics.setupDefaultData(
                user.getId(),
                userDataManager.getCurrentOrganisation().getId(),
                userDataManager.getCurrentNetwork().getId());
        analyticsStarted = true;
    }

    /**
     * Releases what outlives the Model on its own (the socket and the seen-objects reporter on the
     * bus); called when the Application replaces this Model.
     */
    public void dispose() {
        socketClient.disconnect();
        seenObjectsReporter.stop();
    }

    /* GETTERS */

    public Context getContext() {
        return context;
    }

    public CommonStore getCommonStore() {
        return commonStore;
    }

    /**
     * The Retrofit API; "networkClient" is the name the callers use for it.
     */
    public ApiService getNetworkClient() {
        return networkClient;
    }

    public FaBus getEventBus() {
        return eventBus;
    }

    public OTAnalytics getAnalytics() {
        return analytics;
    }

    public SiliCompressor getSiliCompressor() {
        return siliCompressor;
    }

    public UserDataManager getUserDataManager() {
        return userDataManager;
    }

    public CalendarDataManager getCalendarDataManager() {
        return calendarDataManager;
    }

    public EventDataManager getEventDataManager() {
        return eventDataManager;
    }

    public DocumentsDataManager getDocumentsDataManager() {
        return documentsDataManager;
    }

    public ElearningManager getElearningManager() {
        return elearningManager;
    }

    public SurveyDataManager getSurveyDataManager() {
        return surveyDataManager;
    }

    public FormsDataManager getFormsDataManager() {
        return formsDataManager;
    }

    public ChatDataManager getChatDataManager() {
        return chatDataManager;
    }

    public TimelineDataManager getTimelineDataManager() {
        return timelineDataManager;
    }

    public DownloadFilesDataManager getDownloadFilesDataManager() {
        return downloadFilesDataManager;
    }

    public UploadFilesDataManager getUploadDataManager() {
        return uploadDataManager;
    }

    public SocketClient getSocketClient() {
        return socketClient;
    }
}
