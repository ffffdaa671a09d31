/*
 * Turns PubNub events into chat state. The message branch builds a ChatMessage and stores it by
 * timetoken; the action branch builds a ChatMessageAction and files it under its message's
 * timetoken. Both branches write the maps inside a synchronized block on the lock given at
 * construction. Then, outside the lock, they call ChatSnapshotEmitter.emitSnapshot with the same
 * repository, lock, maps, channel and access. An event that cannot be parsed changes nothing and
 * emits nothing.
 */
package app.chat;

import app.content.ChatAccess;
import app.content.ChatMessage;
import app.content.ChatMessageAction;
import app.content.MessageKind;
import com.google.gson.JsonElement;
import com.pubnub.api.models.consumer.message_actions.PNMessageAction;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import updates.ChangeChannel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PubNub listener callbacks: kind 0 handles published messages, kind 1 handles message actions.
 */
public final class MessageCallback implements Function1 {
    /**
     * Set by whichever constructor ran; invoke treats every value other than 0 as the action
     * branch.
     */
    public final int kind;
    public final ChatRepositoryImpl repository;
    /**
     * Monitor for every write to both maps; it is also handed to emitSnapshot.
     */
    public final Object lock;
    /**
     * Message timetoken to ChatMessage; as a LinkedHashMap it iterates in first-arrival order.
     */
    public final LinkedHashMap messages;
    public final ChangeChannel channel;
    /**
     * Message timetoken to an inner LinkedHashMap from action timetoken to ChatMessageAction.
     */
    public final Map actions;
    public final ChatAccess access;

    /**
     * The two overloads differ only in whether the third or the fifth parameter is the
     * LinkedHashMap. A call with LinkedHashMap-typed values in both places matches both overloads
     * and will not compile, so one of them must be typed as Map.
     */
    public MessageCallback(ChatRepositoryImpl chatRepositoryImpl, Object obj, LinkedHashMap linkedHashMap, ChangeChannel changeChannel, Map map, ChatAccess chatAccess) {
        this.kind = 0;
        this.repository = chatRepositoryImpl;
        this.lock = obj;
        this.messages = linkedHashMap;
        this.channel = changeChannel;
        this.actions = map;
        this.access = chatAccess;
    }

    public MessageCallback(ChatRepositoryImpl chatRepositoryImpl, Object obj, Map map, ChangeChannel changeChannel, LinkedHashMap linkedHashMap, ChatAccess chatAccess) {
        this.kind = 1;
        this.repository = chatRepositoryImpl;
        this.lock = obj;
        this.actions = map;
        this.channel = changeChannel;
        this.messages = linkedHashMap;
        this.access = chatAccess;
    }
    /**
     * Always returns Unit. The argument must be a PNMessageResult for kind 0 and a
     * PNMessageActionResult otherwise, or the cast throws ClassCastException.
     */
    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                PNMessageResult result = (PNMessageResult) obj;
                Long timetoken = result.getTimetoken();
                ChatMessage message = null;
                // A message without a timetoken has no key to be stored under, so it is dropped.
                if (timetoken != null) {
                    MessageKind messageKind = ChatRepositoryImpl.parseKind(result.getUserMetadata());
                    // An unrecognised kind from parseKind also drops the message.
                    if (messageKind != null) {
                        boolean isComment = messageKind == MessageKind.COMMENT;
                        String channelName = result.getChannel();
                        // Comments carry a sender; fall back to ids inside the payload.
                        String publisher = null;
                        // Publisher, display name and profile URL are filled only for COMMENT
                        // messages; every other kind leaves all three null.
                        if (isComment) {
                            publisher = result.getPublisher();
                            if (publisher == null) {
                                JsonElement content = result.getMessage();
                                publisher = ChatRepositoryImpl.readString(content, "uuid");
                                if (publisher == null) {
                                    publisher = ChatRepositoryImpl.readString(content, "userId");
                                    if (publisher == null) {
                                        publisher = ChatRepositoryImpl.readString(content, "senderId");
                                    }
                                }
                            }
                        }
                        String text = ChatRepositoryImpl.extractText(result.getMessage());
                        JsonElement body = result.getMessage();
                        String name = null;
                        if (isComment) {
                            JsonElement content = result.getMessage();
                            // The name in user metadata takes priority over one in the payload.
                            name = ChatRepositoryImpl.readString(result.getUserMetadata(), "name");
                            if (name == null) {
                                name = ChatRepositoryImpl.readString(content, "name");
                            }
                        }
                        String profileUrl = null;
                        if (isComment) {
                            JsonElement content = result.getMessage();
                            JsonElement metadata = result.getUserMetadata();
                            // The first non-null of four lookups wins: metadata profileURL,
                            // metadata profileUrl, then the same two spellings in the payload.
                            profileUrl = ChatRepositoryImpl.readString(metadata, "profileURL");
                            if (profileUrl == null) {
                                profileUrl = ChatRepositoryImpl.readString(metadata, "profileUrl");
                                if (profileUrl == null) {
                                    profileUrl = ChatRepositoryImpl.readString(content, "profileURL");
                                    if (profileUrl == null) {
                                        profileUrl = ChatRepositoryImpl.readString(content, "profileUrl");
                                    }
                                }
                            }
                        }
                        // Only PROGRAM_SEPARATOR messages read a long from user metadata; every
                        // other kind passes null.
                        Long separator = messageKind == MessageKind.PROGRAM_SEPARATOR ? ChatRepositoryImpl.readLong(result.getUserMetadata()) : null;
                        message = new ChatMessage(channelName, timetoken, publisher, text, body, name, profileUrl, messageKind, separator);
                    }
                }
                if (message != null) {
                    synchronized (this.lock) {
                        // A redelivered message with timetoken 1700 overwrites the earlier entry
                        // for 1700 and keeps its original position in the iteration order.
                        this.messages.put(message.timetoken, message);
                    }
                    // Runs only when a message was stored, after the lock has been released.
                    ChatSnapshotEmitter.emitSnapshot(this.repository, this.lock, this.messages, this.channel, this.actions, this.access);
                }
                return Unit.INSTANCE;
            }
            default: {
                PNMessageActionResult result = (PNMessageActionResult) obj;
                PNMessageAction messageAction = result.getMessageAction();
                // Both timetokens pass through String.valueOf and toLongOrNull. A value of 1700
                // becomes 1700L, while a null one becomes the text null, fails to parse, and drops
                // the action.
                Long messageTimetoken = StringsKt.toLongOrNull(String.valueOf(messageAction.messageTimetoken));
                ChatMessageAction action = null;
                if (messageTimetoken != null) {
                    Long actionTimetoken = StringsKt.toLongOrNull(String.valueOf(messageAction.actionTimetoken));
                    if (actionTimetoken != null) {
                        action = new ChatMessageAction(result.getChannel(), messageAction.uuid, messageAction.type, messageAction.value, messageTimetoken, actionTimetoken);
                    }
                }
                if (action != null) {
                    synchronized (this.lock) {
                        // Lookup, inner-map creation and the put or remove all happen in one
                        // synchronized block on the lock that also guards message inserts.
                        Long key = action.messageTimetoken;
                        Object existing = this.actions.get(key);
                        // The inner map is created even for a removal, so removing an action from
                        // a message that has no stored actions leaves an empty inner map behind.
                        if (existing == null) {
                            existing = new LinkedHashMap<>();
                            this.actions.put(key, existing);
                        }
                        // A removal event drops that action; any other event stores it.
                        Map byAction = (Map) existing;
                        // The comparison is exact and null-safe: a null event takes the store
                        // path, and storing an action timetoken already present replaces the older
                        // action.
                        if ("removed".equals(result.getEvent())) {
                            byAction.remove(Long.valueOf(action.actionTimetoken));
                        } else {
                            byAction.put(action.actionTimetoken, action);
                        }
                    }
                    // Emits once per parsed action, even when a removal found nothing to remove.
                    ChatSnapshotEmitter.emitSnapshot(this.repository, this.lock, this.messages, this.channel, this.actions, this.access);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
