package com.garvinor.smartservices.services;

import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Test-side Data Layer pieces: under Robolectric no Play services run, so tests hand the listeners
 * data events they build here, and a connected client that keeps the calls it is given.
 */
public final class DataLayerFakes {

    private DataLayerFakes() {
    }

    /** A changed data item at wear://phone-node/path holding the DataMap, as the phone puts it. */
    public static DataEvent changed(String path, DataMap map) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putAll(map);
        final byte[] data = request.asPutDataRequest().getData();
        final Uri uri = Uri.parse("wear://phone-node" + path);
        final DataItem item = new DataItem() {
            public Uri getUri() { return uri; }
            public byte[] getData() { return data; }
            public DataItem setData(byte[] bytes) { return this; }
            public Map<String, DataItemAsset> getAssets() { return Collections.emptyMap(); }
            public DataItem freeze() { return this; }
            public boolean isDataValid() { return true; }
        };
        return new DataEvent() {
            public DataItem getDataItem() { return item; }
            public int getType() { return TYPE_CHANGED; }
            public DataEvent freeze() { return this; }
            public boolean isDataValid() { return true; }
        };
    }

    public static DataEventBuffer buffer(final DataEvent... events) {
        return new DataEventBuffer(DataHolder.empty(0)) {
            @Override
            public Iterator<DataEvent> iterator() {
                return Arrays.asList(events).iterator();
            }
        };
    }

    /** A client that is connected and keeps each API call; calls() lists the texts and bytes each carries. */
    public static final class ConnectedClient extends GoogleApiClient {
        public final List<Object> calls = new ArrayList<>();

        /** The String and byte[] values an API call was made with (e.g. node id, path, payload). */
        public List<Object> arguments(int call) throws IllegalAccessException {
            List<Object> out = new ArrayList<>();
            for (Field field : calls.get(call).getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(calls.get(call));
                if (value instanceof String) out.add(value);
                if (value instanceof byte[]) out.add(new String((byte[]) value));
            }
            return out;
        }

        @Override
        public <A extends Api.AnyClient, R extends Result, T extends BaseImplementation.ApiMethodImpl<R, A>> T enqueue(T call) {
            calls.add(call);
            return call;
        }

        @Override public Looper getLooper() { return Looper.getMainLooper(); }
        @Override public boolean hasConnectedApi(Api<?> api) { return true; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return ConnectionResult.RESULT_SUCCESS; }
        @Override public void connect() { }
        @Override public ConnectionResult blockingConnect() { return ConnectionResult.RESULT_SUCCESS; }
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { return ConnectionResult.RESULT_SUCCESS; }
        @Override public void disconnect() { }
        @Override public void reconnect() { }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { return null; }
        @Override public void stopAutoManage(FragmentActivity activity) { }
        @Override public boolean isConnected() { return true; }
        @Override public boolean isConnecting() { return false; }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return false; }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    }
}
