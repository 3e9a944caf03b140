package com.dranotra.mobile.app.module.timeline.attachment;

import com.dranotra.mobile.app.module.timeline.composer.FileType;
import com.dranotra.mobile.app.module.timeline.feed.TimeBreakDown;

import com.dranotra.mobile.app.data.model.timeline.Attachment;
import java.io.Serializable;
import java.util.Date;

/**
 * One file as the lists show it: a photo, video or GIF of a post or chat message, a document row,
 * a file of the files tab, or a document picked in the composer (then [fileUrl] is a local path
 * and the file travels to UploadService inside an UploadModel, hence Serializable).
 *
 * <p>This is a Java class on purpose: the Kotlin code checks {@code fileUrl} for null in one place
 * and passes it where a non-null String is wanted in another, and it writes the upload flag both
 * as {@code isUploading} and as {@code uploading}; Java getters with platform types serve both.
 */
public class AttachmentViewModel implements Serializable {

    /**
     * A local path for a document picked in the composer, or the API path of a posted file.
     */
    private String fileUrl;
    private String thumbUrl;
    private String fileName;
    /** Human readable size, for example "1.5 MB"; null when the size is unknown. */
    private String fileSize;
    /**
     * Starts as Unknown, so a file whose type is never set still gets an icon.
     */
    private FileType fileType = FileType.Unknown;
    /** When the file was posted (files tab). */
    private Date date;
    /** The timeline message the file belongs to (files tab). */
    private String messageId;
    /**
     * Read by both isUploading() and getUploading(), so the two can never disagree.
     */
    private boolean uploading;
    /** Pixel size of a photo or video; 0 when unknown. */
    private int width;
    private int height;

    /** The id of the attachment on the API (a form answer's file); null for a local file. */
    private String id;

    public AttachmentViewModel() {
    }

    /** The view model of an attachment that the API returned. */
    public static AttachmentViewModel fromAttachment(Attachment attachment) {
        // Only id, url, name, type, thumbnail and pixel size are filled; size, date and message id
        // stay null.
        AttachmentViewModel viewModel = new AttachmentViewModel();
        viewModel.id = attachment.getId();
        viewModel.fileUrl = attachment.getPath();
        viewModel.fileName = attachment.getFilename();
        // A null or unrecognised file_type gives Unknown.
        viewModel.fileType = FileType.fromString(attachment.getFile_type());
        // A video's thumbnail is its separate still; any other file is used as its own thumbnail.
        viewModel.thumbUrl = viewModel.fileType == FileType.Video ? attachment.getThumbPath() : attachment.getPath();
        // Without metadata, width and height stay 0, the value for an unknown size.
        if (attachment.getMetaData() != null) {
            viewModel.width = attachment.getMetaData().getWidth();
            viewModel.height = attachment.getMetaData().getHeight();
        }
        return viewModel;
    }

    public String getId() {
        return id;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Whether the file is still being uploaded (Kotlin: isUploading).
     */
    public boolean isUploading() {
        return uploading;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    /**
     * The same flag as {@link #isUploading()} (Kotlin: uploading).
     */
    public boolean getUploading() {
        return uploading;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * How long ago the file was posted, worked out now; null without a date.
     */
    public TimeBreakDown getCreatedAtBreakDown() {
        // A new breakdown is built on each call, so a row bound later shows a later age.
        return date != null ? new TimeBreakDown(date, new Date()) : null;
    }
}
