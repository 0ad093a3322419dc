package com.jalvivia.cleomodsforgtasaandroid.interfaces;

public interface FragmentListener {

    public void changeFragment(String id, boolean data, String modID, String theme);

}
