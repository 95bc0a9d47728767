package com.bravalio.platform.android.google;

import android.content.Intent;

public class IabHelper {
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
