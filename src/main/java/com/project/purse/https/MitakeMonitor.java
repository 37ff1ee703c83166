/*
 * Singleton that, on its own thread, calls refresh on registered listeners at the interval the
 * INetworkListener reports and tracks whether the network is usable. The loop wakes every 3
 * seconds while running is true. A flag shared with isNetworkAvailable(String) and
 * changeAppLifeCycle pauses refreshes when the network is marked down or the app has been in the
 * background for over 15 seconds. The loop calls networkListener without a null check, so
 * setNetworkListener must come first.
 */
package com.project.purse.https;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public class MitakeMonitor implements Runnable {

    public static final int NETWORK_AVAILABLE = 0;
    public static final int NETWORK_NOT_AVAILABLE = 1;
    /**
     * Set true before starting the thread; setting it false ends the loop after the current sleep,
     * up to 3 seconds later.
     */
    public boolean running;

    private boolean isNetworkAvailable;
    private boolean isFront;
    /**
     * Created lazily by getInstance, which also fills the queue and the starting flags that the
     * constructor leaves unset.
     */
    private static MitakeMonitor instance;
    private Hashtable<String, RefreshItem> refreshQueue;
    private INetworkListener networkListener;
    private long intoBGTime;

    private MitakeMonitor() {

    }

    public static MitakeMonitor getInstance() {
        if (instance == null) {
            instance = new MitakeMonitor();
            instance.refreshQueue = new Hashtable<String, RefreshItem>();
            instance.isNetworkAvailable = true;
            instance.isFront = true;
            instance.intoBGTime = -1;
        }
        return instance;
    }

    public void setNetworkListener(INetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    /**
     * Reusing an id replaces the earlier item and resets its timer.
     */
    public void addNotificationListener(String id, INotificationListener listener) {
        RefreshItem item = new RefreshItem();
        item.time = System.currentTimeMillis();
        item.listener = listener;
        refreshQueue.put(id, item);
    }

    public boolean containsNotificationListenerKey(String id) {
        return refreshQueue.containsKey(id);
    }

    public void removeNotificationListener(String id) {
        refreshQueue.remove(id);
    }

    public void clearNotificationListener() {
        refreshQueue.clear();
    }

    /**
     * Coming to the front marks the network available again without notifying anyone; going to the
     * background only records the time.
     */
    public void changeAppLifeCycle(boolean isFront) {
        if (isFront) {
            intoBGTime = -1;
            this.isFront = true;
            isNetworkAvailable = true;
        } else {
            intoBGTime = System.currentTimeMillis();
            this.isFront = false;
        }
    }

    public void run() {
        while (running) {

            // 開始刷新時間
            if (isNetworkAvailable && refreshQueue != null
                    && refreshQueue.size() > 0 && networkListener.getRefreshMillisSecond() > 0) {
                // With a 10000 ms interval and an item added just before a check, the checks at 3,
                // 6 and 9 seconds skip it and the one near 12 seconds refreshes it, so a refresh
                // can land up to 3 seconds late.
                Enumeration<RefreshItem> e = refreshQueue.elements();
                while (e.hasMoreElements()) {
                    RefreshItem item = e.nextElement();
                    if (System.currentTimeMillis() - item.time > networkListener
                            .getRefreshMillisSecond()) {
                        item.time = System.currentTimeMillis();
                        item.listener.refresh();
                    }
                }
            }

            // 是否在背景超過15秒，若有則判定這次網路異常
            if (!isFront) {
                // Marks the network down silently, with no listener notified, which stops
                // refreshes until the app returns to the front.
                if (System.currentTimeMillis() - intoBGTime > 15000) {
                    isNetworkAvailable = false;
                }
            }

            // 刷新時若是目前網路狀態是異常，並且前景時才觸發偵測網路異常
            if (isFront && !isNetworkAvailable && networkListener.isNetworkAvailable()) {
                // Once the flag is down and the app is in front, each pass polls the listener and
                // announces availability as soon as it reports true.
                notifyNetworkStatus(true);
            }
            try {
                // An interrupt is printed and ignored; only running stops the loop.
                TimeUnit.SECONDS.sleep(3);
            } catch (InterruptedException e1) {

                e1.printStackTrace();
            }
        }
    }

    /**
     * Returns false at once, without asking the listener, if the network is already marked down; a
     * negative answer from the listener marks it down and notifies everyone, and a positive one
     * calls Network's changeServerIndex with serverType and returns true.
     */
    public boolean isNetworkAvailable(String serverType) {
        boolean status = false;
        if (isNetworkAvailable) {
            if (!networkListener.isNetworkAvailable()) {
                notifyNetworkStatus(false);
            } else {
                Network.getInstance().changeServerIndex(serverType);
                status = true;
            }
        }
        return status;
    }

    /**
     * Updates the shared flag first, then tells the network listener, if one is set, and each
     * queued listener, passing 0 for available and 1 for not.
     */
    private void notifyNetworkStatus(boolean isAvailable) {
        isNetworkAvailable = isAvailable;

        if (networkListener != null) {
            if (isAvailable) {
                networkListener.networkStatus(NETWORK_AVAILABLE);
            } else {
                networkListener.networkStatus(NETWORK_NOT_AVAILABLE);
            }
        }

        if (refreshQueue != null) {
            Enumeration<RefreshItem> e = refreshQueue.elements();
            while (e.hasMoreElements()) {
                RefreshItem item = e.nextElement();
                if (isAvailable) {
                    item.listener.networkStatus(NETWORK_AVAILABLE);
                } else {
                    item.listener.networkStatus(NETWORK_NOT_AVAILABLE);
                }

            }
        }

    }

    /**
     * time holds the last refresh, or the registration time before the first refresh.
     */
    private class RefreshItem {
        public long time;
        public INotificationListener listener;
    }

    public interface INotificationListener {
        /**
         * 執行刷新動作
         */
        public void refresh();

        /**
         * 是否可連網
         *
         * @param newtworkStatus 0 = 可已連網 1 = 不可連網
         */
        public void networkStatus(int newtworkStatus);
    }

    public interface INetworkListener {
        /**
         * 回報目前是否可連網
         */
        public boolean isNetworkAvailable();

        /**
         * 回報刷新時間間隔(毫秒)
         */
        public int getRefreshMillisSecond();

        /**
         * 是否可連網
         *
         * @param newtworkStatus 0 = 可已連網 1 = 不可連網
         */
        public void networkStatus(int newtworkStatus);
    }

}
