/*
 * Eight constants naming kinds of tab; they carry no data or behaviour.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.enumerations;

public enum TypeTab {
    LIST,
    CONTACTS,
    SINGLEPAGE,
    RSS,
    AUDIO,
    VIDEO,
    IMAGE,
    MAIL
}
