/*
 * Plain data holder grouping a user bean with two Question lists; it has no behaviour.
 */
package com.talvetra.framework.bean.question;

import com.talvetra.framework.bean.WowoUserBean;

import java.util.List;

public class QuestionBean {

    public WowoUserBean user;
    public List<Question> needAnswerQuestion;
    public List<Question> haveAnswerQuestion;
}
