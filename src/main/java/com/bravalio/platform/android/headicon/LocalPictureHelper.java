package com.bravalio.platform.android.headicon;

import android.content.Intent;

import com.bravalio.platform.android.XinydInterface;

public class LocalPictureHelper {
    public static void takePhotoToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
    }

    public static void pickupGalleryToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
    }

    public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener listener) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
