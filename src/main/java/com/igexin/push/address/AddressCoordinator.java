/*
 * Chooses the connection address written to SDKUrlConfig. It tries a rotating list of cm addresses
 * first, then the sorted xfr domain detectors, or the backup xfr table when backup mode is on. A
 * DomainType state machine moves between NORMAL, BACKUP and TRY_NORMAL. The on... callbacks drive
 * it with login results, disconnects, elapsed time and detection results. Reads from the xfr list
 * run under xfrLock and changes to the cm list run under cmLock. Mode switches are synchronized on
 * the instance and end by calling saveState on the current detector.
 */
package com.igexin.push.address;

import com.igexin.base.core.log.Logger;
import com.igexin.push.config.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.action.CoreAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AddressCoordinator {
   private int xfrIndex; // xfr地址下标
   private int cmIndex; // cm地址下标
   private int cmTryCount; // 拿到一个cm地址或xfr生成的cm地址后，cm尝试次数计数
   protected volatile long lastOfflineTime; // 上一次掉线时间
   protected volatile long lastBackupTime; // 切到backup domain 的时间
   private int tryNormalReconnectTimes = 0; // 尝试模式下连不上，进行重新连接的次数
   protected int failedLoginCount; // 登录失败计数
   private DomainDetector currentXfr; // 当前正在使用的xfr领域
   /**
    * Holds ServerAddress entries; fetchCmAddress drops expired ones and rotates through the rest
    * using cmIndex.
    */
   private final List cmList = new ArrayList();

   /**
    * Holds DomainDetector entries, re-sorted by xfrComparator whenever the list is replaced or a
    * detection finishes.
    */
   private final List xfrList = new ArrayList();


   private final Object xfrLock = new Object();
   private final Object cmLock = new Object();

   public volatile DomainType domainType;
   public AtomicBoolean domainBackup;
   /**
    * Starts true so that only the first onDetectFinished call refreshes the cm address.
    */
   private AtomicBoolean firstDetect;

   private final Comparator xfrComparator;

   public AddressCoordinator() {
      domainType = DomainType.NORMAL;
      domainBackup = new AtomicBoolean(false);
      firstDetect = new AtomicBoolean(true);
      xfrComparator = new XfrComparator(this);
   }

   /**
    * Does nothing unless PushConfig.isDomainBackup is set. Any change of type clears the cm list,
    * so the next address comes from the new mode's xfr source. NORMAL and TRY_NORMAL restart at
    * the first sorted xfr entry, and BACKUP points at the first backup xfr address. lastBackupTime
    * and tryNormalReconnectTimes reset only when a mode is newly entered, because domainType still
    * holds the old type until the end.
    */
   private synchronized void setDomainType(DomainType type) {
      Logger.log("2.8AddressCoordinator|set domain type : " + domainType + " -- " + type + " is doMain backUp = " + PushConfig.isDomainBackup);
      if (!PushConfig.isDomainBackup) {
         return;
      }

      if (domainType != type) {
         this.setCmAddressList(null);
      }

      switch (type) {
         case NORMAL:
            this.xfrIndex = 0;
            SDKUrlConfig.setCmAddress(this.fetchXfrAddress(true));
            domainBackup.set(false);
            Logger.log("2.8AddressCoordinator|set domain type normal cm = " + SDKUrlConfig.getCmAddress());
            break;
         case TRY_NORMAL:
            if (domainType != type) {
               tryNormalReconnectTimes = 0;
            }

            this.xfrIndex = 0;
            SDKUrlConfig.setCmAddress(this.fetchXfrAddress(true));
            Logger.log("2.8AddressCoordinator|set domain type normal cm = " + SDKUrlConfig.getCmAddress());
            break;
         case BACKUP:
            domainBackup.set(true);
            if (domainType != type) {
               lastBackupTime = System.currentTimeMillis();
            }

            SDKUrlConfig.setCmAddress(SDKUrlConfig.XFR_ADDRESS_BAK[0]);
            Logger.log("2.8AddressCoordinator|set domain type backup cm = " + SDKUrlConfig.getCmAddress());
            break;
      }

      domainType = type;
      DetectManager.getInstance().getCurrentDetector().saveState();
   }

   /**
    * Wraps an out-of-range index to 0: with a 3-element list, xfrIndex 3 reads element 0. The
    * chosen detector is kept as currentXfr so that updateCmAddress can later check its remaining
    * tries. An empty xfr list makes get(0) throw.
    */
   private String fetchXfrAddress(boolean updateTryCount) {
      synchronized (xfrLock) {
         this.xfrIndex = this.xfrIndex >= this.xfrList.size() ? 0 : this.xfrIndex;
         Logger.log("2.8AddressCoordinator|get address from xfr list  xfrIndex = " + this.xfrIndex);
         this.currentXfr = (DomainDetector) this.xfrList.get(this.xfrIndex);
         return this.currentXfr.fetchAddress(updateTryCount);
      }
   }

   /**
    * 从可用的地址列表中轮询获取地址
    */
   private String fetchCmAddress(boolean updateTryCount) {
      try {
         synchronized (cmLock) {
            // cm列表为空，重置相关参数，非空，继续下面的操作
            if (cmList.isEmpty()) {
               this.cmTryCount = 0;
               this.cmIndex = 0;
               return null;
            }

            // 从可用的cm列表尝试次数超过最大值，清空列表，重置相关参数，返回空，通知从xfr处获取cm
            if (cmTryCount >= cmList.size() * 3) {
               Logger.log("2.8AddressCoordinator get cm address from cm list, try cnt is upper limit, clear cm list, return null");
               this.cmTryCount = 0;
               this.cmIndex = 0;
               cmList.clear();
               return null;
            }

            // 检查列表中地址是否过期，过期删除
            long cur = System.currentTimeMillis();
            Iterator it = cmList.iterator();
            while (it.hasNext()) {
               ServerAddress serverAddress = (ServerAddress) it.next();
               if (serverAddress.expireTime < cur) {
                  Logger.log("2.8AddressCoordinator|serverAddress[" + serverAddress.address + "] outDate, remove");
                  it.remove();
               }
            }

            // 检查完过期后，列表为空
            if (cmList.isEmpty()) {
               Logger.log("2.8AddressCoordinator|after check outdate, cm list is empty");
               return null;
            }

            // cmIndex can point past the end after removals or after the previous increment, so it
            // wraps; with size 2, reads go 0, 1, 0, 1.
            cmIndex = cmIndex < cmList.size() ? cmIndex : 0;
            String cmAddr = ((ServerAddress) cmList.get(cmIndex)).address;

            cmIndex++;
            // Only counted fetches move toward the clear-out limit, while uncounted ones still
            // advance the rotation.
            if (updateTryCount) {
               this.cmTryCount++;
            }
            Logger.log("2.8AddressCoordinator|get cm address from cm list, address : " + cmAddr + "; cmConncetTryCnt = " + this.cmTryCount);

            return cmAddr;
         }
      } catch (Exception e) {
         Logger.log("2.8AddressCoordinator|" + e.toString());
      }

      return null;
   }


   /**
    * Decides whether to switch modes before onDisconnect does its own bookkeeping. NORMAL goes to
    * BACKUP only when the offline gap is exceeded and failedLoginCount is above
    * PushConfig.loginFailedLimit. BACKUP goes to TRY_NORMAL once PushConfig.backupDuration has
    * passed since lastBackupTime. TRY_NORMAL never changes here.
    */
   private void checkBeforeDisconnect() {
      Logger.log("2.8AddressCoordinator|call before disconnect, domain type : " + domainType);

      DomainType nextType = null;

      switch (domainType) {
         case NORMAL:
            long cur = System.currentTimeMillis();
            // 距上次掉线超过2天
            if ((cur - lastOfflineTime) > 172800000L && failedLoginCount > PushConfig.loginFailedLimit) {
               Logger.log("2.8AddressCoordinator|call before disconnect, cur - lastOfflineTime > 2days and loginFailedlCnt > "
                       + PushConfig.loginFailedLimit + ", set backUp ###");
               nextType = DomainType.BACKUP;
            } else {
               return;
            }

            break;
         case BACKUP:
            cur = System.currentTimeMillis();
            if ((cur - lastBackupTime) > PushConfig.backupDuration) {
               Logger.log("2.8AddressCoordinator|cur is backup, cur - lastChange2BackupTime > "
                       + PushConfig.backupDuration + ", switch to TRY_NORMAL");
               nextType = DomainType.TRY_NORMAL;
            } else {
               return;
            }

            break;
         case TRY_NORMAL:
            return;
      }

      setDomainType(nextType);
   }

   /**
    * 登录或注册成功后，重置cmTryCount
    */
   public synchronized void resetCmTryCount() {
      Logger.log("2.8AddressCoordinator login oro register success, reset cmConncetTryCnt = 0");
      cmTryCount = 0;
      if (currentXfr != null)
         currentXfr.resetTryCount();
   }

   /**
    * Re-sorts the xfr list using the new detection results and restarts reading from its first
    * entry.
    */
   public void onDetectFinished(DomainDetector detector) {
      Logger.log("2.8AddressCoordinator detect finished, start fresh xfr address : " + detector.getDomain() + " +++++++++++");
      synchronized (xfrLock) {
         this.xfrIndex = 0;

         Collections.sort(this.xfrList, this.xfrComparator);

         // 获取到的可用xfr地址，按照设定的次数打标签，分优先级
         // 例如有四个xfr地址，标记数依次是4，3，2，1
         try {
            // With at least three configured xfr addresses, sorted entry i gets priority reqCount
            // - i; for 4 addresses that is 4, 3, 2, 1. With fewer than three, priorities stay as
            // they were.
            int reqCount = SDKUrlConfig.getXfrAddress().length;
            if (reqCount >= 3) {
               for (int i = 0; i < this.xfrList.size(); i++) {
                  ((DomainDetector) this.xfrList.get(i)).setPriority(reqCount - i);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
            Logger.log("2.8AddressCoordinator|" + e.toString());
         }
      }

      // getAndSet ensures the cm address refresh happens only on the first completed detection.
      if (this.firstDetect.getAndSet(false)) {
         this.updateCmAddress(false);
      }
   }


   /**
    * Replaces the cm list and restarts its rotation and try count. Passing null just empties the
    * list, so the next fetch falls through to the xfr source.
    */
   public void setCmAddressList(List addrList) {
      synchronized (this.cmLock) {
         this.cmIndex = 0;
         cmTryCount = 0;

         this.cmList.clear();

         if (addrList != null) {
            this.cmList.addAll(addrList);
            Logger.log("2.8AddressCoordinator set cm address list: " + addrList.toString());
         }
      }
   }


   /**
    * Clearing, filling and sorting happen in one xfrLock block, so fetchXfrAddress never reads a
    * partial or unsorted list.
    */
   public void setXfrAddressList(List addrList, boolean updateCmAddress) {
      synchronized (this.xfrLock) {
         this.xfrList.clear();
         this.xfrList.addAll(addrList);

         Collections.sort(this.xfrList, this.xfrComparator);
      }

      if (updateCmAddress) {
         this.updateCmAddress(false);
      }
   }

   /**
    * Picks the next address, starting with a live cm list entry. If there is none, BACKUP mode
    * with backup enabled takes the next backup xfr table entry. Otherwise the current xfr detector
    * is used, moving on to the next sorted detector once the current one has no tries left. The
    * result is written to SDKUrlConfig in every case.
    */
   public void updateCmAddress(boolean updateTryCount) {
      String newAddr = this.fetchCmAddress(updateTryCount);

      if ((newAddr == null)) {
         Logger.log("2.8AddressCoordinator|get address from cm is null, get from xfr list, isDoMainBackUp = " + PushConfig.isDomainBackup);

         if (PushConfig.isDomainBackup && domainType == DomainType.BACKUP) {
            // Reuses xfrIndex as the position in the backup table; with two backup entries,
            // successive calls return entries 0, 1, 0.
            this.xfrIndex = this.xfrIndex >= SDKUrlConfig.XFR_ADDRESS_BAK.length ? 0 : this.xfrIndex;
            newAddr = SDKUrlConfig.XFR_ADDRESS_BAK[this.xfrIndex++];
            Logger.log("2.8AddressCoordinator|use backup domain, address : " + newAddr);
         } else {
            if (currentXfr != null) {
               if (!currentXfr.hasRemainingTries()) {
                  this.xfrIndex++;
                  Logger.log("2.8AddressCoordinator|cm is null, get from xfr, ip up to limit, domain up to limit, change xrfIndex = " + this.xfrIndex);
               }

            }

            newAddr = this.fetchXfrAddress(updateTryCount);
         }
      }

      // Only logs a change; the address is set either way on the next line.
      if (!SDKUrlConfig.getCmAddress().equals(newAddr)) {
         Logger.log("2.8AddressCoordinator|address changed : form [" + SDKUrlConfig.getCmAddress() + "] to [" + newAddr + "]");
      }

      SDKUrlConfig.setCmAddress(newAddr);
   }

   /**
    * This count feeds the NORMAL-to-BACKUP test in checkBeforeDisconnect. It is cleared by a login
    * outside BACKUP or by ten TRY_NORMAL disconnects.
    */
   public synchronized void onLoginFailed() {
      this.failedLoginCount++;

      Logger.log("2.8AddressCoordinator|before login success, loginFailedlCnt = " + this.failedLoginCount);
   }

   /**
    * Only acts in BACKUP mode: a successful detection moves to TRY_NORMAL and asks CoreAction to
    * reset the xfr list.
    */
   public void onDetectSuccess() {
      Logger.log("2.8AddressCoordinator|detect success, current domain type = " + this.domainType);

      if (this.domainType == DomainType.BACKUP) {
         Logger.log("2.8AddressCoordinator|detect success, switch to TRY_NORMAL");

         setDomainType(DomainType.TRY_NORMAL);

         CoreAction.getInstance().resetXfrList(true);
      }
   }

   /**
    * Requests BACKUP, which setDomainType still gates on PushConfig.isDomainBackup, and resets the
    * xfr list whether or not the switch happened.
    */
   public void onDetectLimitReached() {
      Logger.log("2.8AddressCoordinator|detect up to limit ,set type = backup ####");

      this.setDomainType(DomainType.BACKUP);

      CoreAction.getInstance().resetXfrList(true);
   }

   /**
    * Only BACKUP reacts, using the same backupDuration test as checkBeforeDisconnect to move to
    * TRY_NORMAL.
    */
   public void onLogin() {
      Logger.log("2.8AddressCoordinator|call when login, current domain type : " + this.domainType);

      switch (this.domainType) {
         case NORMAL:
            break;
         case TRY_NORMAL:
            break;
         case BACKUP:
            long cur = System.currentTimeMillis();
            if ((cur - lastBackupTime) > PushConfig.backupDuration) {
               Logger.log("2.8AddressCoordinator|cur tyep = BACKUP and cur - lastChange2BackupTime > "
                       + PushConfig.backupDuration + ", switch to TRY_NORMAL");
               setDomainType(DomainType.TRY_NORMAL);
            } else {
               Logger.log("2.8AddressCoordinator|call when login, use backup ip ######");
            }
            break;
      }
   }

   /**
    * 登录到CM ok
    */
   public void onLoginOk() {
      // Clears failedLoginCount outside BACKUP. NORMAL stamps lastOfflineTime and saves state, and
      // TRY_NORMAL is confirmed as NORMAL. BACKUP returns early so domainBackup stays true.
      Logger.log("2.8AddressCoordinator|call login ok, domain type : " + domainType);

      if (domainType != DomainType.BACKUP) {
         Logger.log("2.8AddressCoordinator|call login ok, domain type : " + domainType + " != BACKUP, set loginFailedlCnt = 0");
         this.failedLoginCount = 0;
      }

      switch (domainType) {
         case NORMAL:
            // Stamping on login means the offline gap in checkBeforeDisconnect counts from the
            // latest successful login or online disconnect.
            this.lastOfflineTime = System.currentTimeMillis();
            DetectManager.getInstance().getCurrentDetector().saveState();
            break;
         case BACKUP:
            return;
         case TRY_NORMAL:
            setDomainType(DomainType.NORMAL);
            break;
         default:
            return;
      }

      domainBackup.set(false);
   }

   /**
    * The mode check runs first, so the switch below sees any mode just entered. With backup
    * enabled, a timed-out BACKUP arrives as TRY_NORMAL with its counter reset to 0, which then
    * becomes 1.
    */
   public void onDisconnect() {
      checkBeforeDisconnect();

      Logger.log("2.8AddressCoordinator|call disconnect, domainType : " + domainType + ", isOnline : " + CoreState.isOnline);

      // The offline time is stamped only when the connection was actually online and the mode is
      // not BACKUP.
      if (CoreState.isOnline) {
         if (!(domainType == DomainType.BACKUP)) {
            Logger.log("2.8AddressCoordinator|call disconnect, domainType : " + domainType + ", isOnline : " + CoreState.isOnline + ", save saveLastOfflineTime");
            this.lastOfflineTime = System.currentTimeMillis();
            DetectManager.getInstance().getCurrentDetector().saveState();
         }
      }

      switch (domainType) {
         case NORMAL:
            break;
         case BACKUP:
            break;
         case TRY_NORMAL:

            tryNormalReconnectTimes++;
            // After ten disconnects in TRY_NORMAL, returns to BACKUP with a cleared failure count
            // and a fresh backup timestamp.
            if (this.tryNormalReconnectTimes >= 10) {
               Logger.log("2.8AddressCoordinator|call disconnect, tryNormalReconnectTimes >= 10, enter BACKUP");
               this.failedLoginCount = 0;
               lastBackupTime = System.currentTimeMillis();
               setDomainType(DomainType.BACKUP);
            }
            Logger.log("2.8AddressCoordinator|call disconnect, tryNormalReconnectTimes = " + tryNormalReconnectTimes);
            break;
         default:
            return;
      }
   }

   public boolean isNormal() {
      return (domainType == DomainType.NORMAL);
   }
}
