/*
 * Holds a mutable pair of a display name and a TypeTab value, both given to the constructor and
 * replaceable later through the setters.
 */
package com.jalvivia.cleomodsforgtasaandroid.models.rss;

import com.jalvivia.cleomodsforgtasaandroid.db.enumerations.TypeTab;

public class Tab {
    private String name;
    private TypeTab typeTab;

    public Tab(String name, TypeTab typeTab) {
        this.name = name;
        this.typeTab = typeTab;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TypeTab getTypeTab() {
        return typeTab;
    }

    public void setTypeTab(TypeTab typeTab) {
        this.typeTab = typeTab;
    }

}
