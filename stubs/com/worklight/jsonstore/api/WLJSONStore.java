// Stand-in for IBM MobileFirst JSONStore (com.worklight.jsonstore.api.WLJSONStore), which no registry serves.
package com.worklight.jsonstore.api;

import android.content.Context;

import com.worklight.jsonstore.exceptions.JSONStoreException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's document store: each user's collections are JSON files under
 * files/jsonstore/&lt;username&gt;/&lt;collection&gt;.json. A collection is reachable by name once opened.
 */
public class WLJSONStore {
    private static WLJSONStore instance;

    private final File root;
    private final Map<String, JSONStoreCollection> openCollections = new HashMap<>();
    private File userDir;

    private WLJSONStore(File root) {
        this.root = root;
    }

    /** The store of the app's files folder (a new one for a new app, as in a new process). */
    public static synchronized WLJSONStore getInstance(Context context) {
        File root = new File(context.getApplicationContext().getFilesDir(), "jsonstore");
        if (instance == null || !instance.root.equals(root)) {
            instance = new WLJSONStore(root);
        }
        return instance;
    }

    static synchronized WLJSONStore getOpenedInstance() {
        return instance;
    }

    /** Opens each collection in the user's store, loading the documents it already holds. */
    public synchronized void openCollections(List<JSONStoreCollection> collections, JSONStoreInitOptions options)
            throws JSONStoreException {
        File dir = new File(root, options.getUsername());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new JSONStoreException("Cannot create " + dir);
        }
        userDir = dir;
        for (JSONStoreCollection collection : collections) {
            collection.open(new File(dir, collection.getName() + ".json"));
            openCollections.put(collection.getName(), collection);
        }
    }

    /** The open collection of that name, or null. */
    public synchronized JSONStoreCollection getCollectionByName(String name) {
        return openCollections.get(name);
    }

    synchronized File collectionFile(String name) throws JSONStoreException {
        if (userDir == null) {
            throw new JSONStoreException("JSONStore is not open");
        }
        return new File(userDir, name + ".json");
    }

    synchronized JSONStoreCollection closed(String name) {
        return openCollections.remove(name);
    }
}
