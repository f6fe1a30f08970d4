package com.sydato.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one value and tells its observers whenever it is set or cleared, and a new observer of
 * the value it holds. Observers are called synchronously, on the setting thread, in the order they
 * were added; an observer added twice is called once.
 */
public class SmartObservable<T> {

    private final CopyOnWriteArrayList<SmartObserver<T>> observers = new CopyOnWriteArrayList<>();

    private volatile T data;

    public T getData() {
        return data;
    }

    /**
     * Stores the value and passes it to every observer.
     */
    public void setData(T data) {
        this.data = data;
        notifyObservers(data);
    }

    /**
     * Drops the value and passes null to every observer.
     */
    public void clearData() {
        this.data = null;
        notifyObservers(null);
    }

    /**
     * Adds the observer; one added while a value is held is told of it at once.
     */
    public void addObserver(SmartObserver<T> observer) {
        if (observer != null && observers.addIfAbsent(observer) && data != null) {
            observer.update(data);
        }
    }

    public void deleteObserver(SmartObserver<T> observer) {
        observers.remove(observer);
    }

    private void notifyObservers(T data) {
        for (SmartObserver<T> observer : observers) {
            observer.update(data);
        }
    }
}
