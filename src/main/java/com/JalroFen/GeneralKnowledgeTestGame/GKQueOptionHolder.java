package com.JalroFen.GeneralKnowledgeTestGame;

/**
 * Holds one multiple choice question from the server row: the question, its four options and the
 * answer, which is the text of one of the options.
 */
public class GKQueOptionHolder {
    /**
     * There are no setters, so every field is fixed by the constructor. A caller that matches an
     * option against the answer needs the texts to be identical.
     */
    private String question, opt1, opt2, opt3, opt4, answer;

    public GKQueOptionHolder(String question, String opt1, String opt2, String opt3, String opt4, String answer) {
        this.question = question;
        this.opt1 = opt1;
        this.opt2 = opt2;
        this.opt3 = opt3;
        this.opt4 = opt4;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getOpt1() {
        return opt1;
    }

    public String getOpt2() {
        return opt2;
    }

    public String getOpt3() {
        return opt3;
    }

    public String getOpt4() {
        return opt4;
    }

    public String getAnswer() {
        return answer;
    }
}
