/*
 * Direction and kind of a message: text, voice or image, each sent or received.
 */
package com.norletia.imkit.model;

public enum MessageType {
    SEND_TEXT, RECEIVE_TEXT, SEND_VOICE, RECEIVE_VOICE, SEND_IMAGE, RECEIVE_IMAGE
}
