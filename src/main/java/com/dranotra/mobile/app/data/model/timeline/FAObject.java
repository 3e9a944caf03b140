package com.dranotra.mobile.app.data.model.timeline;

import com.dranotra.mobile.app.data.model.chat.MessageObject;
import com.dranotra.mobile.app.data.model.chat.MessageReaction;
import com.dranotra.mobile.app.data.model.common.FAObjectType;
import com.dranotra.mobile.app.data.model.common.ParentType;
import com.dranotra.mobile.app.module.chat.ConversationActivityRawData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The API's object envelope. Timeline posts, chat messages, group-chat activities and exchange
 * posts all come wrapped in one: who made it, when, where it was posted (parent type and id), and
 * the wrapped object itself in {@code source}. The files of a post or chat message come as
 * children, each wrapping an {@link Attachment}.
 *
 * <pre>
 * {"id": "...", "object_type": "private_message", "parent_type": "network", "parent_id": "...",
 *  "created_by": "...", "created_at": "...", "deleted_at": null, "seen": true,
 *  "source": {...}, "children": [{"id": "...", "source": {...}}], "parent_message": {...},
 *  "reactions": [...], "is_forwarded": false, "is_media_completed": true}
 * </pre>
 *
 * <p>The type of {@code source} follows from {@code object_type} (see {@link #sourceClassFor}):
 * feed and organisation messages wrap a {@link FeedMessage}, private messages a
 * {@link MessageObject}, group-chat activities a {@link ConversationActivityRawData} and exchange
 * posts an {@link com.dranotra.mobile.app.data.model.calendar.Exchange}. When the declared type
 * names the source type ({@code FAObject<Attachment>}) that type is used; otherwise the object
 * type decides. {@link SourceTypeAdapterFactory}, installed through {@link JsonAdapter}, does this
 * for every Gson, the app's and a plain {@code new Gson()} alike.
 *
 * <p>This is a Java class on purpose. The Kotlin code reads the object type both as
 * {@code faObjectType} (the getter) and as {@code fAObjectType} (the field), reads the attachments
 * both as {@code imageVideoAndGifAttachments} and through {@code getImageVideoAndGifAttachments()},
 * and reads some members with and some without null checks; a Java class with getters and
 * platform types serves all of these.
 *
 * @param <T> the type of the wrapped source object
 */
@JsonAdapter(FAObject.SourceTypeAdapterFactory.class)
public class FAObject<T> implements Serializable {

    /** File types shown as media (in a grid or bubble) rather than as a document row. */
    private static final List<String> MEDIA_FILE_TYPES = java.util.Arrays.asList("image", "video", "gif");

    @SerializedName("id")
    private String objectId;

    /**
     * The kind of object; public so Kotlin can read it as {@code fAObjectType}, the same value as
     * {@link #getFaObjectType()}. Null for a type this app does not know.
     */
    @SerializedName("object_type")
    public FAObjectType fAObjectType;

    @SerializedName("parent_type")
    private ParentType parentType;

    /** The network, team, channel, event or conversation the object was posted in. */
    @SerializedName("parent_id")
    private String parentId;

    /** Id of the user who made the object. */
    @SerializedName("created_by")
    private String createdBy;

    @SerializedName("created_at")
    private Date createdAt;

    /** Set when the object was deleted; a deleted chat message keeps its place in the chat. */
    @SerializedName("deleted_at")
    private Date deletedAt;

    /**
     * Boxed so that a missing flag can be told apart from false. getSeen reads null as seen.
     */
    @SerializedName("seen")
    private Boolean seen;

    /**
     * A missing flag reads as not forwarded, unlike seen and mediaCompleted, where null reads as
     * true.
     */
    @SerializedName("is_forwarded")
    private Boolean forwarded;

    @SerializedName("is_media_completed")
    private Boolean mediaCompleted;

    /**
     * The runtime class may differ from T. With no source type in the declared type,
     * SourceTypeAdapterFactory replaces what reflection read.
     */
    @SerializedName("source")
    private T source;

    /**
     * Null when the JSON has no children; getChildren turns that into an empty list.
     */
    @SerializedName("children")
    private List<FAObject<Attachment>> children;

    /** The chat message this one replies to. */
    @SerializedName("parent_message")
    private FAObject<Object> parentMessage;

    @SerializedName("reactions")
    private List<MessageReaction> reactions;

    /**
     * Gson builds instances through this no-argument constructor.
     */
    public FAObject() {
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * The kind of object; Kotlin reads it as {@code faObjectType}.
     */
    public FAObjectType getFaObjectType() {
        return fAObjectType;
    }

    public ParentType getParentType() {
        return parentType;
    }

    public String getParentId() {
        return parentId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getDeletedAt() {
        return deletedAt;
    }

    /**
     * Marks the object as deleted on the client, as after the user deleted a chat message.
     */
    public void setDeletedAt(Date deletedAt) {
        this.deletedAt = deletedAt;
    }

    /**
     * Whether the user has seen the object. An object without the flag counts as seen, so it never
     * shows as new.
     */
    public boolean getSeen() {
        // Only an explicit false makes the object show as new.
        return seen == null || seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    /**
     * Whether a chat message was forwarded from another conversation.
     */
    public boolean isForwarded() {
        return forwarded != null && forwarded;
    }

    /**
     * Whether the server has finished processing the uploaded media of a post (video conversion,
     * thumbnails). A post without the flag has nothing to process and counts as completed.
     */
    public boolean isMediaCompleted() {
        return mediaCompleted == null || mediaCompleted;
    }

    /** When a scheduled feed message will be published; null for other objects and posts that are out. */
    public Date getPublishAt() {
        // An unknown object type leaves the source as a map, so any source that is not a
        // FeedMessage gives null.
        return source instanceof FeedMessage ? ((FeedMessage) source).getPublishAt() : null;
    }

    public T getSource() {
        return source;
    }

    /**
     * The files of the object, each wrapping an {@link Attachment}; never null.
     */
    public List<FAObject<Attachment>> getChildren() {
        // The empty list is immutable, so callers must not add to the result.
        return children != null ? children : Collections.<FAObject<Attachment>>emptyList();
    }

    /**
     * The chat message this one replies to, or null.
     */
    public FAObject<?> getParentMessage() {
        return parentMessage;
    }

    /**
     * The emoji reactions of a chat message; never null.
     */
    public List<MessageReaction> getReactions() {
        return reactions != null ? reactions : Collections.<MessageReaction>emptyList();
    }

    /**
     * The attached photos, videos and GIFs, in the order of the children.
     */
    public List<Attachment> getImageVideoAndGifAttachments() {
        // A new list on every call; changing it does not touch the children.
        List<Attachment> result = new ArrayList<>();
        for (Attachment attachment : getAttachments()) {
            if (isMedia(attachment)) {
                result.add(attachment);
            }
        }
        return result;
    }

    /**
     * The attached documents (every file that is not a photo, video or GIF), in the order of the
     * children.
     */
    public List<Attachment> getFileAttachments() {
        List<Attachment> result = new ArrayList<>();
        for (Attachment attachment : getAttachments()) {
            if (!isMedia(attachment)) {
                result.add(attachment);
            }
        }
        return result;
    }

    /**
     * Children with a missing or non-Attachment source are skipped, so the media and file lists
     * together can hold fewer items than getChildren.
     */
    private List<Attachment> getAttachments() {
        List<Attachment> result = new ArrayList<>();
        for (FAObject<Attachment> child : getChildren()) {
            // A child is typed FAObject<Attachment>, but Java erasure lets anything through, so the
            // type is checked before use.
            Object childSource = child != null ? child.getSource() : null;
            if (childSource instanceof Attachment) {
                result.add((Attachment) childSource);
            }
        }
        return result;
    }

    private static boolean isMedia(Attachment attachment) {
        String fileType = attachment.getFile_type();
        // An exact, case-sensitive match. A null or other file type, such as "IMAGE" or "pdf",
        // counts as a document.
        return fileType != null && MEDIA_FILE_TYPES.contains(fileType);
    }

    /**
     * The class of the source for an object type, or null when the type does not tell (the source
     * is then left as Gson reads a plain Object).
     */
    static Class<?> sourceClassFor(FAObjectType type) {
        // Gson sets an enum field to null for a value it does not know, so unknown types land here
        // too.
        if (type == null) {
            return null;
        }
        switch (type) {
            case FeedMessage:
            case OrganisationMessage:
                return FeedMessage.class;
            case PrivateMessage:
                return MessageObject.class;
            case ConversationActivtyMessage:
                return ConversationActivityRawData.class;
            case Exchange:
                return com.dranotra.mobile.app.data.model.calendar.Exchange.class;
            // Null keeps the source as Gson read it for Object, a map.
            default:
                return null;
        }
    }

    /**
     * Reads an FAObject with the reflective adapter, then reads its source again as the class the
     * declared type or the object type names. Writing is left to the reflective adapter.
     */
    public static final class SourceTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
            // Returning null lets Gson pick another factory. The check also accepts subclasses of
            // FAObject.
            if (!FAObject.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            // Gson hands @JsonAdapter factories the adapter that would have been used without the
            // annotation, here the reflective one.
            final TypeAdapter<R> delegate = gson.getDelegateAdapter(this, type);
            // The object is read as a tree first, because the source can only be typed once
            // object_type is known, and that key may follow source in the JSON.
            final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
            // Worked out once per type: FAObject<Attachment> gives Attachment, while
            // FAObject<Object> and a raw FAObject give null.
            final Type declaredSourceType = declaredSourceType(type.getType());

            return new TypeAdapter<R>() {
                @Override
                public void write(JsonWriter out, R value) throws IOException {
                    // Writing needs no object_type lookup, so it is left to the reflective
                    // adapter.
                    delegate.write(out, value);
                }

                @Override
                public R read(JsonReader in) throws IOException {
                    JsonElement tree = elementAdapter.read(in);
                    // A JSON null gives a null FAObject, not an empty one.
                    if (tree == null || tree.isJsonNull()) {
                        return null;
                    }
                    R result = delegate.fromJsonTree(tree);
                    // With a declared source type the reflective adapter has already read the
                    // source as that type.
                    if (declaredSourceType == null && result instanceof FAObject && tree.isJsonObject()) {
                        @SuppressWarnings("unchecked")
                        FAObject<Object> object = (FAObject<Object>) result;
                        // An unknown or missing object_type gives no class, and the source stays a
                        // map.
                        Class<?> sourceClass = sourceClassFor(object.fAObjectType);
                        JsonElement source = tree.getAsJsonObject().get("source");
                        // A missing or null source keeps what reflection read.
                        if (sourceClass != null && source != null && !source.isJsonNull()) {
                            // Through the full Gson, nested FAObjects in the source also pass this
                            // factory. The source subtree is parsed twice, first as a map and then
                            // as its class.
                            object.source = gson.fromJson(source, sourceClass);
                        }
                    }
                    return result;
                }
            };
        }

        /**
         * The source type a declared type names ({@code FAObject<Attachment>} gives Attachment),
         * or null for a raw type, Object, a wildcard without bound or a type variable.
         */
        private static Type declaredSourceType(Type type) {
            if (!(type instanceof ParameterizedType)) {
                return null;
            }
            // FAObject has one type parameter, so index 0 is T.
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof WildcardType) {
                Type[] upperBounds = ((WildcardType) argument).getUpperBounds();
                // "? extends Attachment" gives Attachment. A bare "?" has Object as its bound and
                // so gives null below.
                argument = upperBounds.length > 0 ? upperBounds[0] : Object.class;
            }
            // Type variables and generic arrays give null. A parameterized argument such as
            // List<X> is kept.
            if (argument == Object.class || !(argument instanceof Class || argument instanceof ParameterizedType)) {
                return null;
            }
            return argument;
        }
    }
}
