/*
 * Plain constants without fields or behaviour; a record takes one of the three.
 */
package ru.vallera.pos.check;

/**
 * Whether a record has been sent to the server.
 */
public enum SentToServerStatus {
    NO_SENT,
    REQUESTED,
    UNCOMMITED
}
