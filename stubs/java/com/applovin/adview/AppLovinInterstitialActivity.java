/* Stand-in for the ad library (outside code that can't be had): a plain placeholder with only the members the game's files use. */
package com.applovin.adview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.applovin.api.SdkLogger;
import java.util.UUID;

public class AppLovinInterstitialActivity extends Activity {
    View fadingView;
    final Handler uiHandler = new Handler(Looper.getMainLooper());
    final SdkLogger logger = new SdkLogger();

    void showCloseButton() {
        finish();
    }

    static void access$1000(AppLovinInterstitialActivity activity, int state, UUID sessionId) {
    }
}
