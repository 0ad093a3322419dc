/*
 * Callback to open a screen by id, flagging whether it is the default.
 */
package com.jalvivia.cleomodsforgtasaandroid.interfaces;

public interface NavigationListener {

    public void openScreen(String id, boolean isDefault);

}
