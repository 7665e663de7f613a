/*
 * Maps each object kind to a fixed int code that getValue returns. The codes skip 21 to 24 and 26
 * to 29, so ordinal() cannot stand in for getValue.
 */
package com.elrelix.models;

public enum EnumObjectTypes {
    albums(1),
    photos(2),
    videos(3),
    demo(4),
    caseStudies(5),
    blog(6),
    post(7),
    documents(8),
    comments(9),
    jobs(10),
    questions(11),
    survey(12),
    events(13),
    review(14),
    communities(15),
    company(16),
    product(17),
    user(18),
    qaquestionComments(19),
    qaanswer(20),
    /**
     * After 20 the code jumps straight to 25, then to 30.
     */
    qaquestion(25),
    we(30),
    edu(31);

    private int value;

    EnumObjectTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
