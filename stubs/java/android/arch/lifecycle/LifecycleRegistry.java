// Stand-in for the Android support library (android.arch.lifecycle).
package android.arch.lifecycle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Keeps the owner's state and brings every observer to it, one event at a time. */
public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, ObserverState> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        ObserverState os = new ObserverState(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, os);
        sync(os);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        switch (event) {
            case ON_CREATE: case ON_STOP: state = State.CREATED; break;
            case ON_START: case ON_PAUSE: state = State.STARTED; break;
            case ON_RESUME: state = State.RESUMED; break;
            case ON_DESTROY: state = State.DESTROYED; break;
            // ON_ANY is ignored here, while the support library's registry throws
            // IllegalArgumentException for it.
            default: return;
        }
        for (ObserverState os : new ArrayList<>(observers.values())) {
            if (observers.containsKey(os.observer)) {
                sync(os);
            }
        }
    }

    private void sync(ObserverState os) {
        while (os.state != state && observers.containsKey(os.observer)) {
            Event event;
            if (os.state.compareTo(state) < 0) {
                event = os.state == State.INITIALIZED ? Event.ON_CREATE : os.state == State.CREATED ? Event.ON_START : Event.ON_RESUME;
                os.state = State.values()[os.state.ordinal() + 1];
            } else {
                event = os.state == State.RESUMED ? Event.ON_PAUSE : os.state == State.STARTED ? Event.ON_STOP : Event.ON_DESTROY;
                os.state = os.state == State.CREATED || os.state == State.INITIALIZED ? State.DESTROYED : State.values()[os.state.ordinal() - 1];
            }
            os.dispatch(owner, event);
        }
    }

    private static class ObserverState {
        final LifecycleObserver observer;
        final List<GeneratedAdapter> adapters = new ArrayList<>();
        State state;

        ObserverState(LifecycleObserver observer, State state) {
            this.observer = observer;
            this.state = state;
            collectAdapters(observer.getClass());
        }

        private void collectAdapters(Class<?> type) {
            if (type == null || type == Object.class) {
                return;
            }
            try {
                Class<?> ac = Class.forName(type.getName().replace('$', '_') + "_LifecycleAdapter", true, type.getClassLoader());
                Constructor<?> c = ac.getDeclaredConstructor(type);
                c.setAccessible(true);
                adapters.add((GeneratedAdapter) c.newInstance(observer));
                return;
            } catch (ClassNotFoundException | NoSuchMethodException ignored) {
                // no generated adapter for this type
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            collectAdapters(type.getSuperclass());
            for (Class<?> i : type.getInterfaces()) {
                collectAdapters(i);
            }
        }

        void dispatch(LifecycleOwner owner, Event event) {
            if (!adapters.isEmpty()) {
                MethodCallsLogger logger = new MethodCallsLogger();
                for (GeneratedAdapter a : adapters) {
                    a.callMethods(owner, event, false, logger);
                }
                for (GeneratedAdapter a : adapters) {
                    a.callMethods(owner, event, true, logger);
                }
                return;
            }
            // Unlike the support library, this walks only the superclass chain and not interfaces,
            // calls ON_ANY methods in declaration order mixed with the event's own, and does not
            // check parameter types.
            for (Class<?> c = observer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    OnLifecycleEvent ann = m.getAnnotation(OnLifecycleEvent.class);
                    if (ann == null || (ann.value() != event && ann.value() != Event.ON_ANY)) {
                        continue;
                    }
                    try {
                        m.setAccessible(true);
                        int n = m.getParameterTypes().length;
                        m.invoke(observer, n == 0 ? new Object[0] : n == 1 ? new Object[]{owner} : new Object[]{owner, event});
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
