// Stand-in for com.google.firebase.firestore.Query: an immutable query over the in-memory
// database that really filters, orders, starts after a snapshot and limits.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    /** A filter (op '=', 'c' array-contains, 'i' in, '>' at least, '<' at most) or an order ('A', 'D'). */
    private static final class Term {
        final String field;
        final char op;
        final Object value;

        Term(String field, char op, Object value) {
            this.field = field;
            this.op = op;
            this.value = value;
        }
    }

    final String collection;
    private List<Term> filters = new ArrayList<>();
    private List<Term> orders = new ArrayList<>();
    private long limit = -1;
    private DocumentSnapshot after;

    Query(String collection) {
        this.collection = collection;
    }

    private Query with(Term filter, Term order) {
        Query q = new Query(collection);
        q.filters = new ArrayList<>(filters);
        q.orders = new ArrayList<>(orders);
        q.limit = limit;
        q.after = after;
        if (filter != null) q.filters.add(filter);
        if (order != null) q.orders.add(order);
        return q;
    }

    private Query filter(String field, char op, Object value) {
        return with(new Term(field, op, normalize(value)), null);
    }

    public Query orderBy(String field, Direction direction) {
        return with(null, new Term(field, direction == Direction.DESCENDING ? 'D' : 'A', null));
    }

    /**
     * Any limit is taken here, and a negative one means none; Firestore throws for a limit that is
     * not positive.
     */
    public Query limit(long limit) {
        Query q = with(null, null);
        q.limit = limit;
        return q;
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        Query q = with(null, null);
        q.after = snapshot;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        return filter(field, '=', value);
    }

    public Query whereArrayContains(String field, Object value) {
        return filter(field, 'c', value);
    }

    /**
     * An empty list is taken and matches nothing, where Firestore throws for an empty 'in' list.
     */
    public Query whereIn(String field, List<?> values) {
        return filter(field, 'i', values);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return filter(field, '>', value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return filter(field, '<', value);
    }

    public Task<QuerySnapshot> get() {
        // Order by the orderBy fields; without any, by the range filter's field; then by id.
        final List<Term> order = new ArrayList<>(orders);
        for (Term f : filters) {
            if (order.isEmpty() && (f.op == '>' || f.op == '<')) order.add(new Term(f.field, 'A', null));
        }
        List<QueryDocumentSnapshot> out = new ArrayList<>();
        synchronized (FirebaseFirestore.STORE) {
            for (Map.Entry<String, Map<String, Object>> e : FirebaseFirestore.docs(collection).entrySet()) {
                if (matches(e.getValue(), order)) out.add(new QueryDocumentSnapshot(e.getKey(), e.getValue()));
            }
        }
        out.sort((a, b) -> position(a, b, order));
        if (after != null) out.removeIf(d -> position(d, after, order) <= 0);
        if (limit >= 0 && out.size() > limit) out = new ArrayList<>(out.subList(0, (int) limit));
        return Task.forResult(new QuerySnapshot(out));
    }

    private boolean matches(Map<String, Object> doc, List<Term> order) {
        for (Term o : order) {
            if (!doc.containsKey(o.field)) return false;
        }
        for (Term f : filters) {
            if (!doc.containsKey(f.field)) return false;
            Object v = doc.get(f.field);
            boolean ok;
            switch (f.op) {
                case '=': ok = same(v, f.value); break;
                case 'c': ok = v instanceof List && anySame((List<?>) v, f.value); break;
                case 'i': ok = f.value instanceof List && anySame((List<?>) f.value, v); break;
                case '>': ok = kind(v) == kind(f.value) && compare(v, f.value) >= 0; break;
                default: ok = kind(v) == kind(f.value) && compare(v, f.value) <= 0;
            }
            if (!ok) return false;
        }
        return true;
    }

    private static int position(DocumentSnapshot a, DocumentSnapshot b, List<Term> order) {
        for (Term o : order) {
            int c = compare(a.data == null ? null : a.data.get(o.field), b.data == null ? null : b.data.get(o.field));
            if (c != 0) return o.op == 'D' ? -c : c;
        }
        int c = a.getId().compareTo(b.getId());
        return !order.isEmpty() && order.get(order.size() - 1).op == 'D' ? -c : c;
    }

    private static boolean anySame(List<?> list, Object value) {
        for (Object o : list) {
            if (same(o, value)) return true;
        }
        return false;
    }

    private static boolean same(Object a, Object b) {
        return kind(a) == kind(b) && compare(a, b) == 0;
    }

    /** Kind order: null < boolean < number < string < list < others. */
    private static int kind(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2
                : v instanceof String ? 3 : v instanceof List ? 4 : 5;
    }

    static int compare(Object a, Object b) {
        int ka = kind(a), kb = kind(b);
        if (ka != kb) return Integer.compare(ka, kb);
        switch (ka) {
            case 0: return 0;
            case 1: return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
                // Double.compare puts NaN above every number, while Firestore orders NaN before
                // all numbers.
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            // Java compares UTF-16 code units, while Firestore orders strings by UTF-8 bytes; the
            // two can differ for characters beyond U+FFFF.
            case 3: return ((String) a).compareTo((String) b);
            case 4:
                List<?> la = (List<?>) a, lb = (List<?>) b;
                for (int i = 0; i < la.size() && i < lb.size(); i++) {
                    int c = compare(la.get(i), lb.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(la.size(), lb.size());
            default: return a.equals(b) ? 0 : a.toString().compareTo(b.toString());
        }
    }

    /** A copy as Firestore stores it: whole numbers as Long, floats as Double, lists as ArrayList. */
    static Object normalize(Object v) {
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Float) return ((Float) v).doubleValue();
        if (v instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            // Lists nested in lists are kept, while Firestore rejects an array directly inside an
            // array.
            for (Object o : (List<?>) v) list.add(normalize(o));
            return list;
        }
        if (v instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) map.put(String.valueOf(e.getKey()), normalize(e.getValue()));
            return map;
        }
        return v;
    }
}
