// Stand-in for Google Maps' UiSettings: holds the map's UI switches. The stand-in map has no
// toolbar, so the setting is only remembered.
package com.google.android.gms.maps;

/**
 * UI options of a GoogleMap, from GoogleMap.getUiSettings.
 */
public final class UiSettings {
    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    /**
     * Turns the marker toolbar on or off (it is never drawn here).
     */
    public void setMapToolbarEnabled(boolean enabled) {
        this.mapToolbarEnabled = enabled;
    }
}
