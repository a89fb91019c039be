/*
 * A singleton that picks the Detector for the current network, WifiDetector on Wi-Fi and
 * MobileDetector otherwise, and routes detection control through it. getCurrentDetector also
 * remembers the last network type and stops the other network's detection when the type changes.
 * When SDKUrlConfig reports a single xfr address, xfrListIsOnly short-circuits the work: no timer
 * task, no network-change handling, and the configured address is returned directly. onXfrChanged
 * recomputes that flag and then either tears down both detectors or resets them and the stored
 * results.
 */
package com.igexin.push.address;

import com.igexin.base.core.log.Logger;
import com.igexin.base.core.task.TaskManager;
import com.igexin.push.config.SDKUrlConfig;

public class DetectManager {
   private static DetectManager instance;
   /**
    * Static and overwritten on every getCurrentDetector call, so it always holds the type from the
    * most recent lookup.
    */
   private static NetworkType lastNetworkType;
   public static boolean xfrListIsOnly = false;

   /**
    * Seeds lastNetworkType from the current connection so that the first lookup normally does not
    * count as a network change.
    */
   private DetectManager() {
      refreshXfrListState();
      lastNetworkType = com.igexin.push.util.NetworkUtil.isWifi() ? NetworkType.WIFI : NetworkType.MOBILE;
   }

   /**
    * Being synchronized makes the lazy creation happen once across threads.
    */
   public synchronized static DetectManager getInstance() {
      if (instance == null) {
         instance = new DetectManager();
      }
      return instance;
   }

   public void refreshXfrListState() {
      xfrListIsOnly = SDKUrlConfig.realXfrListIsOnly();
   }

   public void startDetectTimer() {
      if (xfrListIsOnly) {
         Logger.log("2.82.8_DetectManager|xfr list len = 1, need't detect ########");
      } else {
         Logger.log("2.82.8_DetectManager|xfr list len > 1, need detect, start 1h recycle detect time task ########");

         TaskManager.getInstance().addTask(DetectTaskHolder.getInstance(), false, true);
      }
   }

   public void restartDetect() {
      try {
         getCurrentDetector().restart();
      } catch (Throwable e) {
         Logger.log("2.8_DetectManager|" + e.toString());
      }
   }

   public AddressCoordinator getAddressCoordinator() {
      return getCurrentDetector().addressCoordinator;
   }

   /**
    * Returns true only when several xfr addresses exist and the current detector wants to detect,
    * in which case its detect delay is also reset.
    */
   public boolean onNetworkChanged() {
      if (xfrListIsOnly)
         return false;

      Detector detector = getCurrentDetector();
      if (!detector.shouldDetect()) {
         Logger.log("2.8_DetectManager|startDetect detect = false, return !!!");
         return false;
      }

      Logger.log("2.8_DetectManager|network changed detect = true, reset detect delay");
      detector.resetDetectDelay();
      return true;
   }

   /**
    * Returns null when no detector or no domain detector is current.
    */
   public String getCurrentXfrAddress() {
      if (xfrListIsOnly) {
         return SDKUrlConfig.getXfrAddress()[0];
      }

      Detector detector = getCurrentDetector();
      if (detector != null) {
         DomainDetector domainDetector = detector.getCurrentDomainDetector();
         if (domainDetector != null) {
            return domainDetector.getCurrentAddress();
         }
      }
      return null;
   }

   /**
    * In the single-address case, both coordinators' cm lists are emptied before the detectors are
    * destroyed, so later lookups fall back to xfr. Otherwise both detectors are reset and the
    * current one's stored results cleared. Failures in either branch are only logged.
    */
   public void onXfrChanged() {
      refreshXfrListState();

      if (xfrListIsOnly) {
         Logger.log("2.8_DetectManager|xfr changed, but only 1 xfr, clear cm list, and detory all detect task");
         DetectTaskHolder.getInstance().stop();

         try {
            MobileDetector.getInstance().addressCoordinator.setCmAddressList(null);

            WifiDetector.getInstance().addressCoordinator.setCmAddressList(null);
            WifiDetector.getInstance().destroy();
            MobileDetector.getInstance().destroy();

            WifiDetector.getInstance().resetPool();
         } catch (Throwable e) {
            Logger.log("2.8_DetectManager|" + e.toString());
         }
      } else {
         Logger.log("2.8_DetectManager|xfr changed, reset wifi and mobile detect, reset pool, reset db result");

         try {
            WifiDetector.getInstance().resetPool();
            WifiDetector.getInstance().reset();
            MobileDetector.getInstance().reset();

            Detector detector = getCurrentDetector();
            if (detector != null) {
               detector.resetDbResult();
            }
         } catch (Throwable e) {
            Logger.log("2.8_DetectManager|" + e.toString());
         }
      }
   }

   /**
    * Checks the network again on every call. When the type differs from the previous call, the
    * detector of the network just left is stopped.
    */
   public Detector getCurrentDetector() {
      boolean wifiState = com.igexin.push.util.NetworkUtil.isWifi();

      Detector currentDetector;
      if (wifiState) {
         Logger.log("2.8_DetectManager|wifi state");
         currentDetector = WifiDetector.getInstance();
      } else {
         Logger.log("2.8_DetectManager|mobile state");
         currentDetector = MobileDetector.getInstance();
      }

      NetworkType type = currentDetector.getNetworkType();

      if (type != lastNetworkType) {
         if (type == NetworkType.WIFI) {
            Logger.log("2.8_DetectManager|network changed, mobile --> wifi, stop mobile detect");
            MobileDetector.getInstance().stopDetect();
         } else if (type == NetworkType.MOBILE) {
            Logger.log("2.8_DetectManager|network changed, wifi --> mobile, stop wifi detect");
            WifiDetector.getInstance().stopDetect();
         }
      }

      lastNetworkType = type;

      return currentDetector;
   }
}
