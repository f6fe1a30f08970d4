/*
 * Opens the survey without signing in and submits it empty, expecting the required-field toast and
 * no stored response. It then fills in a rating, a choice and a text answer and checks that the
 * one stored response holds all three.
 */
package com.sydato.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonArray;
import com.sydato.android.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The survey item shows the guide's survey; it is sent once its required question is answered. */
@RunWith(RobolectricTestRunner.class)
public class SurveyFragmentTest {

    @Test
    public void sendsTheAnswersOnceTheRequiredOnesAreGiven() throws Exception {
        AppDriver driver = AppDriver.openGuide("Harbour Tech Conference");
        driver.openMenuItem("Feedback Survey");
        driver.awaitText("How was the conference? *");

        driver.click("Submit");
        // An empty submit only shows the toast, and survey 1 keeps no responses.
        assertEquals("Please fill in all required fields.", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.backend.surveys.getResponses(1).isEmpty());

        // The first RatingBar found gets 4, the value checked in the answers below.
        AppDriver.find(driver.current().getWindow().getDecorView(), RatingBar.class).setRating(4);
        // Tapping Tuesday selects the choice that is stored as id 1.
        driver.click("Tuesday");
        AppDriver.find(driver.current().getWindow().getDecorView(), EditText.class).setText("More coffee");
        driver.click("Submit");
        AppDriver.await(() -> !driver.backend.surveys.getResponses(1).isEmpty());
        JsonArray answers = driver.backend.surveys.getResponses(1).get(0);
        // Three answers: the rating, the choice and the text.
        assertEquals(3, answers.size());
        // The JSON text is searched, not parsed, so the order of the answers does not matter.
        assertTrue(answers.toString(), answers.toString().contains("\"rating\":4")
                && answers.toString().contains("\"choice_ids\":[1]") && answers.toString().contains("More coffee"));
    }
}
