/*
 * Supplies the wallpaper service name; it is set before super.onCreate, so it is already in place
 * during base setup.
 */
package com.fenrovo.autumnleavesfull;

import android.os.Bundle;

import com.fenrovo.autumnleaves.GLActivity;

public class LWPActivity extends GLActivity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	serviceName = "com.fenrovo.autumnleavesfull.LWPService";
        super.onCreate(savedInstanceState);
    }
    
}
