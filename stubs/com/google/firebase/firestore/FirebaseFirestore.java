package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * Stand-in for the Cloud Firestore client: the package is not served and its server can't be had
 * here. One in-memory store for the process, with just the members the app calls. Writes apply at
 * once; results and snapshot events reach their listeners later, on the main thread, as the real
 * client's do. Values are kept as Firestore keeps them (an int becomes a long) and what is read is
 * a copy.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final Map<String, List<Runnable>> watchers = new HashMap<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Runs the function on the store as it is now, with no other work in between, then applies its writes. */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        return later(() -> {
            Transaction transaction = new Transaction();
            TResult result = updateFunction.apply(transaction);
            transaction.commit();
            return result;
        });
    }

    /** The documents of a collection by id, in id order as Firestore returns them. */
    Map<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, name -> new TreeMap<>());
    }

    /** The snapshot listeners of one document. */
    List<Runnable> watchers(String path) {
        return watchers.computeIfAbsent(path, name -> new ArrayList<>());
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Does the work now and completes the task later on the main thread. */
    <T> Task<T> later(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        try {
            T result = work.call();
            post(() -> source.setResult(result));
        } catch (Exception e) {
            post(() -> source.setException(e));
        }
        return source.getTask();
    }

    /** A copy of a value as Firestore stores it: whole numbers as long, lists and maps copied. */
    @SuppressWarnings("unchecked")
    static Object keep(Object value) {
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                copy.add(keep(item));
            }
            return copy;
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                copy.put(entry.getKey(), keep(entry.getValue()));
            }
            return copy;
        }
        return value;
    }
}
