/*
 * Plain serializable holder of four filter values with getters and setters and no checks. The
 * three ints start at 0 and isHasHouse at null, so a filter that was never set reads as zero or
 * null.
 */
package com.bribetor.jzfp.model;

import java.io.Serializable;

/**
 * Filter values of the analysis screens: score, income (money), percent and "has a house".
 */
public class AnalysisFilterCondition implements Serializable {

    /**
     * Java serialization compares this id when reading an instance back. Changing it makes
     * instances written with the old id unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int score;
    private int money;
    private int percent;
    private String isHasHouse;

    public AnalysisFilterCondition() {
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public String getIsHasHouse() {
        return isHasHouse;
    }

    public void setIsHasHouse(String isHasHouse) {
        this.isHasHouse = isHasHouse;
    }
}
