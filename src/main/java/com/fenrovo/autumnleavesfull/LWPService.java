/*
 * A wallpaper service whose init selects FinalEngine as the engine class.
 */
package com.fenrovo.autumnleavesfull;

import com.fenrovo.autumnleaves.FinalEngine;
import com.fenrovo.glwallpaper.GLLWPService;

public class LWPService extends GLLWPService {
    @Override
    public void init() {
        engineClass = FinalEngine.class;
    }
}
