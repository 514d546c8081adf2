/*
 * Kind of chat a ChatController reports: private or club.
 */
package com.cydero.chat.interfaces;

public enum ChatType {
    PRIVATE,
    CLUB
}
