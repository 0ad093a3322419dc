/*
 * Callback a host implements to switch the displayed fragment, optionally onto the back stack.
 */
package com.jalvivia.cleomodsforgtasaandroid.interfaces;

public interface FragmentListener {

    public void changeFragment(String id, boolean backStack, String type, String url);

}
