// Stand-in for the Realm 0.8x Java API (io.realm.Realm), whose real library needs Android-only native
// code and a bytecode plug-in. It keeps each model class's objects in memory and saves the whole store
// as JSON to the configuration's file on every commit; getInstance reads it back and upgrades it.
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.realm.internal.Table;

public class Realm {
    private static final Gson GSON = new Gson();

    private final RealmConfiguration configuration;
    private final Map<String, List<Object>> objects = new HashMap<>();
    private final Map<String, Table> tables = new HashMap<>();
    private long version;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        version = configuration.schemaVersion;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        // Every call builds a new instance that reads the file afresh, so instances never share
        // objects, unlike Realm, which caches one instance per thread and file.
        Realm realm = new Realm(configuration);
        if (!configuration.file.exists()) {
            return realm;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(configuration.file), "UTF-8")) {
            JsonObject stored = GSON.fromJson(reader, JsonObject.class);
            realm.version = stored.get("version").getAsLong();
            for (Map.Entry<String, JsonElement> table : stored.getAsJsonObject("tables").entrySet()) {
                realm.tables.put(table.getKey(), GSON.fromJson(table.getValue(), Table.class));
            }
            for (Map.Entry<String, JsonElement> rows : stored.getAsJsonObject("objects").entrySet()) {
                Class<?> clazz = Class.forName(rows.getKey());
                List<Object> list = realm.objects(clazz);
                for (JsonElement row : rows.getValue().getAsJsonArray()) {
                    list.add(GSON.fromJson(row, clazz));
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + configuration.file, e);
        }
        if (realm.version < configuration.schemaVersion) {
            if (configuration.deleteRealmIfMigrationNeeded) {
                realm.objects.clear();
                realm.tables.clear();
                realm.version = configuration.schemaVersion;
            } else {
                // A null migration throws NullPointerException here, where Realm reports a
                // RealmMigrationNeededException.
                realm.version = configuration.migration.execute(realm, realm.version);
            }
            realm.save();
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        // The query works on a copy of the current list, so later inserts never show in it, unlike
        // Realm's auto-updating results.
        return new RealmQuery<>(clazz, new ArrayList<>(this.<E>objects(clazz)));
    }

    public void beginTransaction() {
        // A nested begin throws nothing here, unlike Realm, which refuses nested transactions with
        // IllegalStateException.
        inTransaction = true;
    }

    public void commitTransaction() {
        // Saves even when no transaction was begun, where Realm throws; since objects stay plain,
        // field changes made outside a transaction are saved too, which Realm forbids.
        inTransaction = false;
        save();
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            objects(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), e);
        }
    }

    public Table getTable(Class<? extends RealmObject> clazz) {
        Table table = tables.get(clazz.getName());
        if (table == null) {
            tables.put(clazz.getName(), table = new Table());
        }
        return table;
    }

    @SuppressWarnings("unchecked")
    private <E> List<E> objects(Class<?> clazz) {
        List<Object> list = objects.get(clazz.getName());
        if (list == null) {
            objects.put(clazz.getName(), list = new ArrayList<>());
        }
        return (List<E>) list;
    }

    private void save() {
        JsonObject stored = new JsonObject();
        stored.addProperty("version", version);
        stored.add("tables", GSON.toJsonTree(tables));
        JsonObject rows = new JsonObject();
        for (Map.Entry<String, List<Object>> entry : objects.entrySet()) {
            JsonArray array = new JsonArray();
            for (Object object : entry.getValue()) {
                array.add(GSON.toJsonTree(object));
            }
            rows.add(entry.getKey(), array);
        }
        stored.add("objects", rows);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(configuration.file), "UTF-8")) {
            GSON.toJson(stored, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + configuration.file, e);
        }
    }
}
