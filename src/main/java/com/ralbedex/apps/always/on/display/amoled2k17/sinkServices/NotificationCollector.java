/*
 * Turns a posted status-bar notification into a ClockInfo entry and prepends it to a list the
 * caller supplies. collectNotification takes the ticker text as the label and picks an image, with
 * largeIcon first and otherwise the posting package's small icon drawn to a bitmap. It then
 * filters by package name and passes the result to addNotification, which keeps the entry only
 * when there is an image. The list is kept in a field on each call, so addNotification writes into
 * the list passed most recently.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkServices;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import app.clock.ui.ClockInfo;

import java.util.ArrayList;

public class NotificationCollector {
  public ArrayList<ClockInfo> notifications;

  public NotificationCollector() {
  }

  public void collectNotification(Context context, StatusBarNotification statusBarNotification, ArrayList<ClockInfo> notifications) {
    this.notifications = notifications;
    String packName = statusBarNotification.getPackageName();
    Log.i("iaminn", "notiiiiiii  Receiver = statusBarNotification = " + packName);
    String name = "";
    // Without ticker text the label stays an empty string rather than null.
    if (statusBarNotification.getNotification().tickerText != null) {
      name = statusBarNotification.getNotification().tickerText.toString();
      Log.i("iaminn", "notiiiiiii  Name = " + name);
    }

    // If the posting package cannot be resolved, or its icon id is unknown there (as for a bitmap
    // small icon), the icon stays null, and only largeIcon can supply an image.
    Context remotePackageContext = null;
    try {
      remotePackageContext = context.createPackageContext(statusBarNotification.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    Drawable icon = null;
    if (remotePackageContext != null) {
      try {
        icon = remotePackageContext.getResources().getDrawable(statusBarNotification.getNotification().icon);
      } catch (Resources.NotFoundException e) {
        e.printStackTrace();
      }
    }

    Bitmap image = null;

    if (statusBarNotification.getNotification().largeIcon != null) {
      image = statusBarNotification.getNotification().largeIcon;
    } else {
      try {
        if (icon instanceof BitmapDrawable) {
          image = ((BitmapDrawable) icon).getBitmap();
        } else {
          // A drawable that is not already a bitmap is drawn at its intrinsic size. One that
          // reports no intrinsic size (-1) makes createBitmap throw, and the catch below turns
          // that into a null image.
          image = icon != null ? Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888) : null;
          Canvas canvas = image != null ? new Canvas(image) : null;
          if (icon != null && canvas != null)
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
          if (icon != null && canvas != null)
            icon.draw(canvas);
        }
      } catch (Exception e) {
        e.printStackTrace();
        image = null;
      }
    }

    Log.i("packName", "collectNotification: 111 " + packName);
    // Kept: any non-null name that is not this app's own and contains no "android"; failing that,
    // names containing "messaging" or equal to one of the two exact names below. For example
    // "com.android.systemui" matches none and returns without adding anything.
    if (packName != null && !packName.equalsIgnoreCase("com.ralbedex.apps.always.on.display.amoled2k17") && !packName.contains("android")) {
      Log.i("packName", "collectNotification: 222" + packName);
    } else if (packName != null && packName.contains("messaging")) {
      Log.i("packName", "collectNotification: message" + packName);
    } else if (packName != null && packName.equalsIgnoreCase("com.google.android.gm")) {
      Log.i("packName", "collectNotification: email" + packName);
    } else if (packName != null && packName.equalsIgnoreCase("com.hbl.android.hblmobilebanking")) {

    } else
      return;

    addNotification(context, name, "", image, packName);
  }


  /**
   * Relies on notifications having been set by collectNotification first. Entries with no image or
   * zero width are dropped silently, while kept ones go in at index 0 so the newest notification
   * comes first.
   */
  public void addNotification(Context context, String name, String time, Bitmap image, String packageName) {
    ClockInfo clockInfoObj = new ClockInfo();
    if (image != null && image.getWidth() > 0) {
      clockInfoObj.setCaption(packageName);
      clockInfoObj.setLabel(name);
      clockInfoObj.setFooter(time);
      clockInfoObj.setImage(image);
      this.notifications.add(0, clockInfoObj);
    }
  }
}
