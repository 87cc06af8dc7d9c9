/*
 * An Android activity that starts the libGDX game and acts as its bridge to platform UI and
 * billing. onCreate publishes itself through the static instance and GameApp.bridge. Dialogs and
 * toasts are built on the Android UI thread, and confirmed tasks and paid callbacks are moved back
 * to the render thread with Gdx.app.postRunnable.
 */
package com.game.popstars;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import game.ActionScheduler;
import game.Callback;
import game.GameApp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.metoo.pay.PayApi;

import java.util.Map;

/**
 * The game's start: hosts GameApp on libGDX and is its ActionScheduler. Every runnable handed to
 * post, requestQuit or requestExit waits for the player's confirmation, then runs on the game's
 * thread; a scheduled callback runs only once billing answers paid.
 */
public class PopStars extends AndroidApplication implements ActionScheduler {
   /**
    * Set in onCreate. Game classes such as InputConfirmListener reach showToast through it.
    */
   public static PopStars instance;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      instance = this;
      GameApp.bridge = this;
      initialize(new GameApp(this), new AndroidApplicationConfiguration());
   }

   public void showToast(final String text) {
      // A Toast must be created on the Android UI thread, so the call is posted there from
      // whichever thread asks.
      runOnUiThread(new Runnable() {
         public void run() {
            Toast.makeText(PopStars.this, text, Toast.LENGTH_SHORT).show();
         }
      });
   }

   /**
    * Shared by post, requestQuit and requestExit, which differ only in the question text. The
    * negative button has no listener, so cancelling just closes the dialog and the task never
    * runs.
    */
   private void confirm(final String question, final Runnable task) {
      runOnUiThread(new Runnable() {
         public void run() {
            new AlertDialog.Builder(PopStars.this).setMessage(question)
                  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                        // The click arrives on the UI thread, so the task is handed back to the
                        // libGDX render thread.
                        Gdx.app.postRunnable(task);
                     }
                  })
                  .setNegativeButton("取消", null).show();
         }
      });
   }

   @Override
   public void post(Runnable task) {
      confirm("确定吗?", task);
   }

   @Override
   public void requestQuit(Runnable task) {
      confirm("确定退出游戏吗?", task);
   }

   @Override
   public void requestExit(Runnable task) {
      confirm("确定返回菜单吗?", task);
   }

   @Override
   public void schedule(int type, final Callback callback) {
      // The type is zero-padded to three digits as the pay code: 7 becomes 007 and 12 becomes 012.
      // The result comes back as a message to a Handler on the main looper.
      new PayApi(this).pay(String.format("%03d", type), 0, new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(Message msg) {
            // Only the status string 0 lets the callback run. Any other or missing status drops it
            // without notice.
            if ("0".equals(((Map) msg.obj).get("status"))) {
               Gdx.app.postRunnable(new Runnable() {
                  public void run() {
                     callback.run();
                  }
               });
            }
         }
      });
   }
}
