package com.bravalio.platform.android.mafia;

import android.app.Activity;

public class MafiaForumActivity extends Activity {
}
