// Stand-in for IBM MobileFirst JSONStore's collection, which no registry serves.
package com.worklight.jsonstore.api;

import com.worklight.jsonstore.database.SearchFieldType;
import com.worklight.jsonstore.exceptions.JSONStoreException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named set of documents kept in one JSON file: {searchFields:{name:type}, nextId,
 * documents:[{_id, json, _dirty}]}. It must be opened through WLJSONStore.openCollections before
 * documents are added or found.
 */
public class JSONStoreCollection {
    private final String name;
    private final Map<String, SearchFieldType> searchFields = new LinkedHashMap<>();
    private File file;
    private JSONObject content;

    public JSONStoreCollection(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    public void setSearchField(String field, SearchFieldType type) {
        searchFields.put(field, type);
    }

    synchronized void open(File file) throws JSONStoreException {
        this.file = file;
        try {
            content = file.exists()
                    ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    : new JSONObject().put("nextId", 1).put("documents", new JSONArray());
            JSONObject fields = content.optJSONObject("searchFields");
            if (fields == null) {
                fields = new JSONObject();
                content.put("searchFields", fields);
            }
            for (Map.Entry<String, SearchFieldType> field : searchFields.entrySet()) {
                fields.put(field.getKey(), field.getValue().name().toLowerCase());
            }
            save();
        } catch (IOException | JSONException e) {
            throw new JSONStoreException("Cannot open collection " + name, e);
        }
    }

    /** Adds the document; with markDirty it is listed by findAllDirtyDocuments. */
    public synchronized void addData(JSONObject document, JSONStoreAddOptions options) throws JSONStoreException {
        checkOpen();
        try {
            int id = content.getInt("nextId");
            content.getJSONArray("documents").put(new JSONObject()
                    .put("_id", id).put("json", document).put("_dirty", options.isMarkDirty()));
            content.put("nextId", id + 1);
        } catch (JSONException e) {
            throw new JSONStoreException("Cannot add to " + name, e);
        }
        save();
    }

    /** Each dirty document as {_id, json}. */
    public synchronized List<JSONObject> findAllDirtyDocuments() throws JSONStoreException {
        checkOpen();
        List<JSONObject> dirty = new ArrayList<>();
        JSONArray documents = content.optJSONArray("documents");
        for (int i = 0; i < documents.length(); i++) {
            JSONObject document = documents.optJSONObject(i);
            if (document.optBoolean("_dirty")) {
                try {
                    dirty.add(new JSONObject().put("_id", document.getInt("_id")).put("json", document.get("json")));
                } catch (JSONException e) {
                    throw new JSONStoreException("Bad document in " + name, e);
                }
            }
        }
        return dirty;
    }

    /** Deletes the collection's documents and file; it must be opened again before use. */
    public synchronized void removeCollection() throws JSONStoreException {
        WLJSONStore store = WLJSONStore.getOpenedInstance();
        File target = file != null ? file : store == null ? null : store.collectionFile(name);
        if (target == null) {
            throw new JSONStoreException("JSONStore is not open");
        }
        if (target.exists() && !target.delete()) {
            throw new JSONStoreException("Cannot remove " + target);
        }
        JSONStoreCollection opened = store == null ? null : store.closed(name);
        if (opened != null && opened != this) {
            opened.forget();
        }
        forget();
    }

    private synchronized void forget() {
        file = null;
        content = null;
    }

    private void checkOpen() throws JSONStoreException {
        if (content == null) {
            throw new JSONStoreException("Collection " + name + " is not open");
        }
    }

    private void save() throws JSONStoreException {
        try {
            Files.write(file.toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new JSONStoreException("Cannot write " + file, e);
        }
    }
}
