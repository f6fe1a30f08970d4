package com.sydato.survey;

import com.sydato.survey.model.Survey;
import com.sydato.survey.model.SurveyAnswer;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** Guide surveys on the backend: reading one and sending the user's answers. */
public interface SurveyApi {

    @GET("/service/v2/surveys/{id}/")
    Call<Survey> getSurvey(@Path("id") long id);

    @POST("/service/v2/surveys/{id}/responses/")
    Call<ResponseBody> postAnswers(@Path("id") long id, @Body List<SurveyAnswer> answers);
}
