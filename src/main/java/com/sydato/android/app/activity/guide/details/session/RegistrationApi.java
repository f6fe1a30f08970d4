package com.sydato.android.app.activity.guide.details.session;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** Registration and waitlisting for limited-capacity sessions; the body's waitlist flag picks which. */
public interface RegistrationApi {

    @POST("/api/session-registrations/")
    Call<RegistrationResponse> registerForSession(@Body RegistrationBody body, @Header("Authorization") String jwt);
}
