package com.bravalio.platform.android.pay.utils;

import android.app.Activity;

public class GooglePayActivity extends Activity {
}
