package com.dranotra.mobile.app.data.model.timeline;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * An uploaded file as the API returns it: a photo, video, GIF or document of a post, a chat
 * message, a comment, a form answer or a document. The file endpoints (POST /v2/organisations/{org}/files
 * and .../files/url, GET /v2/files/{id}) answer with one; posts carry them as children.
 *
 * <p>This is a Java class on purpose: the code reads the snake_case members as Kotlin properties
 * ({@code attachment.file_type}) and also calls the getters ({@code attachment.getThumbPath()}),
 * and it reads {@code metaData} both with and without a null check. Java getters with platform
 * types allow all of these.
 *
 * <p>{@code file_type} is the API's kind of file: "image", "video", "gif", "audio", "pdf",
 * "document", "spreadsheet" or "presentation".
 */
public class Attachment implements Serializable {

    @SerializedName("id")
    private String id;

    /** The file's url; empty until the server has processed the upload. */
    @SerializedName("path")
    private String path;

    /** The url of a video's still (also a photo's thumbnail); null until processed. */
    @SerializedName("thumb_path")
    private String thumbPath;

    @SerializedName("file_name")
    private String filename;

    @SerializedName("file_type")
    private String fileType;

    /** The extension of the file name, without the dot ("pdf", "jpg"). */
    @SerializedName("file_extension")
    private String fileExtension;

    /** Size in bytes. */
    @SerializedName("file_size")
    private Long fileSize;

    @SerializedName("created_at")
    private Date createdAt;

    /** The timeline message the file belongs to (files tab of a feed or channel). */
    @SerializedName("message_id")
    private String messageId;

    /** Pixel size of a photo or video; null for other files. */
    @SerializedName("meta_data")
    private MetaData metaData;

    /** The host of an external video ("youtube", "vimeo"); null for uploaded files. */
    @SerializedName("platform")
    private String platform;

    /** The id of an external video on its platform. */
    @SerializedName("video_id")
    private String videoId;

    /**
     * Position of the file in the user's selection; set on the client after the upload, so
     * parallel uploads can be put back in the picked order. Not part of the API.
     */
    private transient int indexAttachmentArray;

    /**
     * Gson creates the object through this no-argument constructor and fills the private fields by
     * their SerializedName keys.
     */
    public Attachment() {
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * The snake_case name lets Kotlin read this as attachment.file_type. Renaming the getter
     * breaks those call sites.
     */
    public String getFile_type() {
        return fileType;
    }

    public String getFile_extension() {
        return fileExtension;
    }

    /**
     * A boxed Long that is null when no size is sent, so unboxing it without a check throws.
     */
    public Long getFile_size() {
        return fileSize;
    }

    public Date getCreated_at() {
        return createdAt;
    }

    public String getMessage_id() {
        return messageId;
    }

    /**
     * Null for files other than photos and videos. Kotlin sees a platform type here, so the
     * compiler does not force a null check.
     */
    public MetaData getMetaData() {
        return metaData;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getIndexAttachmentArray() {
        return indexAttachmentArray;
    }

    /**
     * The field is transient, so neither Gson nor Java serialization writes it. An attachment read
     * from the API or from a stream has 0 here.
     */
    public void setIndexAttachmentArray(int indexAttachmentArray) {
        this.indexAttachmentArray = indexAttachmentArray;
    }

    /**
     * The same position as {@link #getIndexAttachmentArray()}; the chat code names it index.
     */
    public int getIndex() {
        return indexAttachmentArray;
    }

    public void setIndex(int index) {
        // Writes the same field as setIndexAttachmentArray, so the two names always hold one
        // value.
        this.indexAttachmentArray = index;
    }

    /**
     * Width and height in pixels of a photo or a video.
     */
    public static class MetaData implements Serializable {

        /**
         * Primitive ints, so a missing width or height reads as 0. A width-to-height ratio needs a
         * zero check.
         */
        @SerializedName("width")
        private int width;

        @SerializedName("height")
        private int height;

        public MetaData() {
        }

        public MetaData(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
