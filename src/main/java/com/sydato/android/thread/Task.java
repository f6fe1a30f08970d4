package com.sydato.android.thread;

/** Work run off the main thread by {@link Tasks}, whose result is then handed to a listener on the main thread. */
public interface Task<LISTENER, RESULT> {

    RESULT task();

    void action(LISTENER listener, RESULT result);
}
