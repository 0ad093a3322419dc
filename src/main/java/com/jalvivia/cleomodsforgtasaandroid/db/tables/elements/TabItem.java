/*
 * A persisted tab entry holding display data: a name key resolved to localized Text, optional
 * title and description option rows, an icon, a value, a background type and value, and a style.
 * An item is attached either to a screen, passed to the SimpleTable constructor, or to a parent
 * TabItem stored in the tab_item foreign column. Foreign references are stored as ids, so the
 * title and description getters fetch full rows through the helper's DAOs. getItems asks the
 * tab-item DAO for items using this row's id.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.elements;

import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Text;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.TextOptions;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Screen;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.simples.SimpleTable;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

public class TabItem extends SimpleTable {

    public static final String NAME_FIELD_TAB_ITEM = "tab_item";
    public static final String NAME_FIELD_VALUE = "value";
    public static final String NAME_FIELD_TITLE_ID = "idTabItem";
    public static final String NAME_FIELD_NAME = "name";
    public static final String NAME_FIELD_TITLE = "title";
    public static final String NAME_FIELD_DESCRIPTION = "description";
    public static final String NAME_FIELD_BACKGROUND_TYPE = "background_type";
    public static final String NAME_FIELD_BACKGROUND_VALUE = "background_value";
    public static final String NAME_FIELD_ICON = "icon";

    @DatabaseField(columnName = NAME_FIELD_VALUE, dataType = DataType.STRING)
    private String value;

    @DatabaseField(columnName = NAME_FIELD_ICON, dataType = DataType.STRING)
    private String icon;

    @DatabaseField(columnName = NAME_FIELD_NAME, dataType = DataType.STRING)
    private String name;

    @DatabaseField(columnName = NAME_FIELD_TITLE, foreign = true)
    private TextOptions title;

    @DatabaseField(columnName = NAME_FIELD_DESCRIPTION, foreign = true)
    private TextOptions description;

    /**
     * A caller-supplied string identifier, stored in its own column apart from any numeric id.
     */
    @DatabaseField(columnName = NAME_FIELD_TITLE_ID, dataType = DataType.STRING)
    private String idTabItem;

    @DatabaseField(columnName = NAME_FIELD_BACKGROUND_TYPE, dataType = DataType.STRING)
    private String typeBg;

    @DatabaseField(columnName = NAME_FIELD_BACKGROUND_VALUE, dataType = DataType.STRING)
    private String valueBg;

    @DatabaseField(columnName = "style", dataType = DataType.STRING)
    private String style;

    /**
     * Self-reference to a parent item; it stays null for items built with the screen constructor.
     */
    @DatabaseField(columnName = NAME_FIELD_TAB_ITEM, foreign = true)
    private TabItem tabItem;

    public TabItem() {
    }

    /**
     * Builds an item attached to a screen; the parent reference stays null.
     */
    public TabItem(Screen screen, String idTabItem, String type, String name, String value, String icon, String style) {
        super(screen, type);
        this.name = name;
        this.idTabItem = idTabItem;
        this.value = value;
        this.icon = icon;
        this.style = style;
    }

    /**
     * Builds a nested item: the screen passed up to SimpleTable is null, and the parent is kept in
     * tabItem instead.
     */
    public TabItem(TabItem tabItem, String idTabItem, String type, String name, String value, String icon, String style) {
        super(null, type);
        this.name = name;
        this.idTabItem = idTabItem;
        this.value = value;
        this.icon = icon;
        this.style = style;
        this.tabItem = tabItem;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Treats name as a text key with the same fallback as Content.getValue for text content:
     * device language first, then the default row, then a Text wrapping the raw name.
     * SQLExceptions are printed and fall through, so the result is never null.
     */
    public Text getName() {
        Text text = null;
        try {
            text = HelperFactory.getHelper().getTextDAO().getTextByLanguage(name, Locale.getDefault().getLanguage());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (text == null) {
            try {
                text = HelperFactory.getHelper().getTextDAO().getDefaultText(name);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (text == null)
                return new Text("", false, "", name);
        }
        return text;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdTabItem() {
        return idTabItem;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns null when no title is set; otherwise it reloads the row by id, since the foreign
     * field may hold only the id.
     */
    public TextOptions getTitle() throws SQLException {
        if (title == null)
            return null;
        return HelperFactory.getHelper().getTextOptionsDao().getTextOptions(title.getID());
    }

    public void setTitle(TextOptions title) {
        this.title = title;
    }

    /**
     * Does the same reload as getTitle, for the description option row.
     */
    public TextOptions getDescription() throws SQLException {
        if (description == null)
            return null;
        return HelperFactory.getHelper().getTextOptionsDao().getTextOptions(description.getID());
    }

    public void setDescription(TextOptions description) {
        this.description = description;
    }


    public String getTypeBg() {
        return typeBg;
    }

    /**
     * Sets the background type and value in one call, so the two columns change together.
     */
    public void setBg(String type, String value) {
        this.typeBg = type;
        this.valueBg = value;
    }

    public String getValueBg() {
        return valueBg;
    }

    public String getStyle() {
        return style;
    }

    /**
     * Passes this row's id, from SimpleTable's getId, to the tab-item DAO and returns the list it
     * gives back.
     */
    public List<TabItem> getItems() throws SQLException {
        return HelperFactory.getHelper().getTabItemDao().getItemsFromTab(getId());
    }
}
