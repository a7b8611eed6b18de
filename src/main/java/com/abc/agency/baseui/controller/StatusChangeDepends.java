/*
 * Shared hub that passes CourseMo and ClassMo state changes to registered observers. Callers get
 * the single instance from getInstance, register with addObserver or addClassObserver, and later
 * unregister. The notify methods copy the list under the instance lock and call each observer on
 * the notifying thread outside it. The two lists are independent.
 */
package com.abc.agency.baseui.controller;

import com.abc.agency.baseapi.mo.ClassMo;
import com.abc.agency.baseapi.mo.CourseMo;

import java.util.ArrayList;
import java.util.List;

public class StatusChangeDepends {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile StatusChangeDepends mInstance;
    public List<CourseMoObserver> observerList = new ArrayList<>();
    public List<ClassMoObserver> observerClassList = new ArrayList<>();

    /**
     * The outer null check avoids locking once the instance exists; the inner one stops two
     * threads that both saw null from each building an instance.
     */
    public static StatusChangeDepends getInstance() {
        if (mInstance == null) {
            synchronized (StatusChangeDepends.class) {
                if (mInstance == null) {
                    mInstance = new StatusChangeDepends();
                }
            }
        }
        return mInstance;
    }

    public static interface CourseMoObserver {
        void onCourseMoStateChanged(CourseMo mo);
    }
    public static interface ClassMoObserver {
        void onClassMoStateChanged(ClassMo mo);
    }

    /**
     * Null throws NullPointerException; an observer already present by equals is not added again,
     * so it is notified once per change.
     */
    public synchronized void addObserver(CourseMoObserver observer) {
        if (observer == null) {
            throw new NullPointerException();
        }
        if (!observerList.contains(observer)) {
            observerList.add(observer);
        }
    }

    /**
     * The contains check makes removing an unregistered observer a no-op; null still throws.
     */
    public synchronized void deleteObserver(CourseMoObserver observer) {
        if (observer == null) {
            throw new NullPointerException();
        }
        if (observerList.contains(observer)) {
            observerList.remove(observer);
        }
    }


    /**
     * Iterates over a copy taken under the lock, so an observer may be added or removed during the
     * loop, including from inside a callback.
     */
    public void notifyCourseMoStateChanged(CourseMo mo) {
        List<CourseMoObserver> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(observerList);
        }
        for (CourseMoObserver observer : snapshot) {
            observer.onCourseMoStateChanged(mo);
        }
    }


    public synchronized void addClassObserver(ClassMoObserver observer) {
        if (observer == null) {
            throw new NullPointerException();
        }
        if (!observerClassList.contains(observer)) {
            observerClassList.add(observer);
        }
    }

    public synchronized void deleteClassObserver(ClassMoObserver observer) {
        if (observer == null) {
            throw new NullPointerException();
        }
        if (observerClassList.contains(observer)) {
            observerClassList.remove(observer);
        }
    }


    /**
     * Uses the same snapshot: an observer removed after the copy still receives this notification,
     * and one added during the loop does not.
     */
    public void notifyClassMoStateChanged(ClassMo mo) {
        List<ClassMoObserver> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(observerClassList);
        }
        for (ClassMoObserver observer : snapshot) {
            observer.onClassMoStateChanged(mo);
        }
    }

}
