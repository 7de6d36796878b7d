/*
 * Sets up multidex support for the application: attachBaseContext first attaches the base context
 * through the superclass, then installs MultiDex on this application.
 */
package in;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class Myapplication extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
