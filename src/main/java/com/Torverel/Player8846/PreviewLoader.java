/*
 * Declares one callback that takes a current position and a maximum.
 */
package com.Torverel.Player8846;

public interface PreviewLoader {
    void loadPreview(long currentPosition, long max);
}
