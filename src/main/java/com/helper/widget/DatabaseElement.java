package com.helper.widget;

import com.landetor.ringtones.models.RingtoneItem;

/**
 * One widget row: the widget id (kept as text) and the ringtone the widget plays. Both are null
 * until set.
 */
public class DatabaseElement {

    /**
     * Kept as text; WidgetConfigActivity writes Integer.toString of the int widget id.
     */
    private String _widgetID;
    private RingtoneItem ringtoneItem;

    public DatabaseElement() {
    }

    public String get_widgetID() {
        return _widgetID;
    }

    public void set_widgetID(String _widgetID) {
        this._widgetID = _widgetID;
    }

    public RingtoneItem getRingtoneItem() {
        return ringtoneItem;
    }

    public void setRingtoneItem(RingtoneItem ringtoneItem) {
        this.ringtoneItem = ringtoneItem;
    }
}
