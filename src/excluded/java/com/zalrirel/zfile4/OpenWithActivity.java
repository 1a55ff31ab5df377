/*
 * Activity that reads the data Uri from its launching intent; with a Uri it launches OpenWithBlock
 * on its lifecycle scope with itself, the Uri and a FileOperations, and without one it finishes at
 * once.
 */
package com.zalrirel.zfile4;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import unnamed.BaseActivity;
import unnamed.CoroutineLauncher;
import unnamed.FileOperations;
import unnamed.OpenWithBlock;
import unnamed.ViewUtils;

public final class OpenWithActivity extends BaseActivity {
   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FileOperations fileOps = new FileOperations(this, ViewUtils.lifecycleScope(this));
      Intent intent = this.getIntent();
      Uri uri = null;
      if (intent != null) {
         uri = intent.getData();
      }

      Uri opened = uri;
      if (opened != null) {
         CoroutineLauncher.launch(ViewUtils.lifecycleScope(this), null, new OpenWithBlock(this, opened, fileOps, null), 3);
      } else {
         // A missing intent or data Uri leaves nothing to open, so the activity closes.
         this.finish();
      }
   }
}
