/*
 * Single-method callback asking the implementer to display its element.
 */
package com.jalvivia.cleomodsforgtasaandroid.interfaces;

public interface IDisplayElement {
    public void displayElement();
}
