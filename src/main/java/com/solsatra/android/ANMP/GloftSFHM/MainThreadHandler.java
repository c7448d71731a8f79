package com.solsatra.android.ANMP.GloftSFHM;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class MainThreadHandler extends Handler {
    final GameActivity activity;

    MainThreadHandler(GameActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        Bundle data;

        // what must be a MainThreadMsgType ordinal. A value out of range throws
        // ArrayIndexOutOfBoundsException. Types not listed are ignored.
        switch (GameActivity.MainThreadMsgType.values()[message.what]) {
            case MSG_CREATE_EDIT:
                data = message.getData();
                // Create, on/off and set-text read the Bundle. Remove carries the field id in arg1,
                // and set-max the id in arg1 and the length in arg2; there is one field.
                activity.createEditText(data);
                break;
            case MSG_REMOVE_EDIT:
                GameActivity.removeEditTextInUIThread();
                break;
            case MSG_EDIT_ON_OFF:
                data = message.getData();
                activity.setEditTextVisibility(data);
                break;
            case MSG_SET_TEXT:
                data = message.getData();
                GameActivity.setEditTextMsgInUIThread(data);
                break;
            case MSG_SET_EDIT_MAX:
                GameActivity.setEditTextLimitInUIThread(message.arg2);
                break;
        }
    }
}
