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
                // Create, on/off and set-text read the Bundle. Remove uses arg1, and set-max uses
                // arg1 and arg2.
                GameActivity.createEdit(activity, data);
                break;
            case MSG_REMOVE_EDIT:
                GameActivity.removeEdit(activity, message.arg1);
                break;
            case MSG_EDIT_ON_OFF:
                data = message.getData();
                GameActivity.setEditEnabled(activity, data);
                break;
            case MSG_SET_TEXT:
                data = message.getData();
                GameActivity.setEditText(activity, data);
                break;
            case MSG_SET_EDIT_MAX:
                GameActivity.setEditMaxLength(activity, message.arg1, message.arg2);
                break;
        }
    }
}
