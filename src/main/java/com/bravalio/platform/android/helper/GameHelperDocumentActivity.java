package com.bravalio.platform.android.helper;

import android.app.Activity;

public class GameHelperDocumentActivity extends Activity {
}
