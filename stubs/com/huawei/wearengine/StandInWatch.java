// Stand-in for the Huawei Health / WearEngine service on the phone and the watch it is paired with
// (a device service: no registry serves it and it is not rebuilt). The WearEngine client stand-ins
// talk to this; runs and tests set up the watch here.
package com.huawei.wearengine;

import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.Receiver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One paired watch (none until {@link #pair}), the user's answer to the permission request (yes
 * until {@link #answerPermissionRequest} says otherwise), the watch apps installed on it, the
 * phone's registered receivers, and what the phone sent to the watch. Callbacks run on the calling
 * thread.
 */
public final class StandInWatch {
    /** A message the watch received from the phone: its bytes and, for a file, the file's name. */
    public static final class Delivery {
        public final String fileName;
        public final byte[] data;

        Delivery(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static Device watch;
    private static boolean grantOnRequest = true;
    private static final Set<String> granted = new HashSet<>();
    private static final Map<String, Boolean> apps = new HashMap<>();
    private static final List<Receiver> receivers = new ArrayList<>();
    private static final List<Delivery> received = new ArrayList<>();

    private StandInWatch() {
    }

    /** Forgets the watch, the grants, the apps, the receivers and what was sent. */
    public static synchronized void reset() {
        watch = null;
        grantOnRequest = true;
        granted.clear();
        apps.clear();
        receivers.clear();
        received.clear();
    }

    /** Pairs the one watch (connected); deviceType 0 is a lite wearable. */
    public static synchronized Device pair(String name, String model, int deviceType) {
        watch = new Device(name, model, deviceType);
        return watch;
    }

    /** What the user answers when the app asks for permissions. */
    public static synchronized void answerPermissionRequest(boolean grant) {
        grantOnRequest = grant;
    }

    /** Installs a watch app (by package name), running or not. */
    public static synchronized void installApp(String packageName, boolean running) {
        apps.put(packageName, running);
    }

    /** The watch app sends text to the phone: each registered receiver gets it; returns how many did. */
    public static int sendToPhone(String text) {
        return deliver(new Message.Builder().setPayload(text.getBytes(StandardCharsets.UTF_8)).build());
    }

    private static int deliver(Message message) {
        List<Receiver> targets;
        synchronized (StandInWatch.class) {
            targets = watch != null && watch.isConnected() ? new ArrayList<>(receivers) : new ArrayList<>();
        }
        for (Receiver receiver : targets) receiver.onReceiveMessage(message);
        return targets.size();
    }

    /** What the phone sent to the watch, oldest first. */
    public static synchronized List<Delivery> received() {
        return new ArrayList<>(received);
    }

    public static synchronized int receiverCount() {
        return receivers.size();
    }

    // ---- used by the client stand-ins ----

    public static synchronized Device bondedWatch() {
        return watch;
    }

    public static synchronized void grant(Set<String> permissions) {
        granted.addAll(permissions);
    }

    public static synchronized boolean grantOnRequest() {
        return grantOnRequest;
    }

    public static synchronized boolean isGranted(String permission) {
        return granted.contains(permission);
    }

    /** Fails unless the device permission is granted and the device is the connected watch. */
    public static synchronized void checkReachable(Device device) throws WearEngineException {
        if (!granted.contains("DEVICE_MANAGER")) throw new WearEngineException(7, "Permission not granted");
        if (device == null || device != watch || !watch.isConnected()) {
            throw new WearEngineException(16, "Device not connected");
        }
    }

    /** 202 running, 201 installed but not running, 200 not installed. */
    public static synchronized int appState(String packageName) {
        Boolean running = apps.get(packageName);
        return running == null ? 200 : running ? 202 : 201;
    }

    public static synchronized void addReceiver(Receiver receiver) {
        receivers.add(receiver);
    }

    public static synchronized void removeReceiver(Receiver receiver) {
        receivers.remove(receiver);
    }

    /** Keeps what reached the watch; a file is read now (the sender may delete it afterwards). */
    public static void store(Message message) throws IOException {
        Delivery delivery = message.getFile() != null
                ? new Delivery(message.getFile().getName(), Files.readAllBytes(message.getFile().toPath()))
                : new Delivery(null, message.getData());
        synchronized (StandInWatch.class) {
            received.add(delivery);
        }
    }
}
