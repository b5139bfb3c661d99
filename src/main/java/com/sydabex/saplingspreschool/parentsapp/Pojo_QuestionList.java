/*
 * A data holder for one test question and its timing and scoring fields. Every value is kept as a
 * string, so callers parse numbers such as mark or the durations themselves.
 */
package com.sydabex.saplingspreschool.parentsapp;

/**
 * One question of a test as the web service sends it, with the answer the user gave
 * (optionSelectedByUser) and the choices joined by commas (option).
 */
public class Pojo_QuestionList {
    /**
     * Several of these, such as srNo and mark, have only setters, so code outside this class can
     * write them but not read them.
     */
    private String srNo, addqueId, qtid, quetypename, question, answer, examId, mark;
    /**
     * The test time is split into hour and minute fields, and the duration into testDuration and
     * testDurationMin; this class keeps them apart and never combines them.
     */
    private String testHour, testMin, testDuration, testDurationMin, isTeacherParent;
    /**
     * Both are null until their setters run.
     */
    private String option, optionSelectedByUser;

    public void setSrNo(String srNo) { this.srNo = srNo; }

    public void setAddqueId(String addqueId) { this.addqueId = addqueId; }

    public String getQtid() { return qtid; }

    public void setQtid(String qtid) { this.qtid = qtid; }

    public void setQuetypename(String quetypename) { this.quetypename = quetypename; }

    public String getQuestion() { return question; }

    public void setQuestion(String question) { this.question = question; }

    public String getAnswer() { return answer; }

    public void setAnswer(String answer) { this.answer = answer; }

    public void setExamId(String examId) { this.examId = examId; }

    public void setMark(String mark) { this.mark = mark; }

    public void setTestHour(String testHour) { this.testHour = testHour; }

    public void setTestMin(String testMin) { this.testMin = testMin; }

    public String getTestDuration() { return testDuration; }

    public void setTestDuration(String testDuration) { this.testDuration = testDuration; }

    public String getTestDurationMin() { return testDurationMin; }

    public void setTestDurationMin(String testDurationMin) { this.testDurationMin = testDurationMin; }

    public void setIsTeacherParent(String isTeacherParent) { this.isTeacherParent = isTeacherParent; }

    public String getOption() { return option; }

    public void setOption(String option) { this.option = option; }

    public String getOptionSelectedByUser() { return optionSelectedByUser; }

    public void setOptionSelectedByUser(String optionSelectedByUser) { this.optionSelectedByUser = optionSelectedByUser; }
}
