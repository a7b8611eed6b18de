/*
 * Started service that pulls a parcelled WeikeMo out of each start intent and passes it to the
 * WeikeManager singleton for upload. startUploadService is the entry point.
 */
package com.abc.agency.baseui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.abc.agency.baseapi.wb.WeikeMo;
import com.abc.agency.baseui.upload.WeikeManager;

public class UploadWeiKeService extends Service {
  private static final String WEI_KE = "WEI_KE";

  public static void startUploadService(Context context, WeikeMo weikeMo) {
    Intent intent = new Intent(context, UploadWeiKeService.class);
    intent.putExtra(WEI_KE, weikeMo);
    context.startService(intent);
  }

  @Override public void onCreate() {
    super.onCreate();
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      WeikeMo parcelableExtra = intent.getParcelableExtra(WEI_KE);
      // Logs the item's local path, or the text "null" when no item came with the intent.
      Log.e("onStartCommand", "" + (parcelableExtra != null ? parcelableExtra.local_path : null));
      if (parcelableExtra != null) {
        // Each start with an item makes its own call to the manager.
        WeikeManager.getInstance().uploadWeike(parcelableExtra);
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Nullable @Override public IBinder onBind(Intent intent) {
    return null;
  }
}
