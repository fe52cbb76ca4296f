package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for a Firestore query (see FirebaseFirestore): equality filters, one order and a limit,
 * applied in that order.
 */
public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collection;
    private final Map<String, Object> equalTo = new HashMap<>();
    private String orderField;
    private Direction direction;
    private long limit = Long.MAX_VALUE;

    Query(FirebaseFirestore firestore, String collection) {
        this.firestore = firestore;
        this.collection = collection;
    }

    private Query copy() {
        Query query = new Query(firestore, collection);
        query.equalTo.putAll(equalTo);
        query.orderField = orderField;
        query.direction = direction;
        query.limit = limit;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.equalTo.put(field, FirebaseFirestore.keep(value));
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        // Unlike Firestore, where a second orderBy adds a tiebreak order, this stub replaces the
        // earlier order.
        query.orderField = field;
        query.direction = direction;
        return query;
    }

    public Query limit(long limit) {
        Query query = copy();
        // Firestore rejects a limit that is not positive. In this stub a limit of zero gives an
        // empty result, and a negative one fails only when get runs.
        query.limit = limit;
        return query;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Task<QuerySnapshot> get() {
        return firestore.later(() -> {
            List<QueryDocumentSnapshot> found = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collection).entrySet()) {
                Map<String, Object> data = document.getValue();
                boolean matches = orderField == null || data.get(orderField) != null;
                for (Map.Entry<String, Object> filter : equalTo.entrySet()) {
                    matches &= Objects.equals(data.get(filter.getKey()), filter.getValue());
                }
                if (matches) {
                    found.add(new QueryDocumentSnapshot(document.getKey(), data));
                }
            }
            if (orderField != null) {
                Comparator<QueryDocumentSnapshot> order =
                        (a, b) -> ((Comparable) a.getData().get(orderField)).compareTo(b.getData().get(orderField));
                found.sort(direction == Direction.DESCENDING ? order.reversed() : order);
            }
            return new QuerySnapshot(found.subList(0, (int) Math.min(limit, found.size())));
        });
    }
}
