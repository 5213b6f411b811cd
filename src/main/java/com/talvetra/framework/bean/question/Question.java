package com.talvetra.framework.bean.question;

/**
 * A question of a user's profile with its answer.
 */
public class Question {
    /** The text of the card that invites the user to ask a new question. */
    public static final String NEW_QUESTION = "提一个新问题";

    /** The question's number, as the answer, delete and send calls take it. */
    public int type;
    public String text;
    public String text2;
    public String answer;
    public String bgUrl;
}
