package com.sydato.rest;

import com.sydato.rest.requestqueue.Request;

/**
 * Queue of background requests shared by the whole app; see
 * {@link com.sydato.rest.requestqueue.RequestQueue} for how requests are run.
 */
public interface RequestQueue {

    static RequestQueue getInstance() {
        return com.sydato.rest.requestqueue.RequestQueue.getInstance();
    }

    void queue(Request<?, ?> request);
}
