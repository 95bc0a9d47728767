package com.bravalio.platform.android.helper;

public class DocumentObject {
}
