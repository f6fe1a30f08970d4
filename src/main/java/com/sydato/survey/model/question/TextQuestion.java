package com.sydato.survey.model.question;

/**
 * A question answered with free text (question type "text").
 */
public class TextQuestion extends Question {
}
