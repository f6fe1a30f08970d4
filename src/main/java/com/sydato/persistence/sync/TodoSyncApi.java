package com.sydato.persistence.sync;

import com.sydato.persistence.sync.local.TodoListResource;
import com.sydato.rest.rest.BuilderAuthAPI;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/** The signed-in user's to-do lists on the backend, one per guide, each sent whole. */
public interface TodoSyncApi {

    @BuilderAuthAPI
    @PUT("/service/v2/todo-lists/{id}/")
    Call<TodoListResource> putTodoList(@Path("id") long id, @Body TodoListResource list);
}
