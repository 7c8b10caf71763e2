/*
 * Base Android activity that shows the libGDX game view full-screen inside a RelativeLayout.
 * onCreate first records the package name and version name into Platform's static fields. It then
 * sets up the window, creates the game view from the subclass's listener and configuration, and
 * finally attaches that view as the content view. setupWindow must run before layoutViews because
 * it creates the layout that layoutViews fills. Runtime permission results are forwarded to an
 * optional listener.
 */
package com.cytedex.framework.android;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.cytedex.framework.callback.BooleanCallback;
import com.cytedex.framework.platform.Platform;

/**
*
* Base android activity class
*
*/
public abstract class BaseAndroidActivity extends AndroidApplication {

    protected RelativeLayout layout;
    protected View gameView;
    protected AndroidApplicationConfiguration config;

    /**
     * Set by the code that requests a permission; it receives a single boolean built from the
     * first grant result only.
     */
    public BooleanCallback permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appFolder is assigned before the version lookup, so if getPackageInfo throws, appFolder
        // is already set and Platform.version keeps its previous value; the exception is
        // swallowed.
        try {
            Platform.appFolder = getContext().getPackageName();
            Platform.version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e){}
        setupWindow();
        initGameView();
        layoutViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionListener != null) {
            // An interrupted request delivers empty results
            permissionListener.onResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @SuppressWarnings({"deprecation", "unused"})
    private void setupWindow() {
        layout = new RelativeLayout(this);
        // Window features must be requested before any content is set, which here happens in
        // layoutViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    protected abstract ApplicationListener createListener();

    /**
     * Subclasses may override this to change settings; the default keeps the screen awake and
     * hides the system bars.
     */
    protected AndroidApplicationConfiguration createConfig() {
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useWakelock = true;
        config.useImmersiveMode = true;
        return config;
    }

    private void initGameView() {
        config = createConfig();
        // The subclass's createListener runs here, during onCreate, before the view is placed in
        // the layout.
        gameView = initializeForView(createListener(), config);
    }

    public void layoutViews() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW);
        layout.addView(gameView, params);

        setContentView(layout);
    }


}
