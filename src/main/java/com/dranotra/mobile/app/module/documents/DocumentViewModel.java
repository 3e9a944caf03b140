package com.dranotra.mobile.app.module.documents;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.data.model.documents.Document;
import com.dranotra.mobile.app.data.model.timeline.Attachment;
import com.dranotra.mobile.app.data.model.user.Function;
import com.dranotra.mobile.app.data.model.user.Network;
import com.dranotra.mobile.app.data.model.user.User;
import com.dranotra.mobile.app.module.timeline.composer.FileType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A document, a folder, or the root folder of the user's personal documents, as the document
 * lists and the details screen show it. It travels in fragment arguments, hence Serializable.
 *
 * <p>This is a Java class on purpose: the Kotlin code reads its flags and derived values both as
 * properties ({@code isPersonalDocumentRoot}, {@code fileType}, {@code fileSize}) and as calls
 * ({@code isPersonalDocumentRoot()}, {@code getFileType()}, {@code getFileSize()}), which Java
 * getters serve both.
 */
public class DocumentViewModel implements Serializable {

    /**
     * Id of the personal documents root, which is no document of its own.
     */
    public static final String PERSONAL_DOCUMENTS_ROOT_ID = "personal_documents_root";

    private final String id;
    @Nullable
    private final String name;
    private final boolean folder;
    private final boolean favorite;
    private final boolean personalDocument;
    private final boolean personalDocumentRoot;
    @Nullable
    private final Attachment attachment;
    @NonNull
    private final List<Function> functions;
    @NonNull
    private final List<Network> communities;
    @Nullable
    private final User owner;
    @Nullable
    private final Date createdAt;
    @Nullable
    private final Date updatedAt;

    public DocumentViewModel(@NonNull Document document) {
        this.id = document.getId();
        this.name = document.getName();
        this.folder = document.isFolder();
        this.favorite = document.isFavorite();
        this.personalDocument = document.isPersonal();
        // Only the User constructor builds the personal root, so a document from the server is
        // never one.
        this.personalDocumentRoot = false;
        this.attachment = document.getAttachment();
        // Missing lists become empty, which keeps the @NonNull getters true and reads as shared
        // with all.
        this.functions = document.getFunctions() != null ? document.getFunctions() : Collections.<Function>emptyList();
        this.communities = document.getNetworks() != null ? document.getNetworks() : Collections.<Network>emptyList();
        this.owner = document.getOwner();
        this.createdAt = document.getCreatedAt();
        this.updatedAt = document.getUpdatedAt();
    }

    /**
     * The root folder of the personal documents of {@code user}, who owns it.
     */
    public DocumentViewModel(@NonNull User user) {
        // Every personal root has this same id, whichever user owns it.
        this.id = PERSONAL_DOCUMENTS_ROOT_ID;
        this.name = null;
        this.folder = true;
        this.favorite = false;
        this.personalDocument = true;
        this.personalDocumentRoot = true;
        this.attachment = null;
        this.functions = Collections.emptyList();
        this.communities = Collections.emptyList();
        this.owner = user;
        this.createdAt = null;
        this.updatedAt = null;
    }

    public String getId() {
        return id;
    }

    /**
     * Null for the personal documents root, which shows a fixed label instead.
     */
    @Nullable
    public String getName() {
        return name;
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * True for the user's own documents, which are shared with nobody.
     */
    public boolean isPersonalDocument() {
        return personalDocument;
    }

    public boolean isPersonalDocumentRoot() {
        return personalDocumentRoot;
    }

    /**
     * The file of a document; null for folders.
     */
    @Nullable
    public Attachment getAttachment() {
        return attachment;
    }

    /**
     * The kind of the file; Unknown for folders and files of another kind.
     */
    @NonNull
    public FileType getFileType() {
        // The type comes from the attachment's file_type string; a folder has no attachment.
        return attachment != null ? FileType.fromString(attachment.getFile_type()) : FileType.Unknown;
    }

    /**
     * The size of the file for display, for example "1.2 MB"; null when unknown.
     */
    @Nullable
    public String getFileSize() {
        // Both a missing attachment and a missing size give null, so no size is shown.
        if (attachment == null || attachment.getFile_size() == null) return null;
        return formatFileSize(attachment.getFile_size());
    }

    /**
     * The functions the document is shared with; empty means all functions.
     */
    @NonNull
    public List<Function> getFunctions() {
        return functions;
    }

    /**
     * The communities (networks) the document is shared with; empty means all communities.
     */
    @NonNull
    public List<Network> getCommunities() {
        return communities;
    }

    @Nullable
    public User getOwner() {
        return owner;
    }

    /**
     * Label of the kind of item: folder, or the kind of its file.
     */
    @StringRes
    public int getDisplayNameRes() {
        // Checked first, so a folder never gets a file label. Gif shares the image label, and
        // every other type falls to the generic file label.
        if (folder) return R.string.document_type_folder;
        switch (getFileType()) {
            case Image:
            case Gif:
                return R.string.document_type_image;
            case Video:
                return R.string.document_type_video;
            case Audio:
                return R.string.document_type_audio;
            case Document:
                return R.string.document_type_document;
            case Pdf:
                return R.string.document_type_pdf;
            case Presentation:
                return R.string.document_type_presentation;
            case Spreadsheet:
                return R.string.document_type_spreadsheet;
            default:
                return R.string.document_type_file;
        }
    }

    /**
     * Date of the last change for the list rows: "5 Mar" in the current year, "5 Mar 2023" before
     * that; empty without a date.
     */
    @NonNull
    public String getCellDisplayDate() {
        // The change date comes first; a document that was never changed shows when it was added.
        Date date = updatedAt != null ? updatedAt : createdAt;
        if (date == null) return "";
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        // Years are compared in the device's default time zone, so a date near New Year can land
        // in either year.
        boolean sameYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        // Month names follow the device locale. A new formatter per call shares no
        // SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(sameYear ? "d MMM" : "d MMM yyyy", Locale.getDefault()).format(date);
    }

    /**
     * When the document last changed, for example "5 March 2024 14:30"; null when unknown.
     */
    @Nullable
    public String getUpdatedDisplayDate() {
        return formatFullDate(updatedAt);
    }

    /**
     * When the document was added, for example "5 March 2024 14:30"; null when unknown.
     */
    @Nullable
    public String getCreatedDisplayDate() {
        return formatFullDate(createdAt);
    }

    @Nullable
    private static String formatFullDate(@Nullable Date date) {
        if (date == null) return null;
        return new SimpleDateFormat("d MMMM yyyy HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Bytes in the largest unit that keeps the number at 1 or more, with one decimal from KB on:
     * 512 gives "512 B", 1536 gives "1.5 KB".
     */
    @NonNull
    static String formatFileSize(long bytes) {
        // Below 1024 the count stays whole, for example 1023 gives "1023 B".
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        do {
            value /= 1024.0;
            unit++;
        } while (value >= 1024 && unit < units.length - 1);
        // The decimal separator follows the default locale, for example "1,5 KB" in German.
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }
}
