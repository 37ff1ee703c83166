// Stand-in for the cdpdata liveness SDK's entry point: it keeps the settings it is given and opens
// the liveness activity for result.
package library.cdpdata.com.cdplibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class CDPDataApi {

    private static final int REQUEST_CODE = 1001;

    private static CDPDataApi instance;

    /**
     * Only kept: InteractiveActivity never reads them, so no setting changes the run, unlike the
     * SDK.
     */
    private boolean voiceOpen;
    private String difficulty;
    private String detectList;

    public static synchronized CDPDataApi getInstance() {
        if (instance == null) {
            instance = new CDPDataApi();
        }
        return instance;
    }

    public void setVoiceOpen(boolean voiceOpen) {
        this.voiceOpen = voiceOpen;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public void setDetectList(String detectList) {
        this.detectList = detectList;
    }

    public void startInteractiveActivity(Activity activity, Context context) {
        activity.startActivityForResult(new Intent(context, InteractiveActivity.class), REQUEST_CODE);
    }
}
