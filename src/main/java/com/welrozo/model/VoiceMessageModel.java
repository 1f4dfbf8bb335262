package com.welrozo.model;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok toString prints every field, including the recipients array and the file path.
 */
@Getter
@Setter
@ToString
public class VoiceMessageModel {

    /**
     * Message ID of corresponding voice message
     */
    private String messageId;

    /**
     * Recipients of the message.
     */
    private String[] recipients;

    /**
     * Source Number from which the message has to be sent.
     */
    private String broadcastSourceNumber;

    /**
     * Unique UUID of each message broadcast
     */
    private String broadcastUUID;

    /**
     * The type of dialing.
     */
    private String broadcastType;

    /**
     * Number to which the broadcast has to happen.
     */
    private String broadcastDialNumber;

    /**
     * File path of the voice message.
     */
    private String messageFile;

}
