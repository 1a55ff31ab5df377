/*
 * Bound Android service whose constructor builds one binder, which onBind hands back as the same
 * instance to every client.
 */
package com.zalrirel.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.FileServiceBinder;
import unnamed.ViewUtils;

public final class RemoteFileService extends Service {
   public final FileServiceBinder binder;

   public RemoteFileService() {
      FileServiceBinder fileServiceBinder = new FileServiceBinder();
      // Registering this descriptor lets queryLocalInterface with that name return the binder
      // object itself to callers in the same process.
      fileServiceBinder.attachInterface(fileServiceBinder, "com.zalrirel.api.IFileService");
      this.binder = fileServiceBinder;
   }

   @Override
   public final IBinder onBind(Intent intent) {
      ViewUtils.checkNotNullParameter(intent, "intent");
      return this.binder;
   }
}
