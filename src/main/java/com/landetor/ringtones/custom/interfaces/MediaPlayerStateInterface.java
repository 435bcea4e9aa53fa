/*
 * Single-method callback notified when a media player's state changes.
 */
package com.landetor.ringtones.custom.interfaces;

public interface MediaPlayerStateInterface {

    void MediaPlayerStateChanged();
}
