// Stand-in for the Android support library.
package android.support.v4.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Entries here iterate in insertion order, while the library's ArrayMap keeps them sorted by key
 * hash, so iteration order and index positions differ from the library.
 */
public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {
    private final Map<K, V> view = new AbstractMap<K, V>() {
        @Override
        public Set<Entry<K, V>> entrySet() {
            return new AbstractSet<Entry<K, V>>() {
                @Override
                public Iterator<Entry<K, V>> iterator() {
                    return new Iterator<Entry<K, V>>() {
                        int index = -1;

                        @Override
                        public boolean hasNext() {
                            return index + 1 < size();
                        }

                        @Override
                        public Entry<K, V> next() {
                            final int i = ++index;
                            return new SimpleEntry<K, V>(keyAt(i), valueAt(i)) {
                                @Override
                                public V setValue(V value) {
                                    super.setValue(value);
                                    return values.set(i, value);
                                }
                            };
                        }

                        @Override
                        public void remove() {
                            removeAt(index--);
                        }
                    };
                }

                @Override
                public int size() {
                    return ArrayMap.this.size();
                }
            };
        }

        @Override
        public V remove(Object key) {
            return ArrayMap.this.remove(key);
        }
    };

    public ArrayMap() {
        super();
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        for (Entry<? extends K, ? extends V> e : map.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return view.entrySet();
    }

    @Override
    public Set<K> keySet() {
        return view.keySet();
    }

    @Override
    public Collection<V> values() {
        return view.values();
    }

    @Override
    public boolean equals(Object o) {
        return view.equals(o);
    }

    @Override
    public int hashCode() {
        return view.hashCode();
    }
}
